/*
 * Carries one post through composing and sending: main and alternate locations, visibility, author
 * room, attachment, payload and the targets it goes to. Targets come from explicit forum and group
 * id lists and from the author's room id. The forum and hub group ids count as targets only while
 * their postIn flags are set. matchesId and getAllTargetIds read these sources in the same order,
 * and putPostExtras copies flags and ids into an Intent for the posting service.
 */
package cy.axiasoft.android.football.pandahaus.model;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class PostDraft extends Entity {

	private static final long serialVersionUID = -6758376586701187908L;

	private Post2 mainLocation;

	private Post2 alternateLocation;

	private Draft visibility;

	private Room author;
	boolean anonymous = false;
	/**
	 * Starts as an empty list while groupIds starts null. setForumIds can still replace it with
	 * null, so readers check both for null.
	 */
	private List<Long> forumIds = new ArrayList<Long>();;
	private String groupName = null;

	private Long replyToId = null;

	private AttachedFile attachment = null;

	/**
	 * JSON of the thread being edited; putEditExtras sends it under "editThreadJson".
	 */
	private String editThreadJson;

	/**
	 * Can hold any object. prepare fills it with mainLocation while it is still null.
	 */
	private Object payload;

	/**
	 * Flags that choose extra destinations. postInForum and postInHaus also decide whether
	 * forumGroupId and hubGroupId count as targets.
	 */
	private boolean postInForum = false;
	private boolean postInHaus = false;
	private boolean postInPromo = false;
	private boolean postInPitches = false;
	private boolean postInBenefactors = false;

	private Long forumGroupId = null;
	private Long hubGroupId = null;

	/**
	 * Always false, so two drafts are reported as differing in content even when identical.
	 */
	@Override
	public boolean areContentsTheSame(Entity another) {
		return false;
	}

	ArrayList<Long> groupIds = null;

    public boolean isPostInPitches() {
        return postInPitches;
    }

    /**
     * Checks forum ids, group ids, the forum group, the hub group and then the author's room id.
     * For example, with forumGroupId 7 but postInForum false, matchesId(7) is false unless 7 is in
     * a list or is the author id.
     */
    public boolean matchesId(Long _id) {
		if(_id == null) {
			return false;
		}
        if(forumIds != null && forumIds.contains(_id)) {
            return true;
        } else if(groupIds != null && groupIds.contains(_id)) {
            return true;
        } else if(postInForum && forumGroupId != null && forumGroupId.equals(_id)) {
            return true;
        } else if(postInHaus && hubGroupId != null && hubGroupId.equals(_id)) {
            return true;
        } else if(author != null && author.getId() != null && author.getId().equals(_id)) {
            return true;
        }
		return false;
	}

	/**
	 * Receivers must read these exact keys, including "doPostInHAUS". The Long ids go through the
	 * Serializable overload, so a null id is stored as null instead of being unboxed.
	 */
	public void putPostExtras(Intent params) {
		params.putExtra("doPostInForum",isPostInForum());
		params.putExtra("doPostInHAUS",isPostInHaus());
		params.putExtra("doPostInPromo",isPostInPromo());
        params.putExtra("doPostInPitches",isPostInPitches());
		params.putExtra("doPostInBenefactors",isPostInBenefactors());
		params.putExtra("doPostInGroups",getGroupIds());
		params.putExtra("forumGroupId",forumGroupId);
		params.putExtra("hubGroupId",hubGroupId);
	}
	
	public void setAttachment(AttachedFile attachment) {
		this.attachment = attachment;
	}

	/**
	 * Adds the JSON of the thread being edited, then the same extras as a new post.
	 */
	public void putEditExtras(Intent params) {
		params.putExtra("editThreadJson", getEditThreadJson());
		putPostExtras(params);
	}

	public void setMainLocation(Post2 mainLocation) {
		this.mainLocation = mainLocation;
	}

	public void setGroupIds(ArrayList<Long> groupIds) {
		this.groupIds = groupIds;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setEditThreadJson(String editThreadJson) {
		this.editThreadJson = editThreadJson;
	}

	public void setForumGroupId(Long forumGroupId) {
		this.forumGroupId = forumGroupId;
	}

	public void setAuthor(Room author) {
		this.author = author;
	}

	public void setHubGroupId(Long hubGroupId) {
		this.hubGroupId = hubGroupId;
	}

	public void setReplyToId(Long replyToId) {
		this.replyToId = replyToId;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public void setForumIds(List<Long> forumIds) {
		this.forumIds = forumIds;
	}

	/**
	 * Collects ids in the order forumIds, groupIds, forum group, hub group, author, and keeps
	 * duplicates. For example, forumIds [3, 5] with no group ids, postInHaus with hub group 9 and
	 * author 3 give [3, 5, 9, 3].
	 */
	public List<Long> getAllTargetIds() {
		List<Long> _ids = new ArrayList<Long>();
		if(forumIds != null) {
			_ids.addAll(forumIds);
		}
		if(groupIds != null) {
			_ids.addAll(groupIds);
		}
		if(postInForum) {
			if(forumGroupId != null) {
				_ids.add(forumGroupId);
			}
		}
		if(postInHaus) {
			if(hubGroupId != null) {
				_ids.add(hubGroupId);
			}
		}
		if(author!= null && author.getId() != null) {
			_ids.add(author.getId());
		}
		return _ids;
	}

	public void setPostInBenefactors(boolean postInBenefactors) {
		this.postInBenefactors = postInBenefactors;
	}

	public void setPostInForum(boolean postInForum) {
		this.postInForum = postInForum;
	}

	public void setPostInHaus(boolean postInHaus) {
		this.postInHaus = postInHaus;
	}

	public AttachedFile getAttachment() {
		return attachment;
	}

	public void setPostInPromo(boolean postInPromo) {
		this.postInPromo = postInPromo;
	}

	public Post2 getMainLocation() {
		return mainLocation;
	}

	public ArrayList<Long> getGroupIds() {
		return groupIds;
	}

	public String getEditThreadJson() {
		return editThreadJson;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Object getPayload() {
		return payload;
	}

	public String getGroupName() {
		return groupName;
	}

	public Draft getVisibility() {
		return visibility;
	}

	/**
	 * The published post: the main location of a copy broadcast with a FINISHED stage (its group
	 * name, which the receivers set from the broadcast's "what"); null while it is being sent or
	 * when it failed.
	 */
	public Post2 getParentDraft() {
		boolean published = PostService.Stage.FINISHED_FOLLOWERS.name().equals(groupName)
				|| PostService.Stage.FINISHED_REPOST.name().equals(groupName);
		return published ? mainLocation : null;
	}

	public Post2 getAlternateLocation() {
		return alternateLocation;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public boolean isPostInBenefactors() {
		return postInBenefactors;
	}

	public void setVisibility(Draft visibility) {
		this.visibility = visibility;
	}

	public boolean isPostInForum() {
		return postInForum;
	}

	public boolean isPostInHaus() {
		return postInHaus;
	}

	public void setAlternateLocation(Post2 alternateLocation) {
		this.alternateLocation = alternateLocation;
	}

	public boolean isPostInPromo() {
		return postInPromo;
	}

	/** The PostService stage this copy was broadcast with (the broadcast's "what" extra). */
	private String stage;

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	/**
	 * Readies a copy received in a broadcast for listing: when it carries no local message yet,
	 * the main location stands in for it.
	 */
	public void prepare() {
		if (payload == null) {
			payload = mainLocation;
		}
	}

	/**
	 * Drops the composer's saved state for the draft's room (kept under
	 * "conversationSaveData_" + room id), once the draft has been posted.
	 */
	public void discard() {
		// Without a room id there is no key to clear, so nothing is removed.
		if (author != null && author.getId() != null) {
			AppPreferences.getBundleQ().remove("conversationSaveData_" + author.getId());
		}
	}
	
}
