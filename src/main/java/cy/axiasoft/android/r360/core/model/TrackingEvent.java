/*
 * Lists analytics event kinds, each with a fixed human-readable label returned by getLabel. Labels
 * are not derived from the constant names and often differ from them in case, punctuation or
 * wording, so code that needs the text must call getLabel rather than name() or toString(), which
 * return the constant name. The enum offers no lookup from a label back to its constant; that
 * would take a scan over values().
 */
package cy.axiasoft.android.r360.core.model;

public enum TrackingEvent{
	
	Fameus_Button_Pressed("Fameus Button Pressed"),
	/**
	 * The label writes the number as "13th", which does not appear in the constant name.
	 */
	Thirtheenth_FLOOR_Tab_Pressed("13th FLOOR Tab Pressed"),
	Added_Post_Comment("Added Post Comment"),
	Added_Dispute("Added Dispute"),
	Added_Updated_Room("Added/Updated Room"),
	Added_Updated_Event("Added/Updated Event"),
	ALL_CONTENT_Tab_Pressed("ALL CONTENT Tab Pressed"),
	ALL_HUB_CONTENT_Tab_Pressed("ALL HUB CONTENT Tab Pressed"),
	ALL_PEOPLE_Tab_Pressed("ALL PEOPLE Tab Pressed"),
	Article_Posted("Article Posted"),
	Blocked_contact("Blocked contact"),
	Camera_Video_Button_Pressed("Camera/Video Button Pressed"),
	Deleted_Post("Deleted Post"),
	Deleted_Question("Deleted Question"),
	File_Downloading("File Downloading"),
	File_Previewed("File Previewed"),
	Followed_contact("Followed contact"),
	Forums_Button_Pressed("Forums Button Pressed"),
	/**
	 * This label ends in lowercase "pressed", unlike most other button labels.
	 */
	Activity_Button_Pressed("Activity Button pressed"),
	Home_Button_Pressed("Home Button Pressed"),
	Joined_Group("Joined Group"),
	Left_Group("Left Group"),
	Liked_Post("Liked Post"),
	logged_In_User("logged In User"),
	Logged_Out_User("Logged Out User"),
	MY_HAUS_Tab_Pressed("MY HAUS Tab Pressed"),
	MY_HUB_Tab_Pressed("MY HUB Tab Pressed"),
	MY_NEWS_FEED_Tab_Pressed("MY NEWS FEED Tab Pressed"),
	MY_PEOPLE_Tab_Pressed("MY PEOPLE Tab Pressed"),
	MY_REQUESTS_Tab_Pressed("MY REQUESTS Tab Pressed"),
	MY_ROOMS_Tab_Pressed("MY ROOMS Tab Pressed"),
	MY_TEAM_Tab_Pressed("MY TEAM Tab Pressed"),
	/**
	 * The label includes "Nav : " with spaces around the colon.
	 */
	Nav_Search_Button_Pressed("Nav : Search Button Pressed"),
	NEWS_FEED_Tab_Pressed("NEWS FEED Tab Pressed"),
	SEARCH_Tab_Pressed("SEARCH Tab Pressed"),
	pentHAUS_Tab_Pressed("pentHAUS Tab Pressed"),
	People_Button_Pressed("People Button Pressed"),
	Post_Points_Added("Post Points Added"),
	Profile_Button_Pressed("Profile Button Pressed"),
	Registered_new_user ("Registered new user"),
	Facebook_Registered_new_user ("Facebook Registered new user"),
	LinkedIn_Registered_new_user ("LinkedIn Registered new user"),
	Reported_Content("Reported Content"),
	Reposted_Post("Reposted Post"),
	Request_is_accepted("Request is accepted"),
	Request_is_rejected("Request is rejected"),
	Room_deleted("Room deleted"),
	Searched_Text("Searched Text"),
	Send_Contact_Request("Send Contact Request"),
	Contact_Disconnect("Contact Disconnect"),
	Send_Post_Request_Permission("Send Post Request Permission"),
	Sent_invitation("Sent invitation"),
	Stared_Convesation_In_Group("Stared Convesation In Group"),
	Stared_Convesation_With_Contact("Stared Convesation With Contact"),
	TRENDING_Tab_Pressed("TRENDING Tab Pressed"),
	Unblocked_contact("Unblocked contact"),
	Unfollowed_contact("Unfollowed contact"),
	Uploaded_file("Uploaded file"),
	/**
	 * The label is lowercased after its first word, so it differs in case from the constant name.
	 */
	Portfolio_Media_Uloaded("Portfolio media uloaded"),
	User_Profile_Updated("User Profile Updated"),
	Viewed_profile("Viewed profile"),
	You_have_cancelled_the_request("You have cancelled the request"),
	/**
	 * These two labels say "friends" rather than "Friend" and end with an exclamation mark.
	 */
	Invited_Facebook_Friend_Successfuully("Invited Facebook friends successfully!"),
	Invited_Twitter_Friend_Successfuully("Invited Twitter friends successfully!"),
	Generated_Haus_Code("Generated Haus Code"),
	Generated_Follow_Code("Generated Follow Code"),
	Posted_Sell_Post("Posted Sell Post"),
	Marked_item_as_sold("Marked item as sold"),
	Deleted_Account("Deleted Account"),
	/**
	 * The Custom_ prefix is not in these labels, which begin with "Links Browser:" instead.
	 */
	Custom_Links_Browser_Open("Links Browser: Open"),
	Custom_Links_Browser_Show_Comments("Links Browser: Show Comments"),
	Custom_Links_Browser_Prev("Links Browser: Prev. Link"),
	Custom_Links_Browser_Next("Links Browser: Next Link")
	
	; 

	/**
	 * label is assigned once in the constructor and has no setter, so each constant's text is
	 * fixed.
	 */
	private String label;

	private TrackingEvent(String label) {
		this.label = label;
	}	

	public String getLabel() {
		return label;
	}
}
