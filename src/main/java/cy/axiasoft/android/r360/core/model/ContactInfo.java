package cy.axiasoft.android.r360.core.model;

/**
 * Contact details held as plain strings with no validation or formatting. Name, email, office and
 * home have setters but no getters here.
 */
public class ContactInfo extends Entity {

	private String name;
	private String phone;
	private String mobile;
	private String email;
	private String office;
	private String fax;
	private String home;
	
	public String getPhone() {
		return phone;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public String getFax() {
		return fax;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setOffice(String office) {
		this.office = office;
	}
	
	public void setHome(String home) {
		this.home = home;
	}
	
	public void setFax(String fax) {
		this.fax = fax;
	}
}
