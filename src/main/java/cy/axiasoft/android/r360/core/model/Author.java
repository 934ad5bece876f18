/*
 * Contact record with email, name, activity, adjust and time zone fields. It is matched against
 * search text by containsChars and compared by email alone in equals.
 */
package cy.axiasoft.android.r360.core.model;

public class Author extends Entity {
	
	private String email;
	private String name;
	private boolean active;
	
	public String getEmail() {
		return email;
	}
	
	public boolean containsChars(String searchChars){
		// A null, empty or whitespace-only search matches every author.
		if(searchChars==null || searchChars.trim().length()<=0) return true;
		
		// Case-insensitive substring test on the name, then on the email, e.g. "AN" matches any
		// name containing "an"; both fields must be non-null once a search text is given.
		return name.toLowerCase().indexOf(searchChars.toLowerCase())>=0 || email.toLowerCase().indexOf(searchChars.toLowerCase())>=0? true:false;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Equal when getEmail() values are equal, so this author's email must be non-null; non-Author
	 * objects are never equal.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof Author){
			Author contact=(Author)o;
		return getEmail().equals(contact.getEmail());
		}else{
		return false;
		}
	}	
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

    private boolean adjust;

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }

    private String gmt;

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }
}
