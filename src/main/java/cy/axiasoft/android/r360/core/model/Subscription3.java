package cy.axiasoft.android.r360.core.model;

import java.util.Date;

/**
 *
 * Subscription record with a type, validity dates and an active flag
 *
 *
 */
public class Subscription3 extends Entity {

	private static final long serialVersionUID = 7844559968029260352L;

	private Long recordId;

	private Date startDate, endDate;

	private String typeCode, reference;

	/**
	 * Inactive unless setActive(true) is called.
	 */
	private boolean active = false;


	/**
	 * @return the recordId
	 */
	public Long getRecordId() {
		return recordId;
	}


	/**
	 * @return the type
	 */
	public MemberRole getType() {
		// A null typeCode gives null; any other value goes to MemberRole.fromValue.
		if (typeCode != null) {
			return MemberRole.fromValue(typeCode);
		}
		return null;
	}


	@Override
	public boolean equals(Object o) {
		// Equality rests on recordId alone. A record with a null recordId equals nothing, itself
		// included.
		if(!(o instanceof Subscription3)) {
			return false;
		}
		Subscription3 other = (Subscription3)o;
		return (getRecordId() != null
				&& getRecordId().equals(other.getRecordId()));
	}

	/**
	 * @return the typeCode
	 */
	public String getTypeCode() {
		return typeCode;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @param recordId the recordId to set
	 */
	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @param reference the reference to set
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * @param typeCode the typeCode to set
	 */
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	/** The role asked for when the membership was made locally (a MemberRole value). */
	private String requestedRole;

	public String getRequestedRole() {
		return requestedRole;
	}

	public void setRequestedRole(String requestedRole) {
		this.requestedRole = requestedRole;
	}
}
