/*
 * Describes a listing with a title, name, integer price, status, featured flag, category room and
 * attached flag; parseStatus turns free text into a ListingStatus.
 */
package cy.axiasoft.android.r360.core.model;

public class Listing extends Entity {

	private String title;
	/**
	 * priceCents is kept as a plain int, and nothing here converts it to whole units.
	 */
	private int priceCents;
	private String name;
	private ListingStatus status;
	boolean featured;
	private Room category;

	public static enum ListingStatus {
		active, inactive, sold
	}

	/**
	 * Parses a status case-insensitively, falling back to active
	 */
	public static ListingStatus parseStatus(String value) {
		// Matching uses each constant's toString, which is its declared name, so "SOLD" gives
		// sold; a null value matches nothing and, like any unknown text, yields active.
		for (ListingStatus status: ListingStatus.values()) {
			if (status.toString().equalsIgnoreCase(value)) {
				return status;
			}
		}
		return ListingStatus.active;
	}

	/**
	 * Returns the name field.
	 */
	public String getName() {
		return name;
	}
	
	public Room getCategory() {
		return category;
	}
	
	public String getTitle() {
		return title;
	}
	public int getPriceCents() {
		return priceCents;
	}
	
	public boolean isFeatured() {
		return featured;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setCategory(Room category) {
		this.category = category;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setPriceCents(int priceCents) {
		this.priceCents = priceCents;
	}
	public void setStatus(ListingStatus status) {
		this.status = status;
	}
	
	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

    private boolean attached;

    public void setAttached(boolean attached) {
        this.attached = attached;
    }
}
