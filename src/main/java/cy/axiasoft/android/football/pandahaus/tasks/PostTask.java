/*
 * Creates a new post or reply, or updates an existing message, by building a single form for the
 * intranet messages endpoint. Attachments that have no remote file are uploaded first. The
 * constructor builds a PostDraft holding a local Post2, so listeners get a draft before any
 * request runs. onPreExecute passes that draft to the item listener, runInBackground fills its
 * main location from the server response, and onSuccess reports it. runInBackground also picks the
 * target group, may join the parent's group first, starts reposts to share targets and saves new
 * tags. The setters are read in onPreExecute and runInBackground, so they must be called before
 * the task starts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.util.RoleUtils;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostTask extends ApiTask {
	private final Room thread;
	private final Post2 parent;
	/**
	 * The comment being replied to when edit is false, or the comment being updated when edit is
	 * true; in either case its group can override the parent's group.
	 */
	private final Draft editing;
	private final boolean touch;
	private final boolean edit;
	private OnItemActionListener listener;
	private OnPostListener callback;

	private String title;
	private String body;
	/**
	 * Set when the main message request throws. It blocks tag saving and makes onSuccess report an
	 * error and pass a null group to the callback.
	 */
	private boolean failed = false;
	/**
	 * Set when an upload throws or leaves a file without a remote copy. The post is still sent,
	 * without that attachment.
	 */
	private boolean attachFailed = false;
	private List<Room> shareTargets;
	/**
	 * Exists from construction so listeners can show it before the server replies; the parsed
	 * server post is later stored as its main location.
	 */
	private PostDraft result;
	private List<AttachedFile> attachments;
	private boolean like;
	boolean silent = false;
	
	private List<String> emailNotifications = null;
	private List<String> smsNotifications = null;
	private boolean stayOnTop;
	private boolean ownWork = false;
	private List<Bookmark> tags;
	
	/**
	 * When true, the parent's group is still used as the target but no join request is sent.
	 */
	private boolean groupOnly = false;
	
	private boolean notifyAllByPush = false;

	public void setLike(boolean like) {
		this.like = like;
	}

	private static final String TAG = "CloudPostTask";
	/**
	 * Server error text taken from the ServiceException's postError entry, or from its exception
	 * entry when that is missing.
	 */
	String postError = null;

	private OnErrorListener errorListener;

	public void setNotifyAllByPush(boolean notifyAllByPush) {
		this.notifyAllByPush = notifyAllByPush;
	}

	public PostTask(AbstractActivity context,
					List<AttachedFile> attachments, String body, String title,
					Room thread, Post2 parent, Draft editing,
					boolean touch, boolean edit, OnPostListener callback) {
		super(context);

		this.thread = thread;
		this.parent = parent;
		this.editing = editing;
		this.touch = touch;
		this.edit = edit;
		this.callback = callback;
		this.body = body;
		this.title = title;
		this.attachments  = attachments;
		result = new PostDraft();
		// nanoTime gives the draft a local id until a server post exists.
		result.setId(System.nanoTime());
		result.setAuthor(thread);

		Post2 post = new Post2();
		post.setText(title);
		post.setBody(body);
		post.setAuthor(AppPreferences.getCurrentUserFromContext(getActivity()));
		// Only files that are already uploaded appear in the preview. For example, three
		// attachments with one uploaded give an attachments count of 3 but a list of 1.
		if (attachments != null && attachments.size() > 0) {
			post.setAttachmentsCount(attachments.size());
			List<MediaFile> list = new ArrayList<MediaFile>();
			for (AttachedFile file: attachments) {
				if (file.getRemoteFile() != null) {
					list.add(file.getRemoteFile());
				}
			}
			post.setAttachments(list);
		}

		if (tags != null && tags.size() > 0) {
			List<Bookmark> list = new ArrayList<Bookmark>();
			for (Bookmark bookmark: tags) {
				if (!bookmark.isRead()) {
					list.add(bookmark);
				}
			}
			post.setTags(tags);
		}
		result.setPayload(post);
		result.setAnonymous(edit);
		result.setAlternateLocation(parent);
		result.setVisibility(editing);
	}

	@Override
	protected void runInBackground() {
		List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
		// A blank body is sent as an empty string, so the body field is always present.
		if (this.body != null && this.body.trim().length() > 0) {
			params.add(new Pair<String,String>("body", this.body));
		} else {
			params.add(new Pair<String,String>("body", ""));
		}
		if (touch)
			params.add(new Pair<String,String>("isTouch", "true"));

		Long id = null;
		Long parentReply = null;
		String parentReceiver = null;
		// The action depends on whether a comment draft is given: updateComment when editing is
		// set, otherwise update of the parent's message. The message id to address is chosen
		// further down.
		if (edit) {
			if (editing != null) {
				params.add(new Pair<String,String>("action", "updateComment"));
			} else {
				params.add(new Pair<String,String>("action", "update"));
			}

			if ((parent != null)
					&& (parent.getMailMessage() != null)) {
				params.add(new Pair<String,String>("mailMessageId", parent.getMailMessage().getId().toString()));
			}
		} else {

			// For a reply, the thread id is the discussion id when it is set, otherwise the
			// message's own id. Replying to a comment also sends that comment's id as parentReply.
			// For example, editing with id 42 and discussion 7 sends parent=7, parentReply=42 and
			// the comment author's receiver id.
			if (editing != null) {
				id = (editing.getDiscussionId() != null) ? editing.getDiscussionId() : editing.getId();
				parentReply = editing.getId();
				parentReceiver = editing.getAuthor().getReceiverId();
			} else if (parent != null) {
				id = (parent.getDiscussionId() != null) ? parent.getDiscussionId() : parent.getId();
				parentReceiver = parent.getAuthor().getReceiverId();
			}

			if (parentReply != null) {
				params.add(new Pair<String,String>("parentReply", "" + parentReply));
			}

			// parent and receiver are sent only as a pair, so a missing receiver id leaves the
			// post at the top level.
			if ((id != null)
					&& (parentReceiver != null)) {
				params.add(new Pair<String,String>("parent", id.toString()));
				params.add(new Pair<String,String>("receiver", parentReceiver));
			}
			if (stayOnTop) {
				params.add(new Pair<String,String>("stayOnTop", "" + stayOnTop));
			}
		}
		if (ownWork) {
			params.add(new Pair<String,String>("ownWork", "true"));
		}
		if (like) {
			params.add(new Pair<String,String>("isLike", "true"));
		}
		if ((title != null)
				&& (title.length() > 0)) {
			params.add(new Pair<String,String>("title", this.title));
		}
		if (notifyAllByPush) {
			params.add(new Pair<String,String>("notifyAllByPush", "true"));
		}
		// Uploads run one at a time before the message is posted. Each remote file is stored on
		// its AttachedFile, so running again with the same list skips files already uploaded.
		if (attachments != null) {
			for (AttachedFile file: attachments) {
				if (file.getRemoteFile() == null) {
					try {
						file.setRemoteFile(FileUploadTask.uploadFile(this, getActivity(),
								file.getContentUri(), System.currentTimeMillis()));
					} catch (Exception e) {
						Logger.logWarning(TAG, e.getMessage(), e);
						attachFailed = true;
					}
				}
				if (file.getRemoteFile() != null) {
					params.add(new Pair<String, String>("attachments", file.getRemoteFile().getId().toString()));
					// liveShot is added right after its attachment id, so the two are paired by
					// their order in the form.
					params.add(new Pair<String, String>("liveShot", "" + file.isLiveShot()));
				} else {
					attachFailed = true;
				}
			}
		}
		Long parentID = null;
		Long editingID = null; 
		// The target group starts as the thread's id. The parent's group may replace it, then the
		// editing draft's group, and the last one applied wins.
		Long groupID = (thread != null) ? thread.getId() : null;
		
		if (parent != null) {
			parentID = parent.getId();
		}
		if (editing != null) {
			editingID = editing.getId(); 
		}
		
		// Post into the parent's group; join it first unless it is a personal forum
		if (!groupOnly && parentID != null
				&& parent.getGroupId() != null && parent.getGroupId() > 0
				&& !parent.getGroupId().equals(groupID)) {
			// This branch runs only for a positive parent group id that differs from the current
			// target.
			groupID = parent.getGroupId();
			boolean room = true;
			if (parent.getRoom() != null && parent.getRoom().getRoomType() != null
					&& ForumType.PERSONAL.equals(parent.getRoom().getRoomType())) {
				room = false;
			}
			Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
			// A join is attempted only when the user lacks the role stored for that group. A
			// failed join is ignored and posting continues.
			if (room && !RoleUtils.hasRole(user, groupID, AppPreferences.getRoleForUser(user, groupID))) {
				try {
					List<Pair<String,String>> joinParams = new ArrayList<Pair<String,String>>();
					joinParams.add(new Pair<String, String>("action", "join"));
					joinParams.add(new Pair<String, String>("specialCreate", "true"));
					joinParams.add(new Pair<String, String>("specialCreateToken", "YOUR_SPECIAL_CREATE_TOKEN"));
					getService().postFormObject("intranet/groups/" + groupID, joinParams, false);
				} catch (Exception e) {
					
				}
			}
		} else if (groupOnly && parentID != null
				&& parent.getGroupId() != null && parent.getGroupId() > 0
				&& !parent.getGroupId().equals(groupID)) {
			groupID = parent.getGroupId();
		
		}
		
		if (editingID != null
				&& editing.getGroupId() != null && editing.getGroupId() > 0
				&& !editing.getGroupId().equals(groupID)) {
			groupID = editing.getGroupId();
		}
		
		// At least one of the thread, the parent's group or the editing draft's group must supply
		// an id here, because toString is called on it.
		params.add(new Pair<String, String>("group", groupID.toString()));
		
		Post2 postresult = null;
		try {
			JSONObject response = null;
			if (edit) {
				Long messageID = null;
				if (editing != null) {
					messageID = editing.getId();
				}
				// When updating without an editing draft, the parent's message is updated,
				// addressed by its discussion id when one is present; parent must then be
				// non-null.
				if (messageID == null) {
					
					if (parent.getDiscussionId() != null) {
						messageID = parent.getDiscussionId();
					} else {
						messageID = parent.getId();
					}
				}

				response = getService().postFormObject("intranet/messages/" + messageID, params, false);

				// A full intranetmessage response is parsed. A bare success response yields a
				// local copy only when an editing draft exists; otherwise postresult stays null
				// and no share reposts run.
				if ((response != null) 
						&& response.has("intranetmessage")) {
					postresult = CoreEntityFactory.parseBlogPost(response.getJSONObject("intranetmessage"));
					result.setMainLocation(postresult);

				} else if ((response != null) 
						&& response.optBoolean("success")) {
					if (editing != null) {
						postresult = new Post2(editing);
						postresult.setText(title);
						postresult.setBody(body);
						result.setMainLocation(postresult);
					}
				}
			} else {
				// Email and SMS recipients are sent only for new posts, as one repeated field per
				// address.
				if (this.emailNotifications != null && emailNotifications.size() > 0) {
					for (String email: emailNotifications) {
						params.add(new Pair<String,String>("emailnotification", email));
					}
				}
				if (this.smsNotifications != null && smsNotifications.size() > 0) {
					for (String sms: smsNotifications) {
						params.add(new Pair<String,String>("smsnotification", sms));
					}
				}
				response = getService().postFormObject("intranet/messages/", params, false);

				if ((response != null) 
						&& response.has("intranetmessage")) {
					postresult = CoreEntityFactory.parseBlogPost(response.getJSONObject("intranetmessage"));
					result.setMainLocation(postresult);
					// When replying to a parent, editingID becomes the new message's id. In every
					// case parentID becomes the new post's discussion id, which the tag requests
					// send as threadId.
					if (parentID != null) {
						editingID = postresult.getId();
					}

					parentID = postresult.getDiscussionId();
				}
			}

		} catch (ServiceException e) {
			failed = true;
			// Both lookups may give null, and onSuccess then falls back to a generic failure
			// toast.
			if ((e.getErrors() != null)) {
				this.postError = e.getErrors().get("postError");
				if (this.postError == null) {
					this.postError = e.getErrors().get("exception");
				}
			}
		} catch (Exception e) {
			failed = true;
		}
		// Reposts need the parsed or copied post, so they run only when the server returned one.
		if ((shareTargets != null && postresult != null)) {

			// A share target the user is already a member of gets a repost right away. For any
			// other target, JoinGroupTask2 runs first, and its listener marks the room joined and
			// then starts the repost.
			for (final Room group: shareTargets) {
				if (group.isMember()) {
					RepostTask reposter = new RepostTask(((AbstractActivity)getActivity()), null, group, postresult, null, true, false);
					reposter.start();
				} else {
					final Post2 reposting = postresult;

					// Join the group first, then repost into it
					JoinGroupTask2 join = new JoinGroupTask2(((AbstractActivity)getActivity()),
							false, group, new JoinGroupTask2.GroupJoinListener() {

								@Override
								public void onGroupJoined(Room result) {
									result.setJoined(true);
									RepostTask reposter = new RepostTask(((AbstractActivity)getActivity()), null, group, reposting, null, true, false);
									reposter.start();
								}
							});
					join.start();
				}
			}
		}

		String tagURL = "intranet/savetag/" + groupID;
		// Tags are saved only after a successful post with a known thread id, and only for unread
		// tags without a positive id. An error on one tag does not stop the rest.
		if (parentID != null && !failed) {
			if (tags != null && tags.size() > 0) {
				for (Bookmark bookmark: tags) {
					try {
						if (!bookmark.isRead()) {
							if (bookmark.getId() == null || bookmark.getId() <= 0) {
								List<Pair<String,String>> json = new ArrayList<Pair<String,String>>();
								String name = bookmark.getName();
								// Percent signs in tag names become underscores; for example,
								// 50%off is sent as 50_off.
								name = name.replaceAll("%", "_");
								json.add(new Pair<String, String>("tagName", name));
								json.add(new Pair<String, String>("threadId", "" + parentID));
								if (editingID != null && editingID > 0) {
									json.add(new Pair<String, String>("messageId", "" + editingID));
								}
								json.add(new Pair<String, String>("creatorId", "" + AppPreferences.getCurrentUserFromContext(getActivity()).getId()));
								getService().postFormObject(tagURL,
										json, false);
							}
						}
					} catch (Exception e) {

					}
				}
			}
		}
	}

	@Override
	protected void onComplete() {
		// With silent set, onPreExecute showed no dialog, so none is dismissed.
		if (!silent) {
			dismissDialog();
		}
	}

	@Override
	protected void onSuccess() {
		// The error paths pass a null group to the callback, which separates them from a clean
		// post. The finally block reports !failed to the item listener even when only attachments
		// failed.
		try {
			if (failed) {
				// A postError goes to errorListener when one is set, otherwise to a toast. Without
				// error text, the toast message depends on whether this was an edit.
				if (postError != null && errorListener != null) {
					errorListener.onError(postError);
				} else if (postError != null) {
					ToastUtil.showLongText(getActivity().getApplicationContext(), postError);
				} else {
					ToastUtil.showLongResource(getActivity().getApplicationContext(),
							this.edit ? R.string.post_edit_failure : R.string.post_failure);
				}
				if (callback != null) {
					callback.onPosted(null, result);
				}
			} else if (attachFailed) {
				ToastUtil.showLongResource(getActivity().getApplicationContext(), R.string.post_attach_all_files_failure);
				if (callback != null) {
					callback.onPosted(null, result); 
				}
			} else {
				AppPreferences.ensureShowFlag(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()),
						InviteSharer.dismissableMessageKey("HAUS_HEADER_1"));
				AppPreferences.ensureShowFlag(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()),
						InviteSharer.dismissableMessageKey("HAUS_HEADER_2"));
				if (callback != null) {
					callback.onPosted(thread, result); 
				}
			}
		} finally {
			if (listener != null) {
				listener.onItemFavouriteChanged(!failed, result);
			}
		}
	}

	@Override
	protected  void onPreExecute() {
		super.onPreExecute();
		if (!silent) {
			showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
		}

		// The listener sees the local draft before the request starts, and sees it again from
		// onSuccess.
		if (listener != null) {
			listener.onItemSelected(result);
		}
	}

	public interface OnPostListener {
		public void onPosted(Room group, PostDraft result);
	}

	public PostDraft getResult() {
		return result;
	}

	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	public void setShareTargets(List<Room> shareTargets) {
		this.shareTargets = shareTargets;
	}
	public void setTags(List<Bookmark> tags) {
		this.tags = tags;
	}
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	public void setGroupOnly(boolean groupOnly) {
		this.groupOnly = groupOnly;
	}

	public void setErrorListener(OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public interface OnErrorListener {
		public void onError(String error);
	}

}
