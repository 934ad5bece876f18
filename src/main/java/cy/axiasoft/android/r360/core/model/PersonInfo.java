package cy.axiasoft.android.r360.core.model;

public class PersonInfo extends Entity {

	private Long entryId;

	private Member person;

	/**
	 * These start empty rather than null, though the setters still accept null.
	 */
	private String label = "", note = "";

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the contactId
	 */
	public Long getId() {
		// The id lives in entryId; setId writes the same field.
		return entryId;
	}

	/**
	 * @return the person
	 */
	public Member getPerson() {
		return person;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param contactId the contactId to set
	 */
	public void setId(Long contactId) {
		this.entryId = contactId;
	}

	/**
	 * @param person the person to set
	 */
	public void setPerson(Member person) {
		this.person = person;
	}

}
