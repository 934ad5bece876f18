package cy.axiasoft.android.r360.core.model;

/**
 *
 * Enumeration to match forums and hubs categorization
 *
 *
 */
public enum ForumCategory {
	/**
	 * name() and valueOf use these spellings exactly, underscores and case included, so renaming
	 * changes their string form.
	 */
	Team_News, Team_Penthaus, Team_Chat, Team_Abroad,
	General_Football, Betting_and_Gambling, Player_Chat, Team_History
}
