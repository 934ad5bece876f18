/*
 * Entity holding a start date, an owner and an end owner, plus a ban date that has a setter and no
 * getter.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

 public class Period extends Entity {
	
	Date startDate;
	Member owner;
	Member endOwner;
	
	public Date getStartDate() {
		return startDate;
	}
	
	public Member getOwner() {
		return owner;
	}
	
	public Member getEndOwner() {
		return endOwner;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public void setOwner(Member owner) {
		
		this.owner = owner;
	}
	
	public void setEndOwner(Member endOwner) {
		this.endOwner = endOwner;
	}

    private Date banDate;

    public void setBanDate(Date banDate) {
        this.banDate = banDate;
    }
}
