/*
 * Runs queued post submissions in the background: each intent either edits an existing thread
 * message or creates a new post, optionally uploading one media file first, and reports progress
 * to the app through local broadcasts. submitPost enqueues the intent; onHandleWork picks the
 * broadcast action and parses editThreadJson, then hands off to updateThread when that parses to a
 * post and to createPost otherwise. Both paths build PostDraft objects and pass them with a Stage
 * to sendStatus, which is the only way results leave the service. Where a file is attached, the
 * upload and the polling for its server record must finish before the message request, because the
 * message refers to the uploaded file by its server id.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.network.UploadCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onHandleWork runs on the JobIntentService worker thread, so the blocking network calls and
 * Thread.sleep pauses below do not run on the main thread.
 */
public class PostService extends TaggedJobIntentService {


	/**
	 * Class simple name, also returned by getTag.
	 */
	public static final String TAG = PostService.class.getSimpleName();

	/**
	 * Derived from the class name, so every enqueueWork call for this service uses the same job
	 * id, which JobIntentService requires for one service class.
	 */
	private static final int JOB_ID = PostService.class.getSimpleName().hashCode();


	/**
	 * Edits the message described by threadJson: posts the new fields with action=update to
	 * intranet/messages/<originalId>, then rebuilds the result locally from threadJson rather than
	 * from the response. A post without a group id ends in FAIL right after START.
	 */
	private void updateThread(final Intent intent, Post2 post, String threadJson){


		// The request targets the parent message when there is one; for a post with id 42 and
		// parentId 7 the path becomes intranet/messages/7.
		Long id = post.getId();
		Long originalId = id;
		if(post.getParentId()!=null) originalId = post.getParentId();
		// These two extras control the optional reload of the thread with its most recent comment
		// after a successful edit; the second is passed through as the withoutLikes query value.
		boolean getChildthread = intent.getBooleanExtra("getWithMostRecent", false);
		boolean withoutLikes = intent.getBooleanExtra("getWithMostRecentWithoutLikes", false);

		// The draft keeps the post's own id, while replyToId holds the id the request is actually
		// sent to.
		final PostDraft draft = new PostDraft();
		draft.setId(post.getId());
		draft.setReplyToId(originalId);
		draft.setEditThreadJson(threadJson);


		String text = intent.getStringExtra("text");
		String title = intent.getStringExtra("title");
		List<LinkPreview> links=null;
		LinkPreview link=null;
		// A cloudLink extra yields one LinkPreview: its id is sent as linkId and the one-element
		// list is attached to the parsed result.
		if(intent.hasExtra("cloudLink")){
			links = new ArrayList<LinkPreview>(1);
			link = (LinkPreview) intent.getSerializableExtra("cloudLink");
			links.add(link);
		}

		boolean liveShot = false;
		Entity mediaFile = null;
		AttachedFile attachedFile = null;
		// Two clip cases: a clip with a title is treated as a local URI to upload, with liveShot
		// taken from isReady and the file name replaced by getPath unless the clip is expired; a
		// clip with only an owner reuses that existing MediaFile, with liveShot from isTrashed.
		// Any exception in the first case is swallowed, and the edit then goes ahead with no
		// attachment.
		if (intent.hasExtra("selectedItem")){
			final MediaClip clip = (MediaClip) intent.getSerializableExtra("selectedItem");
			if(clip!=null && clip.getTitle()!=null){
				try{
					liveShot = clip.isReady();

					Uri videoUri = Uri.parse(clip.getTitle());
					AttachedFile af = AttachedFile.fromUri(getApplicationContext(), videoUri);
					attachedFile = af;
					if(!clip.isExpired()) af.setFileName(clip.getPath());
				}catch(Exception err){

				}

			}else if(clip!=null && clip.getOwner()!=null){
				MediaFile mf = clip.getOwner();
				attachedFile = new AttachedFile(clip.getOwner());
				mediaFile = mf;
				liveShot = mf.isTrashed();
			}
		}

		// Set before START is broadcast, so listeners see the same AttachedFile whose progress the
		// upload callback updates.
		draft.setAttachment(attachedFile);

		// Title and body are replaced by the intent values even when those extras are absent,
		// leaving them null on the draft's post.
		post.setTitle(title);
		post.setBody(text);




		Contact currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
		post.setAuthor(currentUser);
		draft.setMainLocation(post);

		Session session = ApiClientHolder.getClient(this.getApplicationContext());

		// The edited post's group is the only target; an empty list skips all requests and sends
		// FAIL at the else branch below.
		ArrayList<Long> r360Groups = new ArrayList<Long>();
		if(post.getGroupId()!=null) r360Groups.add(post.getGroupId());

		// START is sent before any check, and every later branch of this method sends exactly one
		// FAIL or FINISHED_FOLLOWERS after it.
		sendStatus(draft, Stage.START);

		if(r360Groups.size() > 0){

			draft.setGroupIds(r360Groups);

			// Only attachments with no remote file are uploaded; one built from an existing
			// MediaFile is sent by its id without an upload.
			if(attachedFile!=null && attachedFile.getRemoteFile()==null){
				try {
					final long fileSize = attachedFile.getKnownSize();
					// The same timestamp builds both the upload path and the progress path below,
					// so the poll asks about this upload only.
					final long timeStamp = System.currentTimeMillis();
					final AttachedFile uploadingFile = attachedFile;

					String fileType = getContentResolver().getType(attachedFile.getLocalUri());
					String path = "files/upload/"+ timeStamp + "/folder/null";

					session.uploadFile(path, attachedFile.openInputStream(getApplicationContext()), attachedFile.getKnownSize(), attachedFile.getDisplayName(getApplicationContext()), fileType, false, new UploadCallback() {
						@Override
						public boolean isCancelled() {
							// Always false, so this callback never cancels an upload.
							return false;
						}
						@Override
						public void onProgress(Integer bytes) {
							// The ratio uses whatever addBytes returns: a return of 250 with a
							// known size of 1000 gives progress 25. A known size of 0 makes the
							// float division yield Infinity or NaN, which the int cast turns into
							// Integer.MAX_VALUE or 0.
							float percentage = ((float)uploadingFile.addBytes(bytes) / (float)fileSize)*100;
							uploadingFile.setProgress((int)percentage);
							sendStatus(draft, Stage.UPLOAD_UPDATE);

						}
					});


					// poll until the server has registered the uploaded file
					for(int i=0; i < 10; i++){
						// Up to 10 attempts with 100 ms pauses, roughly one second in all; if the
						// server never reports the file, mediaFile keeps its earlier value and,
						// when that is null, the message goes out without attachments. Any
						// exception in the upload or the poll ends the whole edit with FAIL.
						JSONObject serverFile = session.getSessionObject("files/progress/" + timeStamp, false).optJSONObject("file");
						if(serverFile!=null){
							mediaFile = CoreEntityFactory.parseFile(serverFile);
							break;
						}

						// An interrupted sleep is swallowed and the loop simply goes on to its
						// next attempt.
						if(mediaFile==null) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
							}
						}
					}

				} catch (Exception e){
					sendStatus(draft, Stage.FAIL);
					return;
				}
			}

			List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			// Body is sent only when it has non-whitespace text, so "  " is dropped; title only
			// needs to be non-empty.
			if(text!=null && text.trim().length()>0){
				params.add(new Pair<String,String>("body",text));
			}

			if(title!=null && title.length()>0) params.add(new Pair<String,String>("title",title));

			// attachments and liveShot are always sent together, and only when a server file id is
			// known.
			if(mediaFile!=null){
				params.add(new Pair<String,String>("attachments",mediaFile.getId().toString()));
				params.add(new Pair<String,String>("liveShot",""+liveShot));
			}

			// Cannot be null here, because this branch runs only after the group id was added to
			// r360Groups.
			params.add(new Pair<String,String>("group", post.getGroupId().toString()));

			params.add(new Pair<String,String>("action", "update"));
			if(link!=null) params.add(new Pair<String,String>("linkId", ""+link.getId()));

			try{
				JSONObject results = session.postFormObject("intranet/messages/"+ originalId, params, false);
				// Accepted when the response carries intranetmessage or success=true; anything
				// else, including null, ends in FAIL.
				if(results!=null && (results.has("intranetmessage") || results.optBoolean("success"))){
					// The result is the original thread JSON with the new body, title and
					// attachments patched in, so blank text or an empty title leaves the old
					// values in place.
					JSONObject messageObject = new JSONObject(threadJson);
					if(text!=null && text.trim().length()>0) messageObject.put("body",text);
					if(title!=null && title.length()>0) messageObject.put("title",title);
					if(mediaFile!=null) {
						JSONArray attachments = new JSONArray();
						// The attachments array is replaced by a single entry built from the
						// uploaded or reused file's JSON.
						JSONObject mediaFileJSON = new JSONObject(mediaFile.getJsonString());
						attachments.put(mediaFileJSON);

						messageObject.put("attachments", attachments);
					}
					Post2 postResult = CoreEntityFactory.parseBlogPost(messageObject);
					postResult.setLinks(links);
					// When requested, the thread is fetched again with its most recent comment; a
					// null response or any exception falls back to the locally patched post, and
					// FINISHED_FOLLOWERS is sent in every case.
					if(getChildthread){
						try{
							String alt = "intranet/thread/"+ postResult.getId() + "/withMostRecentComment?onlyPointsSummary=true&viewMode=ftorhlu&convertMessageToHTML=false&withoutLikes="+withoutLikes;
							messageObject = session.getSessionObject(alt, false);
							if(messageObject!=null){
								draft.setMainLocation(CoreEntityFactory.parseBlogPost(messageObject));
							}else{
								draft.setMainLocation(postResult);
							}
						}catch(Exception err){
							draft.setMainLocation(postResult);
						}
					}else{
						draft.setMainLocation(postResult);
					}
					sendStatus(draft, Stage.FINISHED_FOLLOWERS);
				}else{
					sendStatus(draft, Stage.FAIL);
				}
			}catch(Exception err){
				sendStatus(draft, Stage.FAIL);
			}


		}else{
			sendStatus(draft, Stage.FAIL);
		}
	}



	/**
	 * Creates a new post in one or more places. draft tracks the main HAUS post and draft2 the
	 * forum or group post, both sharing one id. The HAUS post is created first when requested, and
	 * the forum, promo, group and benefactors copies are then sent as reposts pointing at it
	 * through originalPost.
	 */
	private void createPost(Intent intent){

		Contact currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
		final PostDraft draft = new PostDraft();
		final PostDraft draft2 = new PostDraft();

		// Both drafts carry this same id, taken from System.nanoTime.
		Long id = System.nanoTime();
		draft.setId(id);
		draft2.setId(id);

		Post2 repost = new Post2();

		boolean getChildthread = intent.getBooleanExtra("getWithMostRecent", false);
		intent.getBooleanExtra("getWithMostRecentWithoutLikes", false);
		// Without a current user the method returns before any broadcast, after only the two flag
		// extras above were read.
		if(currentUser == null) return;
		boolean doPostInForum = intent.getBooleanExtra("doPostInForum", false);
		boolean doPostInHaus = intent.getBooleanExtra("doPostInHAUS", false);
		boolean doPostInPromo = intent.getBooleanExtra("doPostInPromo", false);
		boolean doPostInBenefactors = intent.getBooleanExtra("doPostInBenefactors", false);



		// getLongExtra defaults to 0, and any non-positive id becomes null, meaning no group was
		// given; a forumGroupId of -5 becomes null and leaves the forum target list empty.
		Long forumGroupId = intent.getLongExtra("forumGroupId", 0);
		if(forumGroupId<=0)forumGroupId = null;
		Long hausGroupId = intent.getLongExtra("hubGroupId", 0);
		if(hausGroupId<=0)hausGroupId = null;
		// Extra target groups; each either receives a repost of the main post or, in the
		// groups-only path, the first one receives the full post.
		ArrayList<Long> groupIds = (ArrayList<Long>) intent.getSerializableExtra("doPostInGroups");

		String text = intent.getStringExtra("text");
		String title = intent.getStringExtra("title");

		List<LinkPreview> links=null;
		LinkPreview link=null;
		if(intent.hasExtra("cloudLink")){
			links = new ArrayList<LinkPreview>(1);
			link = (LinkPreview) intent.getSerializableExtra("cloudLink");
			links.add(link);
		}

		boolean liveShot = false;
		Entity mediaFile = null;
		AttachedFile attachedFile = null;
		// Only the local-URI clip case is handled here, so any attachment in this method is
		// uploaded before posting.
		if (intent.hasExtra("selectedItem")){
			final MediaClip clip = (MediaClip) intent.getSerializableExtra("selectedItem");
			if(clip!=null && clip.getTitle()!=null){
				try{
					liveShot = clip.isReady();

					Uri videoUri = Uri.parse(clip.getTitle());
					AttachedFile af = AttachedFile.fromUri(getApplicationContext(), videoUri);
					attachedFile = af;
					if(!clip.isExpired()) af.setFileName(clip.getPath());
				}catch(Exception err){

				}

			}
		}

		// Both drafts get the same flags and the same AttachedFile instance, so progress set once
		// during the upload shows in both broadcasts.
		draft.setAttachment(attachedFile);
		draft.setPostInForum(doPostInForum);
		draft.setPostInHaus(doPostInHaus);
		draft.setPostInPromo(doPostInPromo);
		draft.setPostInBenefactors(doPostInBenefactors);
		draft.setGroupIds(groupIds);
		draft.setForumGroupId(forumGroupId);
		draft.setHubGroupId(hausGroupId);

		draft2.setAttachment(attachedFile);
		draft2.setPostInForum(doPostInForum);
		draft2.setPostInHaus(doPostInHaus);
		draft2.setPostInPromo(doPostInPromo);
		draft2.setPostInBenefactors(doPostInBenefactors);
		draft2.setGroupIds(groupIds);
		draft2.setForumGroupId(forumGroupId);
		draft2.setHubGroupId(hausGroupId);

		repost.setTitle(title);
		repost.setBody(text);

		if(link!=null){
			List<LinkPreview> lks = new ArrayList<LinkPreview>();
			lks.add(link);
			repost.setLinks(lks);
		}

		repost.setAuthor(AppPreferences.getCurrentUserFromContext(getApplicationContext()));
		// Both drafts point at this locally built post until a server result replaces it.
		draft.setMainLocation(repost);
		draft2.setMainLocation(repost);



		Session session = ApiClientHolder.getClient(this.getApplicationContext());

		ArrayList<Long> r360Groups = new ArrayList<Long>();
		ArrayList<Long> r360Groups2 = new ArrayList<Long>();

		// Stored hub room, used as the HAUS target when no hubGroupId extra was given.
		Entity hausRoom = AppPreferences.getHubGroup(getApplicationContext());

		// HAUS target: the hubGroupId extra if present, otherwise the stored hub room's id; the
		// forum target comes only from forumGroupId.
		if(doPostInHaus){
			if(hausGroupId!=null) r360Groups.add(hausGroupId);
			else {
				if(hausRoom!=null){
					Long hausId = hausRoom.getId();
					r360Groups.add(hausId);
				}
			}
		}
		if(doPostInForum){
			if(forumGroupId!=null) r360Groups2.add(forumGroupId);
		}

		// Four outcomes: HAUS (with optional forum, promo, group and benefactors reposts), forum
		// only (with the same optional reposts), groups only (first group gets the full post, the
		// rest reposts), or none of these, which finishes both drafts at once.
		if(doPostInHaus){
			try{
				// START goes to both drafts even when only the HAUS post will be made.
				sendStatus(draft, Stage.START);
				sendStatus(draft2, Stage.START);
				// With no HAUS group resolved, both drafts get FAIL and the method returns; the
				// finally block still runs.
				if(r360Groups.size() > 0){
					draft.setGroupIds(r360Groups);
					draft2.setGroupIds(r360Groups2);
					// The file is uploaded once, and its server id is reused by the HAUS post and
					// by nothing else, since reposts carry only originalPost.
					if(attachedFile!=null){
						try {
							final long fileSize = attachedFile.getKnownSize();
							final long timeStamp = System.currentTimeMillis();
							final AttachedFile uploadingFile = attachedFile;

							String fileType = getContentResolver().getType(attachedFile.getLocalUri());
							String path = "files/upload/"+ timeStamp + "/folder/null";

							session.uploadFile(path, attachedFile.openInputStream(getApplicationContext()), attachedFile.getKnownSize(), attachedFile.getDisplayName(getApplicationContext()), fileType, false, new UploadCallback() {
								@Override
								public boolean isCancelled() {
									return false;
								}
								@Override
								public void onProgress(Integer bytes) {
									float percentage = ((float)uploadingFile.addBytes(bytes) / (float)fileSize)*100;
									uploadingFile.setProgress((int)percentage);
									sendStatus(draft, Stage.UPLOAD_UPDATE);
									sendStatus(draft2, Stage.UPLOAD_UPDATE);

								}
							});

							// poll until the server has registered the uploaded file
							for(int i=0; i < 10; i++){
								JSONObject serverFile = session.getSessionObject("files/progress/" + timeStamp, false).optJSONObject("file");
								if(serverFile!=null){
									mediaFile = CoreEntityFactory.parseFile(serverFile);
									break;
								}

								if(mediaFile==null) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e1) {
									}
								}
							}

						} catch (Exception e){
							sendStatus(draft, Stage.FAIL);
							sendStatus(draft2, Stage.FAIL);
							return;
						}

					}


				}else{
					sendStatus(draft, Stage.FAIL);
					sendStatus(draft2, Stage.FAIL);
					return;
				}

				// Exactly one of the two HAUS blocks below runs: this one when only the stored
				// room exists, the next one when the hubGroupId extra was given. postResult stays
				// null if the request fails, which skips every repost further down.
				JSONObject messageObject = null;
				Post2 postResult = null;
				if(hausRoom != null && hausGroupId == null){
					final PostDraft targetDraft = doPostInHaus ? draft : draft2;
					List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
					if(text!=null && text.trim().length()>0){
						params.add(new Pair<String,String>("body",text));
					}
					if(title!=null && title.length()>0) params.add(new Pair<String,String>("title",title));
					if(link!=null) params.add(new Pair<String,String>("linkId", ""+link.getId()));
					if(mediaFile!=null){
						params.add(new Pair<String,String>("attachments",mediaFile.getId().toString()));
						params.add(new Pair<String,String>("liveShot",""+liveShot));
					}
					params.add(new Pair<String,String>("group", hausRoom.getId().toString()));


					try{
						JSONObject results = session.postFormObject("intranet/messages/", params, false);
						if(results!=null && results.has("intranetmessage")){
							messageObject = results.getJSONObject("intranetmessage");
							try{
								postResult = CoreEntityFactory.parseBlogPost(messageObject);

								if(postResult!=null){
									// A returned parentId is promoted to id and originalId and
									// then cleared, so the result is held as a thread root: id 90
									// with parentId 88 becomes id 88, originalId 88, parentId
									// null.
									if(postResult.getParentId()!=null){
										postResult.setOriginalId(postResult.getParentId());
										postResult.setId(postResult.getParentId());
										postResult.setParentId(null);
									}
									// The Room carries only the group id.
									if(postResult.getGroupId()!=null){
										Room rr = new Room();
										rr.setId(postResult.getGroupId());
										postResult.setRoom(rr);
									}
									postResult.setPending(false);
									postResult.setStatus(1);
									List<LinkPreview> postLinks = postResult.getLinks();
									// Links from the intent are used only when the server returned
									// none.
									if(postLinks==null) postResult.setLinks(links);
								}
								targetDraft.setMainLocation(postResult);
								sendStatus(targetDraft, Stage.FINISHED_FOLLOWERS);

							}catch(Exception err){
								sendStatus(targetDraft, Stage.FAIL);
							}
						}


					}catch(Exception err){
						sendStatus(targetDraft, Stage.FAIL);
					}




				}

				if(hausGroupId!=null){
					List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
					if(text!=null && text.trim().length()>0){
						params.add(new Pair<String,String>("body",text));
					}
					if(title!=null && title.length()>0) params.add(new Pair<String,String>("title",title));
					if(link!=null) params.add(new Pair<String,String>("linkId", ""+link.getId()));
					if(mediaFile!=null){
						params.add(new Pair<String,String>("attachments",mediaFile.getId().toString()));
						params.add(new Pair<String,String>("liveShot",""+liveShot));
					}
					params.add(new Pair<String,String>("group", hausGroupId.toString()));
					try{
						JSONObject results = session.postFormObject("intranet/messages/", params, false);
						if(results!=null && results.has("intranetmessage")){
							messageObject = results.getJSONObject("intranetmessage");
							try{
								postResult = CoreEntityFactory.parseBlogPost(messageObject);

								if(postResult!=null){
									if(postResult.getParentId()!=null){
										postResult.setOriginalId(postResult.getParentId());
										postResult.setId(postResult.getParentId());
										postResult.setParentId(null);
									}
									if(postResult.getGroupId()!=null){
										Room rr = new Room();
										rr.setId(postResult.getGroupId());
										postResult.setRoom(rr);
									}
									postResult.setPending(false);
									postResult.setStatus(1);
									List<LinkPreview> postLinks = postResult.getLinks();
									if(postLinks==null) postResult.setLinks(links);

								}
								// This thread reload always asks for withoutLikes=true, unlike the
								// one in updateThread, which passes the extra through.
								if(getChildthread){
									try{
										String alt = "intranet/thread/"+ postResult.getId() + "/withMostRecentComment?onlyPointsSummary=true&viewMode=ftorhlu&convertMessageToHTML=false&withoutLikes=true";
										JSONObject threadObject = session.getSessionObject(alt, false);
										if(threadObject!=null){
											draft.setMainLocation(CoreEntityFactory.parseBlogPost(threadObject));
										}else{
											draft.setMainLocation(postResult);
										}

									}catch(Exception err){
										draft.setMainLocation(postResult);
									}
								}else{
									draft.setMainLocation(postResult);
								}
								sendStatus(draft, Stage.FINISHED_FOLLOWERS);
							}catch(Exception err2){

								sendStatus(draft, Stage.FAIL);
							}
						}


					}catch(Exception err){
						sendStatus(draft, Stage.FAIL);
					}


				}

				// The forum repost needs the HAUS result; after the normalization above
				// postResult's parentId is null, so originalPost is postResult's id, for example
				// "88".
				if(doPostInForum && forumGroupId!=null && postResult!=null){
					PostDraft targetDraft = draft2;
					List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
					params.add(new Pair<String,String>("group", forumGroupId.toString()));
					params.add(new Pair<String,String>("body", postResult.getBody()!=null ? postResult.getBody() : ""));

					Long parentId = postResult.getId();
					if(postResult.getParentId()!=null) parentId = postResult.getParentId();
					params.add(new Pair<String,String>("originalPost", parentId.toString()));

					try{
						JSONObject results = session.postFormObject("intranet/messages/", params, false);
						Post2 mpost = null;
						if(results.has("intranetmessage")){
							mpost = CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
						}
						// Any exception here, including one from a response without
						// intranetmessage, sends FAIL for draft2.
						Long threadId = mpost.getParentId();


						// draft2's result is rebuilt from the HAUS message JSON rather than from
						// the forum response, carrying the repost's thread id and the HAUS post's
						// author and created date.
						Post2 hausPost = CoreEntityFactory.parseBlogPost(messageObject);

						if(hausPost.getParentId()!=null){
							hausPost.setOriginalId(hausPost.getParentId());
							hausPost.setId(hausPost.getParentId());
							hausPost.setParentId(null);
						}

						if(hausPost.getGroupId()!=null){
							Room rr = new Room();
							rr.setId(hausPost.getGroupId());
							hausPost.setRoom(rr);
						}

						hausPost.setPending(false);
						hausPost.setStatus(1);
						hausPost.setOriginalAuthor(postResult.getAuthor());
						hausPost.setRepostThreadId(threadId);
						hausPost.setOriginalCreatedAt(postResult.getCreatedDate());

						List<LinkPreview> postLinks = hausPost.getLinks();
						if(postLinks==null) hausPost.setLinks(links);

						targetDraft.setMainLocation(hausPost);


						sendStatus(targetDraft, Stage.FINISHED_REPOST);
					}catch(Exception err){

						sendStatus(targetDraft, Stage.FAIL);
					}





				}
				// Promo repost goes to the room found by promoRoomId; failures are swallowed with
				// no broadcast, and the last promo post date is saved only when the request and
				// response check do not throw.
				if(doPostInPromo && postResult!=null){
					Entity roomx = RoomPermissions.findRoomAnywhere(RoomPermissions.promoRoomId);
					if(roomx!=null){
						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String,String>("group", roomx.getId().toString()));
						params.add(new Pair<String,String>("body", postResult.getBody()!=null ? postResult.getBody() : ""));
						Long parentId = postResult.getId();
						if(postResult.getParentId()!=null) parentId = postResult.getParentId();
						params.add(new Pair<String,String>("originalPost", parentId.toString()));
						try{
							JSONObject results = session.postFormObject("intranet/messages/", params, false);
							if(results.has("intranetmessage")){
								CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
							}

							AppPreferences.saveLastPromoPostDate(getApplicationContext());

						}catch(Exception err){

						}
					}

				}

				// Each group gets its own repost and saved date; a failure for one group does not
				// stop the loop for the others.
				if(groupIds!=null && groupIds.size() > 0 && postResult!=null){
					for(Long gid : groupIds){

						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String,String>("group", gid.toString()));
						params.add(new Pair<String,String>("body", postResult.getBody()!=null ? postResult.getBody() : ""));
						Long parentId = postResult.getId();
						if(postResult.getParentId()!=null) parentId = postResult.getParentId();
						params.add(new Pair<String,String>("originalPost", parentId.toString()));
						try{
							JSONObject results = session.postFormObject("intranet/messages/", params, false);
							if(results.has("intranetmessage")){
								CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
							}

							AppPreferences.saveLastPromoGroupPostDate(getApplicationContext(), gid);

						}catch(Exception err){

						}

					}
				}

				// Benefactors repost works like the promo one but saves no date.
				if(doPostInBenefactors && postResult!=null){
					Entity roomx = RoomPermissions.getBenefactorsRoom();
					if(roomx!=null){
						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String,String>("group", roomx.getId().toString()));
						params.add(new Pair<String,String>("body", postResult.getBody()!=null ? postResult.getBody() : ""));
						Long parentId = postResult.getId();
						if(postResult.getParentId()!=null){
							parentId = postResult.getParentId();
						}
						params.add(new Pair<String,String>("originalPost", parentId.toString()));
						try{
							JSONObject results = session.postFormObject("intranet/messages/", params, false);
							if(results.has("intranetmessage")){
								CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
							}

						}catch(Exception err){

						}
					}

				}

			}finally{
				// the header messages are dismissed whatever the outcome
				AppPreferences.markSeen(getApplicationContext(), AppPreferences.getCurrentUserFromContext(getApplicationContext()), InviteSharer.dismissableMessageKey("HAUS_HEADER_1"), true);
				AppPreferences.markSeen(getApplicationContext(), AppPreferences.getCurrentUserFromContext(getApplicationContext()), InviteSharer.dismissableMessageKey("HAUS_HEADER_2"), true);
			}



		}else{

			// draft2 is the target here; draft receives START, progress and FAIL but no finished
			// stage from this path.
			PostDraft targetDraft = draft2;
			if(doPostInForum){
				try{
					sendStatus(targetDraft, Stage.START);
					sendStatus(draft, Stage.START);
					// r360Groups2 is non-empty only when forumGroupId is set, so forumGroupId can
					// be used below without a check.
					if(r360Groups2.size() > 0){
						targetDraft.setGroupIds(r360Groups2);

						if(attachedFile!=null){
							try {
								final AttachedFile uploadingFile = attachedFile;
								final long fileSize = attachedFile.getKnownSize();
								final long timeStamp = System.currentTimeMillis();

								String fileType = getContentResolver().getType(attachedFile.getLocalUri());
								String path = "files/upload/"+ timeStamp + "/folder/null";

								session.uploadFile(path, attachedFile.openInputStream(getApplicationContext()), attachedFile.getKnownSize(), attachedFile.getDisplayName(getApplicationContext()), fileType, false, new UploadCallback() {
									@Override
									public boolean isCancelled() {
										return false;
									}
									@Override
									public void onProgress(Integer bytes) {
										float percentage = ((float)uploadingFile.addBytes(bytes) / (float)fileSize)*100;
										uploadingFile.setProgress((int)percentage);

										sendStatus(targetDraft, Stage.UPLOAD_UPDATE);
										sendStatus(draft, Stage.UPLOAD_UPDATE);

									}
								});

								// poll until the server has registered the uploaded file
								for(int i=0; i < 10; i++){
									JSONObject serverFile = session.getSessionObject("files/progress/" + timeStamp, false).optJSONObject("file");
									if(serverFile!=null){
										mediaFile = CoreEntityFactory.parseFile(serverFile);
										break;
									}

									if(mediaFile==null) {
										try {
											Thread.sleep(100);
										} catch (InterruptedException e1) {
										}
									}
								}

							} catch (Exception e){
								sendStatus(targetDraft, Stage.FAIL);
								sendStatus(draft, Stage.FAIL);
								return;
							}

						}

						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						if(text!=null && text.trim().length()>0){
							params.add(new Pair<String,String>("body",text));
						}
						if(title!=null && title.length()>0) params.add(new Pair<String,String>("title",title));
						if(link!=null) params.add(new Pair<String,String>("linkId", ""+link.getId()));
						if(mediaFile!=null){
							params.add(new Pair<String,String>("attachments",mediaFile.getId().toString()));
							params.add(new Pair<String,String>("liveShot",""+liveShot));
						}
						params.add(new Pair<String,String>("group", forumGroupId.toString()));

						// Stays null when the forum post fails, which skips the promo, group and
						// benefactors reposts that follow.
						Post2 postResult = null;
						try{
							JSONObject results = session.postFormObject("intranet/messages/", params, false);
							if(results!=null && results.has("intranetmessage")){
								postResult = CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
								if(postResult!=null){
									if(postResult.getParentId()!=null){
										postResult.setOriginalId(postResult.getParentId());
										postResult.setId(postResult.getParentId());
										postResult.setParentId(null);
									}
									if(postResult.getGroupId()!=null){
										Room rr = new Room();
										rr.setId(postResult.getGroupId());
										postResult.setRoom(rr);
									}
									postResult.setPending(false);
									List<LinkPreview> postLinks = postResult.getLinks();
									if(postLinks==null) postResult.setLinks(links);
									postResult.setStatus(1);
								}
								targetDraft.setMainLocation(postResult);
								sendStatus(targetDraft, Stage.FINISHED_REPOST);
							}
						}catch(Exception err){
							sendStatus(targetDraft, Stage.FAIL);
						}




						// Same promo, group and benefactors reposts as in the HAUS path, here
						// pointing at the forum post.
						if(doPostInPromo && postResult!=null){
							Entity roomx = RoomPermissions.findRoomAnywhere(RoomPermissions.promoRoomId);
							if(roomx!=null){
								params = new ArrayList<Pair<String, String>>();
								params.add(new Pair<String,String>("group", roomx.getId().toString()));
								params.add(new Pair<String,String>("body", postResult.getBody()!=null ? postResult.getBody() : ""));
								Long parentId = postResult.getId();
								if(postResult.getParentId()!=null) parentId = postResult.getParentId();
								params.add(new Pair<String,String>("originalPost", parentId.toString()));
								try{
									JSONObject results = session.postFormObject("intranet/messages/", params, false);
									if(results.has("intranetmessage")){
										CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
									}

									AppPreferences.saveLastPromoPostDate(getApplicationContext());

								}catch(Exception err){

								}
							}
						}

						if(groupIds!=null && groupIds.size() > 0 && postResult!=null){
							for(Long gid : groupIds){

								params = new ArrayList<Pair<String, String>>();
								params.add(new Pair<String,String>("group", gid.toString()));
								params.add(new Pair<String,String>("body", postResult.getBody()!=null ? postResult.getBody() : ""));
								Long parentId = postResult.getId();
								if(postResult.getParentId()!=null) parentId = postResult.getParentId();
								params.add(new Pair<String,String>("originalPost", parentId.toString()));
								try{
									JSONObject results = session.postFormObject("intranet/messages/", params, false);
									if(results.has("intranetmessage")){
										CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
									}

									AppPreferences.saveLastPromoGroupPostDate(getApplicationContext(), gid);

								}catch(Exception err){

								}

							}
						}

						if(doPostInBenefactors && postResult!=null){
							Entity roomx = RoomPermissions.getBenefactorsRoom();
							if(roomx!=null){
								params = new ArrayList<Pair<String, String>>();
								params.add(new Pair<String,String>("group", roomx.getId().toString()));
								params.add(new Pair<String,String>("body", postResult.getBody()!=null ? postResult.getBody() : ""));
								Long parentId = postResult.getId();
								if(postResult.getParentId()!=null) parentId = postResult.getParentId();
								params.add(new Pair<String,String>("originalPost", parentId.toString()));
								try{
									JSONObject results = session.postFormObject("intranet/messages/", params, false);
									if(results.has("intranetmessage")){
										CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
									}

								}catch(Exception err){

								}
							}

						}



					}else{
						sendStatus(targetDraft, Stage.FAIL);
						sendStatus(draft, Stage.FAIL);
						return;
					}
				}finally{
					// the header messages are dismissed whatever the outcome
					AppPreferences.markSeen(getApplicationContext(), AppPreferences.getCurrentUserFromContext(getApplicationContext()), InviteSharer.dismissableMessageKey("HAUS_HEADER_1"), true);
					AppPreferences.markSeen(getApplicationContext(), AppPreferences.getCurrentUserFromContext(getApplicationContext()), InviteSharer.dismissableMessageKey("HAUS_HEADER_2"), true);
				}

			}else if(groupIds!=null && groupIds.size() > 0){
				sendStatus(targetDraft, Stage.START);
				sendStatus(draft, Stage.START);
				if(attachedFile!=null){
					try {
						final long fileSize = attachedFile.getKnownSize();
						final long timeStamp = System.currentTimeMillis();
						final AttachedFile uploadingFile = attachedFile;

						String fileType = getContentResolver().getType(attachedFile.getLocalUri());
						String path = "files/upload/"+ timeStamp + "/folder/null";

						session.uploadFile(path, attachedFile.openInputStream(getApplicationContext()), attachedFile.getKnownSize(), attachedFile.getDisplayName(getApplicationContext()), fileType, false, new UploadCallback() {
							@Override
							public boolean isCancelled() {
								return false;
							}
							@Override
							public void onProgress(Integer bytes) {
								float percentage = ((float)uploadingFile.addBytes(bytes) / (float)fileSize)*100;
								uploadingFile.setProgress((int)percentage);

								sendStatus(targetDraft, Stage.UPLOAD_UPDATE);
								sendStatus(draft, Stage.UPLOAD_UPDATE);

							}
						});

						// poll until the server has registered the uploaded file
						for(int i=0; i < 10; i++){
							JSONObject serverFile = session.getSessionObject("files/progress/" + timeStamp, false).optJSONObject("file");
							if(serverFile!=null){
								mediaFile = CoreEntityFactory.parseFile(serverFile);
								break;
							}

							if(mediaFile==null) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e1) {
								}
							}
						}

					} catch (Exception e){
						sendStatus(targetDraft, Stage.FAIL);
						sendStatus(draft, Stage.FAIL);
						return;
					}

				}

				// the first group gets the full post, the others get reposts of it
				Post2 fullPost = null;
				// results and fullPost stay null until a full post succeeds, so with groups [5, 6,
				// 7] and a failed request for 5, group 6 gets the full post and group 7 a repost
				// of it. A response without intranetmessage also leaves fullPost null, so the next
				// group tries the full post again.
				JSONObject results =null;
				for(Long gid : groupIds){
					if(results==null || fullPost == null){
						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						if(text!=null && text.trim().length()>0){
							params.add(new Pair<String,String>("body",text));
						}
						if(title!=null && title.length()>0) params.add(new Pair<String,String>("title",title));
						if(link!=null) params.add(new Pair<String,String>("linkId", ""+link.getId()));
						if(mediaFile!=null){
							params.add(new Pair<String,String>("attachments",mediaFile.getId().toString()));
							params.add(new Pair<String,String>("liveShot",""+liveShot));
						}
						params.add(new Pair<String,String>("group", gid.toString()));
						try{
							results = session.postFormObject("intranet/messages/", params, false);
							if(results==null) continue;
							if(!results.has("intranetmessage")) continue;
							fullPost = CoreEntityFactory.parseBlogPost(results.getJSONObject("intranetmessage"));
							if(fullPost!=null){
								if(fullPost.getParentId()!=null){
									fullPost.setOriginalId(fullPost.getParentId());
									fullPost.setId(fullPost.getParentId());
									fullPost.setParentId(null);
								}


								if(fullPost.getGroupId()!=null){
									Room rr = new Room();
									rr.setId(fullPost.getGroupId());
									fullPost.setRoom(rr);
								}

								fullPost.setPending(false);
								List<LinkPreview> postLinks = fullPost.getLinks();
								if(postLinks==null) fullPost.setLinks(links);
								fullPost.setStatus(1);
							}
							// Each success, full post or repost, sends FINISHED_REPOST on the same
							// draft, so listeners may receive it several times.
							targetDraft.setMainLocation(fullPost);
							sendStatus(targetDraft, Stage.FINISHED_REPOST);
						}catch(Exception err){
							sendStatus(targetDraft, Stage.FAIL);
							continue;
						}

					}else{

						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String,String>("group", gid.toString()));
						params.add(new Pair<String,String>("body", fullPost.getBody()!=null ? fullPost.getBody() : ""));

						Long parentId = fullPost.getId();
						if(fullPost.getParentId()!=null) parentId = fullPost.getParentId();
						params.add(new Pair<String,String>("originalPost", parentId.toString()));
						try{
							JSONObject repostResults = session.postFormObject("intranet/messages/", params, false);
							if(repostResults.has("intranetmessage")){
								CoreEntityFactory.parseBlogPost(repostResults.getJSONObject("intranetmessage"));
							}


							// Only reposted groups save a last post date; the group that got the
							// full post does not.
							AppPreferences.saveLastPromoGroupPostDate(getApplicationContext(), gid);
							sendStatus(targetDraft, Stage.FINISHED_REPOST);
						}catch(Exception err){

						}

					}
				}

			}else{

				// No request is made, and both drafts go straight to their finished stages without
				// a START.
				sendStatus(draft, Stage.FINISHED_FOLLOWERS);
				sendStatus(targetDraft, Stage.FINISHED_REPOST);
			}



		}
	}



	/**
	 * Sent as its name string in the "what" extra: START, then any number of UPLOAD_UPDATE, then
	 * FAIL or one of the two finished stages.
	 */
	public enum Stage {
		START, UPLOAD_UPDATE, FAIL, FINISHED_FOLLOWERS, FINISHED_REPOST
	}

	/**
	 * Broadcast action for status updates; onHandleWork replaces it from the intentFilter extra,
	 * and because it is a field the new value stays for later work handled by the same instance.
	 */
	String action = "cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES";

	/**
	 * Entry point for callers; the extras on postIntent drive every choice made in onHandleWork
	 * and below.
	 */
	public static void submitPost(Context context, Intent postIntent){
		JobIntentService.enqueueWork(context, PostService.class, JOB_ID, postIntent);
	}

	/**
	 * Sends each draft update by LocalBroadcastManager, so only receivers in this app process
	 * registered for the current action see it; it is also called from the upload callback on
	 * every progress step.
	 */
	private void sendStatus(PostDraft draft, Stage stage){
		Intent i = new Intent();
		i.setAction(action);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM", draft);
		i.putExtra("what", stage.toString());
		LocalBroadcastManager.getInstance(PostService.this).sendBroadcast(i);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		// Without a current user nothing is posted and nothing is broadcast.
		if(AppPreferences.getCurrentUserFromContext(getApplicationContext())==null) return;
		if(intent.hasExtra("intentFilter")) action = intent.getStringExtra("intentFilter");
		// A non-blank editThreadJson that parses to a post selects edit mode; malformed JSON is
		// swallowed, and a parse that yields no post also falls through to createPost.
		String editThreadJson = intent.getStringExtra("editThreadJson");
		Post2 post = null;
		try{
			if(editThreadJson!=null && editThreadJson.trim().length()>0){
				JSONObject threadJson = new JSONObject(editThreadJson);
				post = CoreEntityFactory.parseBlogPost(threadJson);
			}

		}catch (JSONException e){

		}
		if(post==null){
			createPost(intent);
		}else{
			updateThread(intent, post, editThreadJson);
		}


	}

	@Override
	protected String getTag() {
		return TAG;
	}


	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
