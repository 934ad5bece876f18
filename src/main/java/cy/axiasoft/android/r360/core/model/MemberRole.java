/*
 * Member roles with levels 0 to 8 and string values; fromValue maps a value back to its role and
 * returns null on no match.
 */
package cy.axiasoft.android.r360.core.model;

public enum MemberRole {
    READ_ONLY(0,"readOnly"), 
    READ_ONLY_CAN_INVITE(1,"readOnly.invite"), 
    REPLY_ONLY(2,"replyOnly"),
    MEMBER(3,"member"), 
    ADVANCED_MEMBER(4,"advanced.member"), 
    MODERATOR(5,"moderator"), 
    MANAGER(6,"manager"), 
    SUPPORTER(7,"supporter"),
    OWNER(8,"owner")
	;
	
	private int level;
	private String value;
	private MemberRole(int level,String value){
		this.level=level;
		this.value=value;
	}
	
	public static MemberRole fromValue(String value){
		for(MemberRole position:MemberRole.values()){
			if(position.value.equals(value)){
				return position;
			}
		}
		return null;
	}
	
	public String getValue(){
		return value;
	}
	
	public int getLevel(){
		return level;
	}
	
	public boolean isAdmin(){
		// Only OWNER and MANAGER count as admin; the check compares levels, and each role has its
		// own level.
		return this.level==OWNER.level || this.level==MANAGER.level;
	}
}
