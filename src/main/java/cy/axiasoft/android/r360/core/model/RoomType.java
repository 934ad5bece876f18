/*
 * Room kinds parsed by case-insensitive name; parse returns null when nothing matches, including
 * null input, since equalsIgnoreCase(null) is false.
 */
package cy.axiasoft.android.r360.core.model;

/**
 *
 * Enumeration to distinguish room types
 *
 *
 */
public enum RoomType {

	forum, forum_private, feed_private, conversation,
	geo_location_vendors, geo_location_promos,
	country_room;

	public static RoomType parse(String roomType) {
		for(RoomType type: RoomType.values()) {
			if(type.toString().equalsIgnoreCase(roomType)) {
				return type;
			}
		}
		return null;
	}

}
