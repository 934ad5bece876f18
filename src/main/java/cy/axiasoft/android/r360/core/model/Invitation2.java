package cy.axiasoft.android.r360.core.model;

public class Invitation2 extends Entity {

	/**
	 * Response enumerator
	 *
	 *
	 */
	public enum Response2 {
		/**
		 * Event2.setResponses files invitations by these three values; a null response lands in no
		 * list.
		 */
		yes, no, maybe
	};

	Member contact;

	Response2 response;

	/**
	 * @return the response
	 */
	public Response2 getResponse() {
		return response;
	}

	/**
	 * @param response
	 *            the response to set
	 */
	public void setResponse(Response2 response) {
		this.response = response;
	}

	/**
	 * @return the contact
	 */
	public Member getContact() {
		return contact;
	}

	/**
	 * @param contact
	 *            the contact to set
	 */
	public void setContact(Member contact) {
		this.contact = contact;
	}

}
