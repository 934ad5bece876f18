/*
 * Profile data with bio, location, name and a verified flag; the flag can be set but has no getter
 * here.
 */
package cy.axiasoft.android.r360.core.model;

public class Profile extends Entity {

	private static final long serialVersionUID = -8020138753388762468L;
	private String bio;
	private String location;
	private String name;
	private boolean verified;
	
	
	public String getBio() {
		return bio;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setBio(String bio) {
		this.bio = bio;
	}
	
	public String getName() {
		return name;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
