/*
 * Forum kinds, each paired with a string value. fromValue compares that value exactly and
 * case-sensitively, returning null when nothing matches, a null argument included.
 */
package cy.axiasoft.android.r360.core.model;

public enum ForumType {
	PRIVATE("private"),
	PUBLIC("public"),
	SUPPORT("asupport"),
	NEWSANDUPDATES("newsandupdates"),
	FEDBACKFORUM("feedbackforum"),
	WELCOME("welcome"),
	WEBRING("webring"), PERSONAL("personal"), 
	NODE_GLOBAL("nodeGlobal"),
	CONVERSATION("conversation"),
	PORTFOLIO("portfolio")
	;
	
	private String value;
	private ForumType(String value){
		this.value=value;
	}
	
	public static ForumType fromValue(String value){
		for(ForumType type:ForumType.values()){
			if(type.value.equals(value)){
				return type;
			}
		}
		return null;
	}
	
	public String getValue(){
		return value;
	}
}
