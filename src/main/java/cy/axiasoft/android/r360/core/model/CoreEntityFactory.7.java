package cy.axiasoft.android.r360.core.model;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.assets.Transaction;

/**
 * Static helpers that build model objects from JSON. Most parsers return a partly filled object
 * rather than throwing when a key is missing or malformed.
 */
public class CoreEntityFactory {
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat isoUtcFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'");
	// Name of an optional class that builds sports entities; looked up by reflection
	public static String cachedString = null;
	
	public static Date parseDateTime(JSONObject json, String date) {
		try {
            // This parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A missing key
            // gives an empty string, which fails to parse, so the result is null.
            return dateTimeFormat.parse(json.optString(date));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	public static Transaction parseEtherAccount(JSONObject json) {
		// The Transaction is always returned. A failure inside a nested section is printed and
		// leaves the rest of that section unset.
		Transaction b = new Transaction();
		b.setJson(json);
		if (json.has("network")) {
			try {
				b.setCategory(parseChain(json.getJSONObject("network")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (json.has("etherAccount")) {
			try {
				JSONObject acc = json.getJSONObject("etherAccount");
				b.setKey(acc.optString("accountId"));
				if (acc.has("created"))
					b.setCreated(parseDate(acc, "created"));
				if (acc.has("etherAccountType"))
					b.setKind(Transaction.Kind.fromString(acc.optString("etherAccountType")));
				if (acc.has("status"))
					b.setStatus(Transaction.Status2.fromString(acc.optString("status")));
				b.setFlagged(acc.optBoolean("externalTransfersEnabled"));
				if (acc.has("balances")) {
					try {
						b.setBudget(parseEntityBundle(acc.getJSONArray("balances")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	public static List<Room> parseGroups(JSONArray jsonArray) {
		List<Room> groups;
		// This never returns null. Elements that fail to parse are logged and skipped, so the list
		// can be shorter than the input.
		if (jsonArray == null || jsonArray.length() == 0) {
			groups = new ArrayList<Room>(0);
		} else {
			groups = new ArrayList<Room>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					groups.add(parseGroup(jsonArray.getJSONObject(i)));
				} catch (JSONException e) {
                    logError("CoreEntityFactory", e.getMessage(), e);
				}
			}
		}
		return groups;
	}

	public static Event parseReminder(JSONObject remindJson) {
		if (remindJson == null)
			return null;
		Event r = new Event();
		try {
			r.setJson(remindJson);
			// The get* calls make these keys required. The first missing one ends parsing, and the
			// Event comes back filled up to that point.
			r.setId(remindJson.getLong("id"));
			r.setActive(remindJson.getBoolean("active"));
			r.setDescription(remindJson.getString("text"));
			r.setStartDate(parseAnyDate(remindJson.getString("time")));
			r.setTitle(remindJson.getString("period"));
			// calendarEvent is read as a number and cut to an int, and 0 means no linked event.
			// Example: 42.0 becomes the code "42".
			int eId = (int) remindJson.getDouble("calendarEvent");
			if (eId != 0)
				r.setCode(String.valueOf(eId));
			r.setPriority(remindJson.getInt("timeOffset"));
			r.setSettings(DurationUnit.fromLabel(remindJson.getString("timeOffsetUnit")));
			r.setPhase(Phase.fromLabel(remindJson.getString("timeOffsetDirection")));
			if (remindJson.has("groups"))
				r.setItems(parseGroups(remindJson.getJSONArray("groups")));
			if (remindJson.has("group"))
				r.setPrimaryItem(parseGroup(remindJson.getJSONObject("group")));
			if (remindJson.has("post"))
				r.setLocation(parseBlogPost(remindJson.getJSONObject("post")));
			if (remindJson.has("users"))
				r.setParticipants(parseUsers(remindJson.getJSONArray("users")));
		} catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
		}
		return r;
	}

	public static Date parseIsoDate(String dateTime, TimeZone timezone) {
        Date date = null;
        if (dateTime == null || dateTime.length() == 0) {
            return null;
        }
        try {
            // A trailing "Z" means UTC, so the zone is set on the format itself; in the pattern,
            // 'Z' is only a quoted literal and sets no zone.
            if (dateTime.endsWith("Z")) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    date = df.parse(dateTime);
                } catch (ParseException pe) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.getDefault());
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    df.setLenient(true);
                    date = df.parse(dateTime);
                }
            } else {
                // Strip the colon from the zone offset so that the "Z" pattern can parse it
                String d = null, tz = null;
                // Input without a trailing "Z" must end in a +hh:mm or -hh:mm offset, found by the
                // last '+' or else the last '-'. Example: "2021-03-04T05:06:07+02:00" splits into
                // "2021-03-04T05:06:07" and "+02:00", which becomes "+0200" for the Z pattern.
                int idx = dateTime.lastIndexOf('+');
                if (idx == -1) {
                    idx = dateTime.lastIndexOf('-');
                    d = dateTime.substring(0, idx);
                    tz = dateTime.substring(dateTime.lastIndexOf('-'));
                } else {
                    d = dateTime.substring(0, idx);
                    tz = dateTime.substring(dateTime.lastIndexOf('+'));
                }
                int tzIdx = tz.indexOf(':');
                tz = tz.substring(0, tzIdx) + tz.substring(tzIdx + 1);

                dateTime = d + tz;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                try {
                    date = df.parse(dateTime);
                } catch (ParseException pe) {
                    df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
                    df.setLenient(true);
                    date = df.parse(dateTime);
                }
            }
        } catch (ParseException e) {
        }
        // Any ParseException is swallowed, so unparseable input gives null, as null or empty input
        // does.
        return date;
    }
	
	public static Category parseChain(JSONObject object) {
		Category chain = new Category();
		chain.setId(object.optLong("id"));
		chain.setChainId(object.optInt("chainId"));
		chain.setCurrencySymbol(object.optString("crcySymbol"));
		chain.setExplorerUrl(object.optString("explorerUrl"));
		chain.setName(object.optString("name"));
		if(object.has("mintableCollections")) {
			try {
				chain.setItems(parseTokenTeamList(object.getJSONArray("mintableCollections")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return chain;
	}

	public static Period parseBan(JSONObject object) {
		Period b = new Period();
		b.setJson(object);
		b.setId(object.optLong("id"));
		b.setBanDate(parseDate(object, "banDate"));
		
		// The two members are parsed independently, so a missing bannedPerson does not stop
		// bannedBy from being set.
		try {
			b.setBannedPerson(populateUser(new Member(), object.getJSONObject("bannedPerson")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			b.setBannedBy(populateUser(new Member(), object.getJSONObject("bannedBy")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return b;
	}

	public static Member parseUser(JSONObject userJson) {
		if (userJson == null)
			return null;
		Member u = new Member();
		try {
			u.setId(userJson.getLong("id"));
			u.setFirstName(userJson.optString("firstName"));
			u.setLastName(userJson.optString("lastName"));
			u.setUsername(userJson.optString("userName"));
			u.setThumbnail(userJson.optString("thumbnail"));
			u.setPresenceStatus(PresenceStatus.parse(userJson.optString("status")));
			// lastActivityDate is required: getString throws when it is missing, which skips the
			// mail and phone lists below. The user is still returned with the fields set so far.
			u.setLastActivityDate(parseAnyDate(userJson.getString("lastActivityDate")));
			
			List<String> mails = null;
			if(userJson.has("mails")) {
				mails = getStringList(userJson, "mails");
			}
			if(mails != null) {
				List<EmailAccount> emails = new ArrayList<EmailAccount>();
				for(String m : mails) {
					EmailAccount em = new EmailAccount();
					em.setAddress(m);
					emails.add(em);
				}
				u.setEmailAccounts(emails);
			}
			
			List<String> phones = null;
			if(userJson.has("phones")) {
				phones = getStringList(userJson, "phones");
			}
			if(phones != null) {
				List<PhoneNumber2> numbers = new ArrayList<PhoneNumber2>();
				for(String p: phones) {
					PhoneNumber2 pn = new PhoneNumber2();
					pn.setNumber(p);
					numbers.add(pn);
				}
				u.setPhoneNumbers(numbers);
			}
		} catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
		}
		return u;
	}

	private static BaseDiscussion populateComment(BaseDiscussion c, JSONObject commentJson) {
		c.setId(commentJson.optLong("id"));
		c.setBody(commentJson.optString("body", ""));
		// The && binds before ||, so "content" replaces the body only when "body" is blank and
		// "content" is present.
		if(c.getBody() == null || c.getBody().trim().length() <= 0 && commentJson.has("content")) {
			c.setBody(commentJson.optString("content", ""));
		}
		if(c.getBody() == null) {
			c.setBody("");
		}
		if (commentJson.has("date"))
			c.setDate(parseDateTime(commentJson, "date"));
		if(commentJson.has("ownerAnonym")) {
//			anonymEmailAddress, id
			JSONObject oObject = commentJson.optJSONObject("ownerAnonym");
			Contact oContact = new Contact();
			oContact.setId(oObject.optLong("id"));
			oContact.setFirstName(oObject.optString("anonymEmailAddress"));
			
			c.setOwner(oContact);
		} else {
			c.setOwner(parsePerson(commentJson.optJSONObject("owner")));
		}
		if (commentJson.has("receiver"))
			c.setReceiver(parsePerson(commentJson.optJSONObject("receiver")));
		
		c.setAttachmentsCount(commentJson.optInt("attachmentsCount", 0));
		if (commentJson.has("attachments"))
        {
            try {
                c.setAttachments(parseFiles(commentJson.getJSONArray("attachments")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setAttachments(null);
            }
        }
		if (commentJson.has("tags"))
        {
            try {
                c.setTags(parseTaggedItemList(commentJson.getJSONArray("tags")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setTags(null);
            }
        }
		if (commentJson.has("blogPoints"))
        {
            try {
                c.setPointsEntries(parsePointsEntries(commentJson.getJSONArray("blogPoints")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setPointsEntries(null);
            }
        }
		if (commentJson.has("blogCommentPoints"))
        {
            try {
            	Object o = commentJson.get("blogCommentPoints");
            	// blogCommentPoints comes either as an object with like details or as an array of
            	// entries.
            	if(o instanceof JSONObject) {
            		JSONObject object = (JSONObject)o;
	            	if(object.has("userLike")) {
	            		// the parsed entry is not kept on the comment
	            		List<ScoreSheet> sheets = new ArrayList<ScoreSheet>(1);
	            		sheets.add(parsePointsEntry(object.getJSONObject("userLike")));
	            	}
	            	if(object.has("likeCount")) {
	            		c.setPointsSum(commentJson.optLong("likeCount"));
	            	}
            	} else if(o instanceof JSONArray) {
                	c.setPointsEntries(parsePointsEntries((JSONArray)o));
            	}
            } catch (JSONException e) {
            	c.setPointsEntries(null);
            }
        }
		if (commentJson.has("webLinks"))
        {
            try {
                c.setWebLinks(parseWebLinks(commentJson.getJSONArray("webLinks")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setWebLinks(null);
            }
        }
		// This runs after the blogCommentPoints block, so an explicit pointsSum replaces the value
		// taken from likeCount there.
		if (commentJson.has("pointsSum")) {
			c.setPointsSum(commentJson.optLong("pointsSum"));
		} 
		c.setGroupId(commentJson.optLong("groupId"));
		if (commentJson.has("isFirst")) {
			c.setFirst(commentJson.optBoolean("isFirst"));
		}
		if (commentJson.has("parent")) {
			c.setParentId(commentJson.optLong("parent"));
		}
		if (commentJson.has("firstCommentId")) {
			c.setFirstCommentId(commentJson.optLong("firstCommentId"));
		}
		if(commentJson.has("likeCount")) {
			c.setLikeCount(commentJson.optInt("likeCount"));
		}
		if(commentJson.has("personalLike")) {
			c.setPersonalLike(commentJson.optBoolean("personalLike"));
		}
		if(commentJson.has("group")) {
			c.setGroup(parseGroup(commentJson.optJSONObject("group")));
		}
		if(commentJson.has("repostDate")) {
			c.setRepostDate(parseDateTime(commentJson, "repostDate"));
		}
		if(commentJson.has("seen")) {
			c.setSeen(commentJson.optBoolean("seen"));
		}
		// This is set whether or not a "receiver" key exists, unlike the receiver above.
		c.setRecipient(parsePerson(commentJson.optJSONObject("receiver")));
		c.setOwnWork(commentJson.optBoolean("ownWork", false));
		c.setLikedOrTouched(commentJson.optBoolean("isTouch", false) || commentJson.optBoolean("isLike", false));
		if(commentJson.has("liked")) {
			c.setLiked(commentJson.optBoolean("liked", false));
		}
		c.setRepostId(commentJson.optLong("repost", 0));
		if (commentJson.has("repostForumId"))
			c.setRepostForumId(commentJson.optLong("repostForumId"));
		// bodySpamScore defaults to 0 when absent; any failure leaves the score unset.
		try {
			c.setBodySpamScore(commentJson.optDouble("bodySpamScore", 0));
		} catch(Exception e) {
		}
		if (commentJson.has("repostOwner"))
			c.setRepostOwner(parsePerson(commentJson.optJSONObject("repostOwner")));
		if(commentJson.has("mailMessage")) {
			c.setMailMessage(parseMailMessage(commentJson.optJSONObject("mailMessage")));
		}
		if(commentJson.has("views")) {
			c.setViews(commentJson.optInt("views"));
		}
		if(commentJson.has("avgRating")) {
			// optDouble gives NaN for a non-numeric value, and the NaN carries into the float.
			c.setAvgRating(new Double(commentJson.optDouble("avgRating")).floatValue());
		}
		if(commentJson.has("ratingCount")) {
			c.setRatingCount(commentJson.optInt("ratingCount"));
		}
		if(commentJson.has("starred")) {
			c.setStarred(commentJson.optBoolean("starred"));
		}
		if(commentJson.has("plateCount")) {
			c.setPlateCount(commentJson.optInt("plateCount"));
		}
		if(commentJson.has("plateCountPast")) {
			c.setPlateCountPast(commentJson.optInt("plateCountPast"));
		}
		if(commentJson.has("plateCountFuture")) {
			c.setPlateCountFuture(commentJson.optInt("plateCountFuture"));
		}
		c.setTouch(commentJson.optBoolean("isTouch", false));
		// These fallbacks run after the direct starred and plate count fields. They only fill
		// values still unset (false, or <= 0), so they never override them. The blogStar and
		// blogPlate steps also rely on isFirst having been read above.
		if(!c.isStarred() && commentJson.has("firstBlogCommentStarred")) {
			c.setStarred(commentJson.optBoolean("firstBlogCommentStarred"));
		}
		if(commentJson.has("firstBlogCommentPlated")) {
			JSONObject pObject = commentJson.optJSONObject("firstBlogCommentPlated");
			if(c.getPlateCount() <= 0) {
				c.setPlateCount(pObject.optInt("plateCount"));
			}
			if(c.getPlateCountFuture() <= 0) {
				c.setPlateCountFuture(pObject.optInt("plateCountFuture"));
			}
			if(c.getPlateCountPast() <= 0) {
				c.setPlateCountPast(pObject.optInt("plateCountPast"));
			}
		}
		if(!c.isStarred() && c.isFirst() && commentJson.has("blogStar")) {
			c.setStarred(commentJson.optBoolean("blogStar"));
		}
		if(c.isFirst() && commentJson.has("blogPlate")) {
			JSONObject pObject = commentJson.optJSONObject("blogPlate");
			if(c.getPlateCount() <= 0) {
				c.setPlateCount(pObject.optInt("plateCount"));
			}
			if(c.getPlateCountFuture() <= 0) {
				c.setPlateCountFuture(pObject.optInt("plateCountFuture"));
			}
			if(c.getPlateCountPast() <= 0) {
				c.setPlateCountPast(pObject.optInt("plateCountPast"));
			}
		}
		// The class named by cachedString must declare a static createSportsMatch(JSONObject),
		// since it is invoked with a null target. The result is kept only if it is an Entity with
		// a positive id. Lookup or invocation failures are printed, and the comment keeps no
		// match.
		if(commentJson.has("goalserveMatch") && cachedString != null) {
			try {
				Class<?> teamHelperClass = Class.forName(cachedString);
				Method createMethod = teamHelperClass.getDeclaredMethod("createSportsMatch", JSONObject.class);
				try {
					Object result = createMethod.invoke(null, commentJson.getJSONObject("goalserveMatch"));
					if(result != null && result instanceof Entity) {
						Long id = ((Entity)result).getId();
						if(id != null && id > 0) {
							c.setSportsMatch((Entity)result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		// This runs after goalserveMatch, so a valid livescore result replaces the match set
		// above.
		if(commentJson.has("goalserveLivescore") && cachedString != null) {
			try {
				Class<?> teamHelperClass = Class.forName(cachedString);
				Method createMethod = teamHelperClass.getDeclaredMethod("createSportsMatch", JSONObject.class);
				try {
					Object result = createMethod.invoke(null, commentJson.getJSONObject("goalserveLivescore"));
					if(result != null && result instanceof Entity) {
						Long id = ((Entity)result).getId();
						if(id != null && id > 0) {
							c.setSportsMatch((Entity)result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		// The parent reply is parsed as a comment, then its owner is rebuilt from the flat fields
		// of the same object, with contactId as the id.
		if(commentJson.has("parentReply")) {
			try {
				JSONObject parentObject = commentJson.getJSONObject("parentReply");
				Draft parent = parseComment(parentObject);
				Contact poster = parsePerson(parentObject);
				poster.setId(parentObject.optLong("contactId"));
				poster.setNickname2(parentObject.optString("userName"));
				poster.setFirstName(parentObject.optString("firstName"));
				poster.setLastName(parentObject.optString("lastName"));
				poster.setMiddleName(parentObject.optString("middleName"));
				poster.setThumbnail(parentObject.optString("thumbnail"));
				parent.setOwner(poster);
				c.setParentReply(parent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (commentJson.has("disputes")) {
            try {
                c.setDisputes(parseNoteList(commentJson.getJSONArray("disputes")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                c.setDisputes(null);
            }
        }
		// This uses the same reflective contract as the sports match, through
		// createScorePredictionData.
		if (commentJson.has("matchPrediction") && cachedString != null) {
			try {
				Class<?> teamHelperClass = Class.forName(cachedString);
				Method createMethod = teamHelperClass.getDeclaredMethod("createScorePredictionData", JSONObject.class);
				try {
					Object result = createMethod.invoke(null, commentJson.getJSONObject("matchPrediction"));
					if(result != null && result instanceof Entity) {
						Long id = ((Entity)result).getId();
						if(id != null && id > 0) {
							c.setScorePrediction((Entity)result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if (commentJson.has("commenterRole")) {
			c.setCommenterRole(MemberRole.fromValue(commentJson.optString("commenterRole")));
		}
		if(commentJson.has("pollId"))
			c.setPollId(commentJson.optString("pollId"));
		return c;
		
	}

}
