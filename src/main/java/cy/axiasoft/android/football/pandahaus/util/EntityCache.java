/*
 * Keeps one static map per entity type, keyed by positive id, alongside display helpers that turn
 * entities and ids into titles, drawable ids and query strings. Each cache method locks its own
 * map: a forced call stores the given object, while a normal call swaps it for the stored object
 * with the same id if one exists. applyAndCache ties the two together by attaching a Room to a
 * parent and then force-caching that parent. The avatar, icon and banner pickers derive a drawable
 * from an id alone, so the same id always yields the same drawable.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Digest;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Basket;
import cy.axiasoft.android.r360.core.model.CalendarEvent;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Display helpers for entities and in-memory caches of entities keyed by id.
 */
public class EntityCache {

	private static final List<String> primaryPalette = Arrays.asList(new String[] {
		"#A32929",	"#B1365F",	"#7A367A",	"#5229A3",	"#29527A",	"#1B887A",	"#28754E",	"#0D7813",	"#88880E",	"#AB8B00",	"#BE6D00",	"#B1440E",	"#865A5A",	"#705770",	"#4E5D6C",	"#5A6986",	"#4A716C",	"#6E6E41"
	});
	private static final List<String> secondaryPalette = Arrays.asList(new String[] {
		"#D96666",	"#E67399",	"#B373B3",	"#8C66D9",	"#668CB3",	"#59BFB3",	"#65AD89",	"#4CB052",	"#BFBF4D",	"#E0C240",	"#F2A640",	"#E6804D",	"#BE9494",	"#A992A9",	"#8997A5",	"#94A2BE",	"#85AAA5",	"#A7A77D"
	});	
	
	/**
	 * Each map holds one type by id: groups Message2, users Member, channels Room, sections
	 * MediaFile, events Digest, files CalendarEvent, messages Basket. They are static and are
	 * accessed inside synchronized blocks in the cache methods.
	 */
	private static final Map<Long,Message2> groups = new androidx.collection.ArrayMap<>();
    private static final Map<Long,Member> users = new androidx.collection.ArrayMap<>();
	private static final Map<Long,cy.axiasoft.android.r360.core.model.Room> channels = new androidx.collection.ArrayMap<>();
    private static final Map<Long,cy.axiasoft.android.r360.core.model.MediaFile> sections = new androidx.collection.ArrayMap<>();
    private static final Map<Long,Digest> events = new androidx.collection.ArrayMap<>();
    private static final Map<Long,CalendarEvent> files = new androidx.collection.ArrayMap<>();
    private static final Map<Long,Basket> messages = new androidx.collection.ArrayMap<>();
    
    /**
     * Attaches child through the add method of the parent's concrete type, then force-caches the
     * parent so the cached object is the one now holding child. Nothing happens when either
     * argument is null or the parent is none of the seven listed types.
     */
    public static void applyAndCache(Entity parent, Room child, boolean isNewNode) {
    	if (parent != null && child != null) {
	    	if (parent instanceof Member) {
	    		Member sender = (Member)parent;
	    		// Only a Member parent honours isNewNode: the child is added just when isNewNode
	    		// is false, yet the member is cached either way; every other branch always adds.
	    		if(!isNewNode) {
                    sender.addItem(child);
                }
	    		cacheUser(sender, true);
	    	}else if (parent instanceof Message2) {
	    		Message2 group = (Message2)parent;
                group.addContact(child);
	    		cacheGroup(group, true);
	    	}else if (parent instanceof cy.axiasoft.android.r360.core.model.Room) {
	    		cy.axiasoft.android.r360.core.model.Room channel = (cy.axiasoft.android.r360.core.model.Room)parent;
	    		channel.addChild(child);
	    		cacheChannel(channel, true);
	    	}else if (parent instanceof cy.axiasoft.android.r360.core.model.MediaFile) {
	    		cy.axiasoft.android.r360.core.model.MediaFile section = (cy.axiasoft.android.r360.core.model.MediaFile)parent;
                section.addAttachment(child);
	    		cacheSection(section, true);
	    	}else if (parent instanceof Digest) {
	    		Digest event = (Digest)parent;
                event.addRoom(child);
	    		cacheEvent(event, true);
	    	}else if (parent instanceof CalendarEvent) {
                CalendarEvent file = (CalendarEvent)parent;
	    		file.addGuest(child);
	    		cacheFile(file, true);
	    	}else if (parent instanceof Basket) {
	    		Basket message = (Basket)parent;
                message.addItem(child);
	    		cacheMessage(message, true);
	    	}
    	}
    }
    
    /**
     * Null, empty or blank input comes back unchanged; anything else gets UTF-8 form encoding, so
     * "a b&c" becomes "a+b%26c". If encoding throws, the original value is returned.
     */
    public static String urlEncode(String value) {
    	if (value != null && value.trim().length() > 0) {
    		try {
    			value = URLEncoder.encode(value, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return value;
    }

    public static int getAvatarResId(Context context, Long id) {
        if(id == null) {
            id = 9L;
        }

        // Picks a drawable from the id modulo 59, then modulo 10
        int avatarId = (int) (id % 59);
        // Example: id 123 gives 123 % 59 = 5, then 5, so avatar_default_5; a null id becomes 9 and
        // picks nosetoback24. Negative ids give negative remainders and fall to the default.
        switch(avatarId%10) {
        case 0:
            return R.drawable.radio;
        case 1:
            return R.drawable.emblem;
        case 2:
            return R.drawable.avatar_default_2;
        case 3:
            return R.drawable.avatar_default_3;
        case 4:
            return R.drawable.avatar_default_4;
        case 5:
            return R.drawable.avatar_default_5;
        case 6:
            return R.drawable.avatar_default_6;
        case 7:
            return R.drawable.avatar_default_7;
        case 8:
            return R.drawable.avatar_default_8;
        case 9:
        default:
            return R.drawable.nosetoback24;
        }
    }
    
    /**
     * Picks a name from the entity and puts it into a string resource at its {name} placeholder. A
     * null entity gives an empty string rather than the bare format.
     */
    public static String getDisplayTitle(Context context, Entity entity, boolean isDirectMessage) {
    	if (entity == null) {
    		return "";
    	}
    	
    	String title = "";
    	
    	String format = context.getResources().getString(R.string.create_discussion_info_text);
    	
    	if (entity instanceof Member) {
    		Member sender = ((Member)entity);
    		if(isDirectMessage) {
    			// Only a Member can switch to the one-to-one wording; all other types keep the
    			// discussion format.
    			format = context.getResources().getString(R.string.create_onte_to_one_discussion_info_text);
    		}
    		title = sender.buildName(true);
    	}else if (entity instanceof Message2) {
    		Message2 group = (Message2)entity;
    		String subject = group.getSubject();
    		// A blank subject falls back to the preview; if both are blank the title stays empty
    		// and the format is filled with nothing.
    		if (subject != null && subject.trim().length() > 0) {
    			title = subject;
    		}else {
    			subject = group.getPreview();
            	if (subject != null && subject.trim().length() > 0) {
            		// Text longer than 201 characters is cut to its first 200, while text of
            		// exactly 201 is kept whole; the Digest, CalendarEvent and Basket branches
            		// apply the same rule.
            		if (subject.length() > 201) {
            			subject = subject.substring(0, 200);
            		}
            		title = subject;
            	}
    		}
    	}else if (entity instanceof Room) {
    		Room channel = (Room)entity;
    		// A non-null alias wins even if it is blank; the name is used only when the alias is
    		// null.
    		if(channel.getAlias() == null) {
				if(channel.getName() != null) {
					title = channel.getName();
				}
			} else {
				title =  channel.getAlias();
			}
    	}else if (entity instanceof cy.axiasoft.android.r360.core.model.MediaFile) {
    		cy.axiasoft.android.r360.core.model.MediaFile section = (cy.axiasoft.android.r360.core.model.MediaFile)entity;
    		if (section.getName() != null) {
				title = section.getName();
			}
    	}else if (entity instanceof Digest) {
    		title = ((Digest)entity).getSubject();
    		if(title.length() > 201) {
    			title =  title.substring(0, 200);
    		}
    	}else if (entity instanceof CalendarEvent) {
    		title = ((CalendarEvent)entity).getName();
    		if(title.length() > 201) {
    			title =  title.substring(0, 200);
    		}
    	}else if(entity instanceof Basket) {
    		title = ((Basket)entity).getNote();
    		if(title.length() > 201) {
    			title =  title.substring(0, 200);
    		}
    	}
    	
    	// replace swaps every {name} occurrence and leaves the format unchanged if it has none.
    	title = format.replace("{name}", title);
    	
    	return title;
    }
    
    /**
     * Picks one of nine fire icons, with null counting as 8. Remainders 2 and 9 both reach the
     * default: id 61 gives 61 % 59 = 2 and so fire_icon_2, as does id 9; negative ids land there
     * too.
     */
    public static int getIconResId(Context context, Long id) {
    	if(id == null) {
            id = 8L;
        }
        int colorId = (int) (id % 59);

        switch(colorId%10) {
        case 0:
            return R.drawable.fire_icon_1;
        case 1:
            return R.drawable.fire_icon_10;
        case 3:
            return R.drawable.fire_icon_3;
        case 4:
            return R.drawable.fire_icon_4;
        case 5:
            return R.drawable.fire_icon_5;
        case 6:
            return R.drawable.fire_icon_6;
        case 7:
            return R.drawable.fire_icon_7;
        case 8:
            return R.drawable.fire_icon_8;
        default:
            return R.drawable.fire_icon_2;
        }
    }
    
    /**
     * Cycles four banner tiles by (id % 59) % 4, with null counting as 9 and so giving
     * top_tile_graph. Example: id 59 gives 0, top_tile_burst; id 62 gives 3, top_tile_clouds.
     */
    public static int getBannerResId(Long id) {
    	if(id == null) {
            id = 9L;
        }
        int bannerId = (int) (id % 59);

        switch(bannerId%4) {
        case 0:
            return R.drawable.top_tile_burst;
        case 1:
            return R.drawable.top_tile_graph;
        case 2:
            return R.drawable.top_tile_mixedgrib;
        case 3:
        default:
            return R.drawable.top_tile_clouds;
        }
    }

    /**
     * Returns true if the room is a conversation.
     */
    public static boolean isConversation(Room room) {
        boolean isConversation = false;
        
        // A null room, or a room without a type, counts as not a conversation.
        if (room != null && (room).getRoomType() != null) {
        	isConversation = ForumType.CONVERSATION.equals((room).getRoomType());
        }
        
        return isConversation;
    }

    /**
     * Returns true if the conversation has a mailbox set.
     */
    public static boolean hasDetails(Context context, Message2 conversation) {
    	// The context is not read; the answer depends only on the mailbox being non-null.
    	if (conversation != null && conversation.getMailbox() != null) {
    		return true;
    	} else {
    		return false;
    	}
    }

    // Escapes the HTML special characters &, ", < and >
    public static String escapeHtml(String line) {
    	// line must not be null, because the first replace would throw.
    	String dst = line;
    	// Ampersands must go first; replacing them after the others would turn &lt; into &amp;lt;.
    	dst = dst.replace("&", "&amp;");
    	dst = dst.replace("\"","&quot;");
    	dst = dst.replace("<", "&lt;");
    	dst = dst.replace(">", "&gt;");
    	
    	return dst;
    }

    /**
     * Builds one advancedFilter query parameter per comma-separated term.
     * @param query
     * @return
     */
    public static String buildAdvancedFilterQuery(String query) {
        // Fallback result: the whole trimmed query encoded as one parameter. It survives only when
        // split returns no terms, as for ",,," where every piece is empty and trailing empties are
        // dropped. A null query throws at trim.
        String queryBit = "&advancedFilter=" + query;
        try {
            queryBit = "&advancedFilter=" + URLEncoder.encode(query.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: "red, blue ,," yields "&advancedFilter=red&advancedFilter=blue", with each kept
        // term trimmed and UTF-8 encoded and blank terms skipped. An empty query splits to [""]
        // and so gives an empty result.
        String[] queryTerms = query.split(",");
        if(queryTerms != null && queryTerms.length > 0) {
            queryBit = "";
            for(String term : queryTerms) {
                if(term.trim().length() > 0) {
                    try {
                        queryBit += "&advancedFilter=" + URLEncoder.encode(term.trim(), "UTF-8");
                    } catch(UnsupportedEncodingException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
        return queryBit;
    }

    // CACHING
    
    public static cy.axiasoft.android.r360.core.model.CalendarEvent cacheFile(cy.axiasoft.android.r360.core.model.CalendarEvent file, boolean force) {
        // Holding the map's lock makes lookup and store one step. Ids that are null or not
        // positive are neither stored nor looked up, and the argument is returned as is.
        synchronized (files) {
            if (file.getId() != null && file.getId() > 0) {
                // force replaces any stored object with this one and returns it; without force, a
                // stored object with the same id is returned in its place, and a miss returns the
                // argument without storing it.
                if (force) {
                    files.put(file.getId(), file);
                }else if (files.containsKey(file.getId())) {
                    file = files.get(file.getId());
                }

                return file;
            }else {
            	return file;	
            }
        }
    }
    
    /**
     * Same rules as cacheFile, over Member objects in users.
     */
    public static cy.axiasoft.android.r360.core.model.Member cacheUser(cy.axiasoft.android.r360.core.model.Member user, boolean force) {
    	synchronized (users) {
    		if (user.getId() != null && user.getId() > 0) {
    			if (force) {
                    users.put(user.getId(), user);
                }else if (users.containsKey(user.getId())) {
                	user = users.get(user.getId());
                }
    		}
    		
    		return user;
    	}
    }
    
    /**
     * Same rules as cacheFile, over Message2 objects in groups.
     */
    public static Message2 cacheGroup(Message2 group, boolean force) {
    	synchronized (groups) {
    		if (group.getId() != null && group.getId() > 0) {
    			if (force) {
                    groups.put(group.getId(), group);
                }else if (groups.containsKey(group.getId())) {
                	group = groups.get(group.getId());
                }
    		}
    		
    		return group;
    	}
    }
    
    /**
     * Same rules as cacheFile, over MediaFile objects in sections.
     */
    public static MediaFile cacheSection(MediaFile section, boolean force) {
    	synchronized (sections) {
    		if (section.getId() != null && section.getId() > 0) {
    			if (force) {
                    sections.put(section.getId(), section);
                }else if (sections.containsKey(section.getId())) {
                	section = sections.get(section.getId());
                }
    		}
    		
    		return section;
    	}
    }
    
    /**
     * Same rules as cacheFile, over Room objects in channels.
     */
    public static Room cacheChannel(Room channel, boolean force) {
    	synchronized (channels) {
    		if (channel.getId() != null && channel.getId() > 0) {
    			if (force) {
                    channels.put(channel.getId(), channel);
                }else if (channels.containsKey(channel.getId())) {
                	channel = channels.get(channel.getId());
                }
    		}
    		
    		return channel;
    	}
    }

    /**
     * Same rules as cacheFile, over Basket objects in messages.
     */
    public static Basket cacheMessage(Basket message, boolean force) {
        synchronized (messages) {
            if (message.getId() != null && message.getId() > 0) {
                if (force) {
                    messages.put(message.getId(), message);
                } else if (messages.containsKey(message.getId())) {
                    message = messages.get(message.getId());
                }
            }

            return message;
        }
    }

    /**
     * Same rules as cacheFile, over Digest objects in events.
     */
    public static Digest cacheEvent(Digest event, boolean force) {
        synchronized (events) {
            if (event.getId() != null && event.getId() > 0) {
                if (force) {
                    events.put(event.getId(), event);
                } else if (events.containsKey(event.getId())) {
                    event = events.get(event.getId());
                }
            }

            return event;
        }
    }
}
