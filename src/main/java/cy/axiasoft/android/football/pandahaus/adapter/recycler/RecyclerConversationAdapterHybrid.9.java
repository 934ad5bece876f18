package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.view.ConfiguredWebView;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MailMessage;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.RecipientType;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for a conversation's posts. It also receives load, item action, message status and
 * repost callbacks.
 */
public class RecyclerConversationAdapterHybrid
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

	public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
	boolean loading;
	private final List<Post> items = new ArrayList<>();
	int maxItems = 40;
	List<Long> postIds = new ArrayList<>();
	Draft currentThread = null;
	private String query;
	private ListLoadListener listener;
	private Room conversation;
	private int columnWidth;
	private String currentFeedName;
	private FeedActionListener actionListener;
	private boolean loadingOlder = false;
	private boolean loadingNewer = false;
	private boolean reachedEnd = false;
	// sentinel ids for placeholder items
	private Long headerItemId = -110L;
	private Long footerItemId = -120L;
	private AbstractActivity activity;
	private Animation animation;

    /**
     * Height basis for media previews. -1 means unmeasured, 0 means a measurement is pending, and
     * a positive value is the measured width of image_items.
     */
    private int imageHeight = -1;

    /**
     * Holder that binds one post, its author, repost header, media, links, email preview, latest
     * comment and event.
     */
    public class ViewHolderPostN
			extends MediaHolder<Post>
			{
		Contact currentUser;
		Post2 post;
		Draft mostRecentComment;
		Room ownerAccount;
		Contact postAuthor;
		Contact repostUser;
		@BindView
		LinearLayoutCompat audio_items;
		@BindView
		TextView bubble_email_name_field;
		@BindView
		View bullhorn;
		@BindView
		TextView comments_text;
		@BindView
		View connecting_line;
		@BindView
		View emailHeader;
		@BindView
		TextView id_article_owner_name;
		@BindView
		TextView id_article_owner_username;
		@BindView
		TextView id_body;
		@BindView
		View id_btn_commments_wrapper;
		@BindView
		ImageView id_btn_like;
		@BindView
		View id_btn_like_wrapper;
		@BindView
		View id_btn_options;
		@BindView
		View id_go_to_shop_wrapper;
		@BindView
		TextView id_title;
		@BindView
		LinearLayoutCompat image_items;
		@BindView
		LinearLayoutCompat link_items;
		@BindView
		View live_shot;
		@BindView
		View most_recent_comment;
		@BindView
		View most_recent_like;
		@BindView
		TextView new_messages_text;
		@BindView
		ImageView ownerThumbnail;
		@BindView
		View ownerThumbnailWrapper;
		@BindView
		TextView points_text;
		@BindView
		TextView post_date;
		@BindView
		View repost_header;
		@BindView
		TextView repost_header_reposter;
		@BindView
		LinearLayoutCompat rest_items;
		@BindView
		View upcoming_event;
		@BindView
		LinearLayoutCompat video_items;

		boolean bound = false;

		/**
		 * Binds the post from item.getSource(), which must be a Post2. Visibility is set on every
		 * path for most sections so recycled holders do not keep the last post's state.
		 */
		@Override
		protected void bindItem(Post item, int position, Contact currentUser, Room room) {

			this.currentUser = currentUser;
            post = (Post2)item.getSource();

			bullhorn.setVisibility(View.GONE);

		    postAuthor = post.getAuthor();
		    repostUser = post.getRepostedBy();

    		live_shot.setVisibility(View.GONE);

            Room ownerRoom = post.getOwnerRoom();

            // When only the owner room id is present, a Room holding just that id stands in for
            // the missing object.
            if((ownerRoom == null) && (post.getOwnerRoomId() != null)) {
                ownerRoom = new Room();
                ownerRoom.setId(post.getOwnerRoomId());
            }

            // A room whose name ends in "hub360" is never used as the owner account, and neither
            // is a room that RoomPermissions does not know.
            if((ownerRoom != null) && (ownerRoom.getName() != null) && !ownerRoom.getName().endsWith("hub360")) {
                if (RoomPermissions.isKnownRoom(ownerRoom.getId())) {
                    ownerAccount = ownerRoom;
                }
            }

			if(currentUser != null) {
				boolean isPostOwner = currentUser.getId().equals(postAuthor.getId());
			}

			if(repostUser != null) {
				boolean isRepostOwner = AppPreferences.isCurrentUser(activity, repostUser);
			}

		    // the logo/icon image
			if(AppPreferences.isCurrentUser(activity, postAuthor)) {
	            int resId = EntityCache.getAvatarResId(activity, currentUser.getId());
	        	String imageUrl = currentUser.getImageUrl();
	    		DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, imageUrl, resId);
			}else {
	            int resId = EntityCache.getAvatarResId(activity, postAuthor.getId());
	        	String imageUrl = postAuthor.getImageUrl();
	    		DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, imageUrl, resId);
			}
            
            int groupCount = post.getGroupCount();
        	int unreadCount = post.getUnreadCount();
            // This leaves out the unread messages and one more entry from the group count. For
            // example, a group count of 10 with 3 unread gives 6. A negative result is clamped to
            // 0 and the comment counter is then left blank.
            int totalCount = groupCount - unreadCount - 1;
            if(totalCount < 0) {
        		totalCount = 0;
        	}

        	Long likeCount = post.getLikeCount();
        	// A like count of zero leaves the counter blank instead of showing 0.
        	if(likeCount > 0) {
	        	points_text.setText(FormatUtils.abbreviateNumber(likeCount));
        	}else {
	        	points_text.setText("");
        	}
        	
        	if(totalCount > 0) {
	        	comments_text.setText(FormatUtils.abbreviateNumber(totalCount));
        	}else {
	        	comments_text.setText("");
        	}
        	
        	itemView.setOnClickListener(this);
        	
        	id_btn_commments_wrapper.setOnClickListener(this);
        	id_btn_options.setOnClickListener(this);
        	
        	String formattedDate = DateText.formatTimeAgo(activity, post.getDate());
        	post_date.setText(formattedDate);

        	ownerThumbnailWrapper.setOnClickListener(this);

        	id_btn_like_wrapper.setVisibility(View.VISIBLE);
        	// if not in a hubgroup, then you can't like posts.
        	if(AppPreferences.getHubGroup(activity) == null) {
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }
        	
        	boolean doILike = post.isLikedBy(currentUser);
	        if(doILike) {
             	id_btn_like.setImageResource(R.drawable.ic_v_heart);
    	        ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.dark_red));
	        	points_text.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
	        }else {
	        	id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
    	        ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.text_color_lighter));
	        	points_text.setTextColor(ContextCompat.getColor(activity, R.color.text_color_lighter));
	        }

            int id = doILike ? R.drawable.ic_v_heart_new_full : R.drawable.ic_v_heart_new;
            DraweeLoader.getInstance().loadResource(id_btn_like, id);

			id_btn_like_wrapper.setOnLongClickListener(this);

        	id_btn_like_wrapper.setOnClickListener(this);

	        // The repost header appears only when the reposter is someone other than the author. A
	        // self-repost shows no header.
	        if((repostUser != null) && !repostUser.getId().equals(postAuthor.getId())) {
	        	repost_header.setVisibility(View.VISIBLE);
	        	if(AppPreferences.isCurrentUser(activity, repostUser)) {
	        		repost_header_reposter.setText(R.string.reposted_by_you);
	        	}else {
	        		// Repost by name.
	        		String pattern = activity.getString(R.string.reposted_ago);
	        		// The reposter's name replaces the "{name}" placeholder in the resource
	        		// string.
	        		String formattedValue = pattern.replace("{name}", "" + repostUser.getDisplayName(true));
	        		repost_header_reposter.setText(formattedValue);
	        	}
	        	repost_header.setOnClickListener(this);
	        }else {
	        	repost_header.setVisibility(View.GONE);
	        }
	        
	        id_article_owner_name.setText(postAuthor.getDisplayName(false));
	        id_article_owner_username.setText("@" + postAuthor.getDisplayName(true));
	        id_article_owner_name.setOnClickListener(this);
	        id_article_owner_username.setOnClickListener(this);
	        
			List<Post> imageList = new ArrayList<>();
			List<Post> videoList = new ArrayList<>();
			List<Post> audioList = new ArrayList<>();
			List<Post> restList = new ArrayList<>();
			List<Link> linkList = new ArrayList<>();

			if(post.getLinks() != null) {
				if(post.getLinks().size() > 0) {
					for(Link link : post.getLinks()) {
						// Links without a URL are skipped before classification.
						if(link.getUrl() == null) {
							continue;
						}

						if (AppUtils.isYoutubeContent(link)) {
							String videoId = AppUtils.extractVideoId(link.getUrl());
							// A YouTube link with no usable video id is dropped. It goes neither
							// to the videos nor to the link cards.
							if ((videoId != null) && (videoId.trim().length() > 0)) {
								videoList.add(new YouTubeItem(videoId, link.getUrl()));
							}
						}else if (AppUtils.isBitchuteContent(link)) {
							BitChuteBlock block = new BitChuteBlock(link);
							videoList.add(block);
						}else {
							linkList.add(link);
						}

					}
				}
            	// The shop entry is hidden on every path.
            	id_go_to_shop_wrapper.setVisibility(View.GONE);
			}else {
            	id_go_to_shop_wrapper.setVisibility(View.GONE);
			}

	        boolean liveShotAdded = false;
        	List<MediaFile> files = post.getFiles();
        	if(files != null) {
            	// Collections.sort reorders the list returned by getFiles in place, so the sort
            	// and the walk run under that list's lock.
            	synchronized (files) {

					// Files are ordered by ascending id so attachments appear in the same order on
					// every bind.
					Collections.sort(files, new Comparator<MediaFile>() {
						@Override
						public int compare(MediaFile one,
										   MediaFile other) {

							return (int) (one.getId() - other.getId());
						}
					});

        			for(MediaFile file : files) {
        				// Once any file is a live shot the flag stays true. Later files cannot
        				// clear it.
        				if (!liveShotAdded) {
        					liveShotAdded = file.isLiveShot();
        				}
        				// Type 1 is treated as audio and type 2 as video. Every other type is
        				// split into images and other documents by isImage().
        				if(file.getType() == 1) {
        					audioList.add(new AttachmentBlock(file));
        				}else if(file.getType() == 2) {
        					videoList.add(new AttachmentBlock(file));
        				}else {
			            	if(!file.isImage()) {
   			   			  		// non-image files
					            restList.add(new AttachmentBlock(file));
					        }else {
					            imageList.add(new AttachmentBlock(file));
					        }
        				}
	   	      		}
        		}
            }
        	
            // totalCount is reused here for the new-message badge and no longer holds the comment
            // count.
            totalCount = post.getNewMessageCount();
			if(totalCount < 0) {
			    totalCount = 0;
			}
             
            if(totalCount > 0) {
            	// Exactly one gets its own string. Larger counts substitute the number into
            	// "{count}", so 5 shows the count_new text with 5 in it.
            	if(totalCount == 1) {
            		new_messages_text.setText(R.string.one_new);
            	}else {
	            	String formatS = itemView.getResources().getString(R.string.count_new);
	            	String formattedString = formatS.replace("{count}", "" + totalCount);
	            	new_messages_text.setText(formattedString);
            	}
            	new_messages_text.setVisibility(View.VISIBLE);
            }else {
            	new_messages_text.setVisibility(View.GONE);
            }

    		if(liveShotAdded) {
	            live_shot.setVisibility(View.VISIBLE);
	        }else {
	            live_shot.setVisibility(View.GONE);
	        }

    		ActionCallbackBase actionCallback = new ActionCallbackBase() {

				@Override
				public void onValueChanged(Object value) {
					// Tapped text in the title or body arrives here. "@name" and "#tag" are passed
					// to the listener without their first character, so "@team" becomes "team".
					// Email addresses do nothing, and any other text is opened as a URL.
					if(value != null) {
						if(value instanceof String) {
							String raw = ((String)value).trim();
							if(raw.startsWith("@")) {
		                		if(actionListener != null) {
		                			String tag = raw.substring(1);
			                		actionListener.onItemTagged(null, tag);
		                		}
							}else if(raw.startsWith("#")) {
		                		if(actionListener != null) {
		                			String tag = raw.substring(1);
		                			actionListener.onTextChanged2(tag);
		                		}
							}else if(InviteSharer.isValidEmail(raw)) {
								// not doing anything in this case...
							}else {
								AppUtils.openUrlInCustomTab(activity, raw);
							}
						}
					}
				}

				/**
				 * Forwards the action as a click on the post.
				 */
				@Override
				public void onAction() {
					// Routes the action through the same click handling as tapping the row.
					itemView.performClick();
				}
			};

            // A post is shown as an email only when its mail message has a non-empty html body.
            // Otherwise the plain body text path below is used.
            boolean isEmail = post.getMailMessage() != null && post.getMailMessage().getHtmlBody() != null && post.getMailMessage().getHtmlBody().length() > 0;

	        if((post.getTitle() != null) && (post.getTitle().trim().length() > 0)) {

            	id_title.setVisibility(View.VISIBLE);
	        	AppUtils.setLinkText(activity, post.getTitle(), id_title, actionCallback);

	        }else {
	        	id_title.setVisibility(View.GONE);
	        }

			String bodyText = null;

            if(isEmail) {

				// The wrapper is reused when the holder is recycled. Clearing it first keeps one
				// preview per bind, and keeping it invisible hides the page until it has loaded.
				final FrameLayout wrapper = (FrameLayout)emailHeader.findViewById(R.id.id_web_view_wrapper);

				wrapper.setVisibility(View.INVISIBLE);
				wrapper.removeAllViews();

				emailHeader.setVisibility(View.VISIBLE);
            	emailHeader.setOnClickListener(this);

				bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));

				final MailMessage message = post.getMailMessage();

				final ConfiguredWebView webView = new ConfiguredWebView(activity);
				webView.configureSettings();

				wrapper.addView(webView);

				WebSettings settings = webView.getSettings();
				settings.setDefaultFontSize(12);

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// Only the web view created in this bind may reveal the wrapper.
						if(webView.equals(view)) {
							wrapper.setVisibility(View.VISIBLE);
						}
					}
				});

				webView.setOnTouchListener(new View.OnTouchListener() {

					// consume all touches on the preview
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true means the preview itself never scrolls or follows links
						// on touch.
						return true;
					}
				});

				String emailSubjectLine = "";

				if((message.getSubject() != null) && message.getSubject().trim().length() > 0) {
					emailSubjectLine = "Subject: " + EntityCache.escapeHtml(message.getSubject().trim());
				}

				if((message.getTextBody() != null) && (message.getTextBody().trim().length() > 0)) {
					// isEmail already needs a non-empty html body, so this only applies when that
					// body is whitespace only. The two <br/> tags go before the subject.
					if (message.getHtmlBody() == null || (message.getHtmlBody().trim().length() <= 0))
					{
						// plain text body is only shown when there is no html body.
						emailSubjectLine = "<br/><br/>" + emailSubjectLine + EntityCache.escapeHtml(message.getTextBody().trim());
					}
				}

				// The cut counts characters after escaping and includes any leading <br/> tags.
				// Anything past 200 characters of subject plus text is dropped.
				if(emailSubjectLine.length() > 200) {
					emailSubjectLine = emailSubjectLine.substring(0, 200);
				}

				String emailInfoFrom = activity.getResources().getString(R.string.email_info_from);
				String emailInfoTo = activity.getResources().getString(R.string.email_info_to);
				String emailInfoCc = activity.getResources().getString(R.string.email_info_cc);
				String emailInfoSubject = "";
				// Each header line is added only when its value is non-empty, and the value is
				// escaped before it replaces the placeholder in the resource string.
				emailInfoSubject += (message.getFrom() != null && message.getFrom().length() > 0) ? (emailInfoFrom.replace("{from}", EntityCache.escapeHtml(message.getFrom())) + "<br/>") : "";
				emailInfoSubject += (message.getRecipients(RecipientType.TO) != null && message.getRecipients(RecipientType.TO).length() > 0) ? (emailInfoTo.replace("{to}", EntityCache.escapeHtml(message.getRecipients(RecipientType.TO))) + "<br/>") : "";
				emailInfoSubject += (message.getRecipients(RecipientType.CC) != null && message.getRecipients(RecipientType.CC).length() > 0) ? (emailInfoCc.replace("{cc}", EntityCache.escapeHtml(message.getRecipients(RecipientType.CC))) + "<br/>") : "";

				emailInfoSubject += emailSubjectLine;

		        webView.setText(emailInfoSubject);
        	}else {
        		emailHeader.setVisibility(View.GONE);
        		bodyText = post.getBody();
        		// strip out the links.
        		for(Link link : linkList) {
            		if(link.getUrl() != null && link.getUrl().trim().length() > 0) {
            			bodyText = bodyText.replace(link.getUrl().trim(), "");
            		}
        		}
        	}

            if(bodyText == null) {
            	bodyText = "";
            }

			// A body that is empty after trimming hides the body view entirely.
			bodyText = bodyText.trim();
            if((bodyText != null) && (bodyText.trim().length() > 0)) {
                
            	id_body.setVisibility(View.VISIBLE);
            	AppUtils.setLinkText(activity, bodyText, id_body, actionCallback);
            }else {
            	id_body.setVisibility(View.GONE);
            }

			// imageHeight starts at -1, meaning not yet measured. The first bind sets it to 0
			// before registering the layout listener, so later binds that arrive before layout do
			// not register a second listener. While it is 0, none of the media, audio, document or
			// link sections below are rebuilt.
			if(imageHeight <= 0) {
				if(imageHeight < 0) {
					imageHeight = 0;

					// measure the layout once, then rebind with the known width
					itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override 
						public void onGlobalLayout() { 
							// The listener removes itself on its first call, so the width is read
							// once for the whole adapter. notifyDataSetChanged then rebinds every
							// visible row with the known size.
							itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
							// The width of image_items drives every media height below as width *
							// 3 / 5. For example, a width of 1000 px gives 600 px tall previews.
							RecyclerConversationAdapterHybrid.this.imageHeight = image_items.getWidth();
							RecyclerConversationAdapterHybrid.this.notifyDataSetChanged();
						}
					}); 
				}
			}else {
				
				if(imageList.size() > 0) {
        			image_items.setVisibility(View.VISIBLE);
					image_items.removeAllViews();

					int visibleImageCount = imageList.size();
        			
        			// At most four images are shown, using the one- to four-slot layouts. Images
        			// past the fourth are not displayed.
        			if(visibleImageCount > 4) {
        				visibleImageCount = 4;
        			}

        			LinearLayoutCompat.LayoutParams imageParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 / 5);
        			imageParams.topMargin = 15;
        			
        			// Only a single YouTube or BitChute preview gets the host label and copy
        			// button. The grid layouts have no such row.
        			if(visibleImageCount == 1) { // single image. 
		           	      	  	  Post imageItem = imageList.get(0);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image, null);
		           	      	  	  image_items.addView(imageView, imageParams);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image), imageView.findViewById(R.id.image_wrapper), imageItem, post);
					
								if(imageItem instanceof YouTubeItem || (imageItem instanceof BitChuteBlock)) {
									View wrapper = imageView.findViewById(R.id.link_text_wrapper);
									TextView linkText = (TextView)imageView.findViewById(R.id.link_text);
									View copyLink = imageView.findViewById(R.id.copy_link);

									wrapper.setVisibility(View.VISIBLE);

									final String linkUrl = imageItem.getUrl();

									String hostName = UrlUtils.getHost2(linkUrl);

									linkText.setText(Html.fromHtml(hostName));

									copyLink.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											android.content.ClipboardManager cm =
													(android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
											// The URL is used as both the clip label and the
											// copied text.
											android.content.ClipData data = android.content.ClipData.newPlainText(linkUrl, linkUrl);
											cm.setPrimaryClip(data);
											ToastUtil.showShortResource(activity, R.string.link_copied);
										}
									});
								}
        			}else if(visibleImageCount == 2) {
		           	      	  	  Post imageItem1 = imageList.get(0);
		           	      	  	  Post imageItem2 = imageList.get(1);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image_two, null);
		           	      	  	  image_items.addView(imageView, imageParams);	
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image_one), imageView.findViewById(R.id.image_one_wrapper), imageItem1, post);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_two), imageView.findViewById(R.id.image_two), imageView.findViewById(R.id.image_two_wrapper), imageItem2, post);
        			}else if(visibleImageCount == 3) {
		           	      	  	  Post imageItem1 = imageList.get(0);
		           	      	  	  Post imageItem2 = imageList.get(1);
		           	      	  	  Post imageItem3 = imageList.get(2);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image_three, null);
		           	      	  	  image_items.addView(imageView, imageParams);       
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image_one), imageView.findViewById(R.id.image_one_wrapper), imageItem1, post);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_two), imageView.findViewById(R.id.image_two), imageView.findViewById(R.id.image_two_wrapper), imageItem2, post);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_three), imageView.findViewById(R.id.image_three), imageView.findViewById(R.id.image_three_wrapper), imageItem3, post);
        			}else if(visibleImageCount == 4) {
		           	      	  	  Post imageItem1 = imageList.get(0);
		           	      	  	  Post imageItem2 = imageList.get(1);
		           	      	  	  Post imageItem3 = imageList.get(2);
		           	      	  	  Post imageItem4 = imageList.get(3);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image_four, null);
		           	      	  	  image_items.addView(imageView, imageParams);       
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image_one), imageView.findViewById(R.id.image_one_wrapper), imageItem1, post);
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_two), imageView.findViewById(R.id.image_two), imageView.findViewById(R.id.image_two_wrapper), imageItem2, post);
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_three), imageView.findViewById(R.id.image_three), imageView.findViewById(R.id.image_three_wrapper), imageItem3, post);
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_four), imageView.findViewById(R.id.image_four), imageView.findViewById(R.id.image_four_wrapper), imageItem4, post);
        			}

        		}else {
        			image_items.setVisibility(View.GONE);
					image_items.removeAllViews();
				}
        		
        		if(videoList.size() > 0) {
        			video_items.setVisibility(View.VISIBLE);
        			video_items.removeAllViews();
        			
        			int visibleVideoCount = videoList.size();
        			
        			// Same limit of four as for images. Videos from links and from files share
        			// this limit, with link videos first.
        			if(visibleVideoCount > 4) {
        				visibleVideoCount = 4;
        			}

        			LinearLayoutCompat.LayoutParams videoParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 / 5);
        			videoParams.topMargin = 15;
        			
        			if(visibleVideoCount == 1) { // single video. 
		           	  	  Post videoItem = videoList.get(0);
		           	  	  View videoView = View.inflate(activity, R.layout.post_image, null);
		           	  	  video_items.addView(videoView, videoParams);	
		           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image), videoView.findViewById(R.id.image_wrapper), videoItem, post); 	
		           	      
							if(videoItem instanceof YouTubeItem || (videoItem instanceof BitChuteBlock)) {
								View wrapper = videoView.findViewById(R.id.link_text_wrapper);
								TextView linkText = (TextView)videoView.findViewById(R.id.link_text);
								View copyLink = videoView.findViewById(R.id.copy_link);

								wrapper.setVisibility(View.VISIBLE);

								final String linkUrl = videoItem.getUrl();

								String hostName = UrlUtils.getHost2(linkUrl);

								linkText.setText(Html.fromHtml(hostName));

								copyLink.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										android.content.ClipboardManager cm =
												(android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
										android.content.ClipData data = android.content.ClipData.newPlainText(linkUrl, linkUrl);
										cm.setPrimaryClip(data);
										ToastUtil.showShortResource(activity, R.string.link_copied);
									}
								});
							}
        			}else if(visibleVideoCount == 2) {
	           	      	  	  Post videoItem1 = videoList.get(0);
	           	      	  	  Post videoItem2 = videoList.get(1);
	           	      	  	  View videoView = View.inflate(activity, R.layout.post_image_two, null);
	           	      	  	  video_items.addView(videoView, videoParams);	
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image_one), videoView.findViewById(R.id.image_one_wrapper), videoItem1, post);
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_two), videoView.findViewById(R.id.image_two), videoView.findViewById(R.id.image_two_wrapper), videoItem2, post);
        			}else if(visibleVideoCount == 3) {
	           	      	  	  Post videoItem1 = videoList.get(0);
	           	      	  	  Post videoItem2 = videoList.get(1);
	           	      	  	  Post videoItem3 = videoList.get(2);
	           	      	  	  View videoView = View.inflate(activity, R.layout.post_image_three, null);
	           	      	  	  video_items.addView(videoView, videoParams);       
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image_one), videoView.findViewById(R.id.image_one_wrapper), videoItem1, post);
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_two), videoView.findViewById(R.id.image_two), videoView.findViewById(R.id.image_two_wrapper), videoItem2, post);
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_three), videoView.findViewById(R.id.image_three), videoView.findViewById(R.id.image_three_wrapper), videoItem3, post);
        			}else if(visibleVideoCount == 4) {
	           	      	  	  Post videoItem1 = videoList.get(0);
	           	      	  	  Post videoItem2 = videoList.get(1);
	           	      	  	  Post videoItem3 = videoList.get(2);
	           	      	  	  Post videoItem4 = videoList.get(3);
	           	      	  	  View videoView = View.inflate(activity, R.layout.post_image_four, null);
	           	      	  	  video_items.addView(videoView, videoParams);       
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image_one), videoView.findViewById(R.id.image_one_wrapper), videoItem1, post);
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_two), videoView.findViewById(R.id.image_two), videoView.findViewById(R.id.image_two_wrapper), videoItem2, post);
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_three), videoView.findViewById(R.id.image_three), videoView.findViewById(R.id.image_three_wrapper), videoItem3, post);
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_four), videoView.findViewById(R.id.image_four), videoView.findViewById(R.id.image_four_wrapper), videoItem4, post);
        			}
        		}else {
        			video_items.setVisibility(View.GONE);
					video_items.removeAllViews();
				}	  
        		
        		if(audioList.size() > 0) {
        			audio_items.setVisibility(View.VISIBLE);
        			audio_items.removeAllViews();     			
        			
        			int audioItemsCount = audioList.size();  
        			// allow maximum of four
        			if(audioItemsCount > 4) {
        				audioItemsCount = 4;
        			}

        			LinearLayoutCompat.LayoutParams audioItemParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        			audioItemParams.topMargin = 15;
        			  
	           	  	  for(int i = 0; i < audioItemsCount; i++) {
			           	  Post audioItem = audioList.get(i);
			           	  View audioView = View.inflate(activity, R.layout.post_audio, null);
			           	  audio_items.addView(audioView, audioItemParams);
						  bindFileItem(audioView, audioItem);
	           	  	  }
        		}else {
        			audio_items.setVisibility(View.GONE);
					audio_items.removeAllViews();
				}
        		// rest items.
        		if(restList.size() > 0) {
        			rest_items.setVisibility(View.VISIBLE);
        			rest_items.removeAllViews();     			
        			
        			int restItemsCount = restList.size();  

        			LinearLayoutCompat.LayoutParams restItemsParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

					restItemsParams.topMargin = 15;
					  
	           	  	  for(int i = 0; i < restItemsCount; i++) {
			           	  Post restItem = restList.get(i);
			           	  View restItemView = View.inflate(activity, R.layout.post_document, null);
			           	  rest_items.addView(restItemView, restItemsParams);
						  bindFileItemWithThumbnail(restItemView, restItem);
	           	  	  }
        		}else {
        			rest_items.setVisibility(View.GONE);
					rest_items.removeAllViews();
				}

				if(linkList.size() > 0) {
					link_items.setVisibility(View.VISIBLE);
					link_items.removeAllViews();

					int linkItemsCount = linkList.size();
					// allow maximum of four
					if(linkItemsCount > 4) {
						linkItemsCount = 4;
					}

					for(int i = 0; i < linkItemsCount; i++) {
						Link linkItem = linkList.get(i);
						LinearLayoutCompat.LayoutParams linkItemsParams;

						// Links with a position above 500 get the fixed media height. Others wrap
						// their content.
						if (linkItem.getPosition() > 500) {

							linkItemsParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									imageHeight * 3 / 5);

							linkItemsParams.topMargin = 15;

						} else {
							linkItemsParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);

							linkItemsParams.topMargin = 15;
						}

						View restItemView = createLinkView(linkItem);
						link_items.addView(restItemView, linkItemsParams);

						bindLinkItem(restItemView, linkItem);
					}
				}else {
					link_items.setVisibility(View.GONE);
					link_items.removeAllViews();
				}

	        }
        		        
	        // The recent-comment rows below wrap post.getRecentComment() in new Post2 objects, so
	        // they show this post's comment.
	        if(post.hasRecentComment()) {
	    	   	mostRecentComment = post.getRecentComment();
			}
	        
	        if(mostRecentComment != null) {
	        	connecting_line.setVisibility(View.VISIBLE);

	        	// A like shows the compact like row, and any other comment shows the comment row.
	        	// Never both.
	        	if(mostRecentComment.isLike()) {
		        	most_recent_comment.setVisibility(View.GONE);
		        	most_recent_like.setVisibility(View.VISIBLE);
		        	most_recent_like.setOnClickListener(this);
		        	bindPost(most_recent_like, new Post2(post.getRecentComment()));
	        	}else {
	                most_recent_like.setVisibility(View.GONE);
	                most_recent_comment.setVisibility(View.VISIBLE);

					most_recent_comment.setOnLongClickListener(this);

	                bindPost(most_recent_comment, new Post2(post.getRecentComment()));
	        	}
	        }else {
	        	connecting_line.setVisibility(View.GONE);
	            most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
	        }

			if(post.getEvent() != null) {
				upcoming_event.setVisibility(View.VISIBLE);
				bindEvent(post);
			}else {
				upcoming_event.setVisibility(View.GONE);
			}

		}

	}

}
