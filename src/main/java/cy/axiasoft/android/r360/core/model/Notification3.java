/*
 * Represents one notification: its NotificationType, date, origin, texts, images, linked people
 * and objects, and flags. Most members are plain accessors. Several fields are package-private, so
 * classes in the same package can reach them without accessors. The origin string drives isLocal
 * and isVisitor. buildDisplayText combines those with the type, the detail text, the subtitle, the
 * picture and the thumbnail into one line set between two names. getId never returns null, because
 * it substitutes the current System.nanoTime value when no id is stored.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Notification3  extends Entity {

	/**
	 * Each constant's name is also its text form through name() and valueOf, so renaming one
	 * changes that text; unknown is the first constant, at ordinal 0.
	 */
	public enum NotificationType{
		unknown,
		new_post,
		public_post,
		giftpack_promotion,
		new_invitation_received,
		new_file_received,
		calendar_event_updated,
		new_mail_received,
		invitation_accepted,
		invitation_canceled,
		invitation_rejected,
		invitation_link_or_code_used,
		invitation_autojoined,
		invitation_autojoin,
		invitation_auto_processed,
		profile_information_changed,
		project_deleted,
		project_ownership_changed,
		project_split,
		project_merge,
		project_member_remove,
		project_archived,
		project_dearchived,
		project_role_assigned,
		project_member_leave,
		project_costcenter_lost,
		project_costcenter_changed,
		post_reply,
		login_tracked,
		contact_requested,
		contact_approved,
		contact_declined,
		highlight_post_readed,
		cost_center_deleted,
		sub_cost_center_added,
		sub_cost_center_removed,
		cost_center_user_added,
		cost_center_user_removed,
		cost_center_request_rejected,
		cost_center_ownership_changed,
		project_join,
		blog_like,
		blog_extended_like,
		blog_repost,
		points_give,
		registered_accepted_invitation_pts,
		accepted_invitation_pts,
		sent_invitation_pts,
		blog_comment_like,
		first_hub_post_pts,
		registered_with_shortcut_points,
		match_started,
		match_yellowcard,
		match_redcard,
		match_yellowred,
		match_goal,
		match_ended,
		match_ht_stop,
		match_ht_start,
		match_prediction_score,
		match_prediction_outcome,
		next_scorer_prediction,
		first_match_post_pts,
		match_pre15_start,
		match_lineup_received,
		tokens_received,
		contact_joined_by_followcode,
		registered_sent_invitation_pts,
		daily_leaderboard,
		events_digest_message,
		plain_message,
		payer_notification,
		swap_tokens
	}

	private static final long serialVersionUID = -3094738777786531353L;
	private NotificationType type;
	private Date date;
	private String origin; // compared against "local" and "visitor"
	private String place;
	private String name;
	/**
	 * No access modifier, as with headline, alias, source, level, subtype, label, caption, read,
	 * priority, senderName and footer, so same-package code can change these fields directly.
	 */
	String description;
	private String imageUrl;
	private String link;
	private Message2 message;
	private Room author;
	private String body;
	private String detail;
	/**
	 * getKind of this object is the fallback middle text in buildDisplayText when the detail text
	 * gives none.
	 */
	private Reminder subtitle;
	/**
	 * Its label is the first choice for the middle text of buildDisplayText.
	 */
	private Interval detailText;
	String headline;
	private ExternalRef picture;
	private ExternalRef thumbnail;
	String alias;
	private Member contact;
	private Member owner;
	Label source;
	private Post2 context;
	private boolean deleted;
	private Invitation settings;
	private MediaFile target;
	private String summary;
	int level;
	int subtype;
	String label;
	String caption;
	/**
	 * Starts unread; only setRead changes it through this class.
	 */
	boolean read = false;
	int priority;
	String senderName;
	String footer;
	private String preview;
	private Draft reference;
	private PointEntry payload;

	public NotificationType getType() {
		return type;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPlace() {
		return place;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public Interval getDetailText() {
		return detailText;
	}

	public void setDetailText(Interval detailText) {
		this.detailText = detailText;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public MediaFile getTarget() {
		return target;
	}

	public String getLink() {
		return link;
	}

	public void setType(NotificationType type) {
		this.type = type;
	}

	public boolean isVisitor() {
		// Exact, case-sensitive comparison: a null origin, or one such as "Visitor", makes both
		// isVisitor and isLocal return false.
		return "visitor".equals(origin);
	}

	public boolean isLocal() {
		return "local".equals(origin);
	}

	public void setSource(Label source) {
		this.source = source;
	}

	public Date getDate() {
		return date;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setPicture(ExternalRef picture) {
		this.picture = picture;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setThumbnail(ExternalRef thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	protected boolean canSaveJson() {
		return true;
	}

	public Member getContact() {
		return contact;
	}

	public void setContact(Member contact) {
		this.contact = contact;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}



	@Override
	public Long getId() {
		if (super.getId() == null)
			return System.nanoTime();

		return super.getId();
	}

	public Room getAuthor() {
		return author;
	}

	public Draft getReference() {
		return reference;
	}

	public ExternalRef getPicture() {
		return picture;
	}

	public Reminder getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(Reminder subtitle) {
		this.subtitle = subtitle;
	}

	public ExternalRef getThumbnail() {
		return thumbnail;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setAuthor(Room author) {
		this.author = author;
	}


	public Member getOwner() {
		return owner;
	}

	public void setOwner(Member owner) {
		this.owner = owner;
	}

	public Label getSource() {
		return source;
	}


	public Post2 getContext() {
		return context;
	}

	public void setContext(Post2 context) {
		this.context = context;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Builds the text placed between the picture name and the thumbnail name,
	 * taken from the detail text or else from the subtitle.
	 */
	public String buildDisplayText(){

		// Stays null until one source yields text; the null is what lets the subtitle branch and
		// the final fallback know nothing was found yet.
		String mText = null;
		// A null or whitespace-only label falls through to the subtitle branch.
		if(detailText!=null && detailText.getLabel()!=null && detailText.getLabel().trim().length()>0){
			// Removes every '[' and ']' and pads one space on each side, e.g. label " [2-1] "
			// trims to "[2-1]", loses its brackets and becomes " 2-1 ".
			mText = " " + detailText.getLabel().trim().replace("[","").replace("]","") + " ";
			//ONLY CHANGE FOR GOALS
			if(NotificationType.match_goal.equals(this.type)){
				// Splits on every hyphen: " 2-1 " gives " 2" and "1 ". Text with more hyphens
				// yields more parts, but only the first two are used. Text with no hyphen gives
				// one part and is kept as it is.
				String[] result = mText.split("-");
				if(result.length >=2){
					// Local origin brackets the first part, giving " [2] - 1 "; visitor origin
					// brackets the second, giving " 2 - [1] "; any other origin keeps " 2-1 ".
					if(isLocal()){
						mText = " " + "[" + result[0].trim() + "] - " + result[1].trim() + " ";
					} else if(isVisitor()){
						mText = " " + result[0].trim() + " - [" + result[1].trim() + "] ";
					}
				}
			}
		}

		// Consulted only when the detail text gave nothing; the subtitle's kind goes through the
		// same bracket removal, padding and match_goal handling as above.
		if(mText==null && subtitle!=null && subtitle.getKind()!=null && subtitle.getKind().trim().length()>0){
			mText = " " + subtitle.getKind().trim().replace("[","").replace("]","")+ " ";
			//ONLY CHANGE FOR GOALS
			if(NotificationType.match_goal.equals(this.type)){
				String[] result = mText.split("-");
				if(result.length >=2){
					if(isLocal()){
						mText = " " + "[" + result[0].trim() + "] - " + result[1].trim() + " ";
					} else if(isVisitor()){
						mText = " " + result[0].trim() + " - [" + result[1].trim() + "] ";
					}
				}
			}
		}
		if(mText==null){
			// Fallback when neither the detail text nor the subtitle has non-blank text.
			mText = "  -  ";
		}
		// Picture and thumbnail must both be set, since getName is called on each; with names "A"
		// and "B" the local goal example yields "A [2] - 1 B".
		return  getPicture().getName()  + mText + getThumbnail().getName();
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getHeadline() {
		return headline;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setReference(Draft reference) {
		this.reference = reference;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getDescription() {
		return description;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setPayload(PointEntry payload) {
		this.payload = payload;
	}

	public PointEntry getPayload() {
		return payload;
	}

	public String getAlias() {
		return alias;
	}

	public void setMessage(Message2 message) {
		this.message = message;
	}

	public void setSettings(Invitation settings) {
		this.settings = settings;
	}

	public void setTarget(MediaFile target) {
		this.target = target;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

    /**
     * Shares the Interval type with detailText but is held separately, and buildDisplayText does
     * not read it.
     */
    private Interval gameEvent;

    public Interval getGameEvent() {
        return gameEvent;
    }

    public void setGameEvent(Interval gameEvent) {
        this.gameEvent = gameEvent;
    }
}
