/*
 * Models one mail message: sender fields, recipient lists, mailbox, thread id, flags, counters,
 * and related contact and attachment lists. Setting the to or cc list also computes two cached
 * strings for it through Recipient: one for display and one holding addresses only. This way
 * readers such as getToDisplay do no formatting of their own. Attachment, like and comment
 * counters are clamped to zero or more, and addContact creates the contacts list on first use.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message2 extends Entity {

	private static final long serialVersionUID = -3815518719313691286L;

	private String from;
	private String fromName;
	private String subject;
	private String preview;
	private MailAccount mailbox;
	private Date date;
	private Long threadId;
	private List<Recipient> to;
	private List<Recipient> cc;
	private List<Basket> baskets;
	private String replyTo;
	/**
	 * These four strings are caches filled only by setCc and setTo; they have no setters of their
	 * own.
	 */
	private String ccAddresses;
	private String ccDisplay;
	private String toAddresses;
	private String toDisplay;
	private boolean flagged = false;
	private boolean important = false;
	/**
	 * No initializer, so it starts as false like any boolean field.
	 */
	private boolean read;
	private Stats status;
	private List<Room> contacts;
	private int unreadCount;
	private List<Room> replyContacts;
	private List<Room> forwardContacts;
	private List<MediaFile> attachments;
	private MediaFile sender;

	public void setAttachmentCount(int attachmentCount) {
		// Negative counts are stored as 0, e.g. -1 becomes 0; likeCount and commentCount below
		// follow the same rule.
		this.attachmentCount = attachmentCount < 0 ? 0 : attachmentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount < 0 ? 0 : commentCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount < 0 ? 0 : likeCount;
	}

	private int attachmentCount = 0;
	private int likeCount = 0;
	private int commentCount = 0;
	private boolean pinned = false;


	public void setStatus(Stats status) {
		this.status = status;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setSender(MediaFile sender) {
		this.sender = sender;
	}

	public void setReplyContacts(List<Room> replyContacts) {
		this.replyContacts = replyContacts;
	}

	public void setAttachments(List<MediaFile> attachments) {
		this.attachments = attachments;
	}

	public void setMailbox(MailAccount mailbox) {
		this.mailbox = mailbox;
	}


	public void setForwardContacts(List<Room> forwardContacts) {
		this.forwardContacts = forwardContacts;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setCc(List<Recipient> cc) {
		this.cc = cc;
		// Only a non-null list refreshes the caches; passing null clears cc but leaves ccDisplay
		// and ccAddresses holding the previous list's text.
		if (cc != null) {
			ccDisplay = Recipient.formatRecipients(cc);
			ccAddresses = Recipient.formatAddresses(cc);
		}
	}

	public void setTo(List<Recipient> to) {
		this.to = to;
		// Same rule as setCc: a null list leaves toDisplay and toAddresses unchanged.
		if (to != null) {
			toDisplay = Recipient.formatRecipients(to);
			toAddresses = Recipient.formatAddresses(to);
		}
	}

	public void addContact(Room contact) {
		// Lazy creation lets addContact be called before any setContacts; a list passed to
		// setContacts is appended to directly.
		if (contacts == null)
			contacts = new ArrayList<Room>();
		contacts.add(contact);
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFrom() {
		return from;
	}


	public void setThreadId(Long threadId) {
		this.threadId = threadId;
	}


	public String getFromName() {
		return fromName;
	}


	public String getPreview() {
		return preview;
	}

	public MailAccount getMailbox() {
		return mailbox;
	}

	/**
	 * Returns the cc recipients of the given type, formatted for display.
	 *
	 * @param type
	 * @return String
	 */
	public String formatRecipients(RecipientType type) {
		// With a null type every cc recipient is included; a null cc list gives an empty string;
		// the to list is never consulted.
		return Recipient.formatRecipientsOfType(cc, type);
	}

	public String getToDisplay() {
		return toDisplay;
	}

	public String getSubject() {
		return subject;
	}

	public void setBaskets(List<Basket> baskets) {
		this.baskets = baskets;
	}

	/**
	 * Writes unreadCount with no clamp, unlike the other counters.
	 */
	public void setCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public void setContacts(List<Room> contacts) {
		this.contacts = contacts;
	}

	public void setDate(Date date) {
		this.date = date;
	}


    private int plateCountPast;

    public void setPlateCountPast(int plateCountPast) {
        this.plateCountPast = plateCountPast;
    }
}
