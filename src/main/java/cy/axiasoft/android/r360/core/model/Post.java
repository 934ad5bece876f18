/*
 * Models a post that carries contact details, text fields, pricing and budget figures, flags,
 * counters, dates, location and tags. Most amounts (price, discount, grossAmount, budget, spent,
 * weight) are kept as text and parsed to double only when getNetAmount, getRemaining,
 * getPriceText, getWeight or addToSpent runs, and results go back out as Double.toString text.
 * addToSpent changes spent, which getRemaining then reads against budget. Equality is by id and
 * exact class, and a few helpers answer yes/no questions about names, phones and an app-update
 * notice.
 */
package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.stellar.PaymentInfo;
import cy.axiasoft.android.r360.core.stellar.PriceRange;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Post extends Entity {

	String title, url;
	private String subtitle;
	String phone, mobile, email;
	String summary, shippingMethod, description;
	/**
	 * These are kept as text; the numeric helpers below parse price, discount, budget and
	 * grossAmount on each call rather than caching a number.
	 */
	String price, website, discount, category, condition, budget, caption;
	String shortName, manufacturer, brand, grossAmount, subcategory;
	String thumbnail, sourceUrl;
	MediaFile cover;
	PaymentInfo primaryImage, secondaryImage;
	Member contact;
	/**
	 * active, verified and premium start false, while publicPost, shareable and commentsEnabled
	 * below start true, so a freshly built post is public and open to comments but inactive.
	 */
	boolean active = false, verified = false, premium = false;
	private boolean reported = false;

	/**
	 * visible and deleted have no initializer and so start false.
	 */
	boolean visible, deleted;

	private PriceRange geo;
	private boolean sponsored;
	boolean pinned = false;
	boolean featured;
	boolean publicPost = true;
	boolean shareable = true;
	private boolean hidden;
	/**
	 * editable and archived start false, unlike commentsEnabled on the same line.
	 */
	boolean commentsEnabled = true, editable, archived;
	String weight, displayName, location, slug, shortDescription;
	private Date startDate, endDate;
	int quantity, stock, views, commentCount, rank, sortOrder;
	private int likes = 0;
	private double latitude;
	private double longitude;
	private double radius;
	List<String> tags;
	/**
	 * spent is text too; addToSpent rewrites it and getRemaining subtracts it from budget.
	 */
	String sku, message, spent, firstName, lastName;
	/**
	 * rating starts at zero rather than null, so a post never given a rating reports 0.0.
	 */
	Double rating = 0d;
	/**
	 * exactPrice is independent of the text price field and stays null until setExactPrice is
	 * called.
	 */
	private BigDecimal exactPrice = null;
	/**
	 * transient keeps runningTotal out of Java serialization; it starts at BigDecimal.ZERO.
	 */
	transient BigDecimal runningTotal = BigDecimal.ZERO;

	

	public String getShortName() {
		return shortName;
	}

	public void setCover(MediaFile cover) {
		this.cover = cover;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public int getViews() {
		return views;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getLastName() {
		return lastName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setGeo(PriceRange geo) {
		this.geo = geo;
	}
	public PaymentInfo getSecondaryImage() {
		return secondaryImage;
	}

	public String getTitle() {
		return title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public BigDecimal getExactPrice() {
		return exactPrice;
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getLocation() {
		return location;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public MediaFile getCover() {
		return cover;
	}
	public boolean hasFullName() {
		// Both names must be non-null and contain something other than whitespace; a last name of
		// "  " counts as missing.
		if (firstName == null || firstName.trim().length() <= 0) {
			return false;
		}
		if (lastName == null || lastName.trim().length() <= 0) {
			return false;
		}
		return true;
	}
	public String getFirstName() {
		return firstName;
	}
	

	public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public boolean hasPhoneOrMobile() {
		// Mobile is checked before phone, but either one being non-blank after trimming makes this
		// true.
		if (mobile != null && mobile.trim().length() > 0) {
			return true;
		}
		else if (phone != null && phone.trim().length() > 0) {
			return true;
		}
		return false;
	}
	public void setPrimaryImage(PaymentInfo primaryImage) {
		this.primaryImage = primaryImage;
	}
	public PriceRange getGeo() {
		return geo;
	}
	public boolean isVerified() {
		return verified;
	}
	
	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isPublicPost() {
		return publicPost;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public int getLikes() {
		return likes;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getStock() {
		return stock;
	}

	public boolean isShareable() {
		return shareable;
	}
	public void setWebsite(String website) {
		this.website = website;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public PaymentInfo getPrimaryImage() {
		return primaryImage;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isPremium() {
		return premium;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCategory() {
		return category;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return discount;
	}

	// The amount available next month ("nextMonthAmount"), as text; null when absent.
	private String nextMonthAmount;

	public String getNextMonthAmount() {
		return nextMonthAmount;
	}

	public void setNextMonthAmount(String nextMonthAmount) {
		this.nextMonthAmount = nextMonthAmount;
	}

	// A running quantity promotion ("quantityPromo"): its quantity and end date; null when none.
	private Post quantityPromo;

	public Post getQuantityPromo() {
		return quantityPromo;
	}

	public void setQuantityPromo(Post quantityPromo) {
		this.quantityPromo = quantityPromo;
	}

	public void addToSpent(String amount) {
		// Nothing is added while spent is still null, so a first amount has to come through
		// setSpent. Both values are parsed as doubles and the sum is stored as Double text: spent
		// "10" plus "2.5" becomes "12.5", and "10" plus "5" becomes "15.0". A null or non-numeric
		// amount, or a non-numeric spent, throws inside the try and leaves spent unchanged.
		if (this.spent != null) {
			try {
				Double a = Double.valueOf(this.spent);
				Double b = Double.valueOf(amount);
				this.spent = Double.valueOf(a + b).toString();
			}
			catch (Exception e) {
				// Ignore errors
			}
		}
	}
	public String getCondition() {
		return condition;
	}

	public boolean isActive() {
		return active;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getPriceText() {
		// price must be numeric text: "5" becomes "5.0", while null or non-numeric text makes
		// Double.valueOf throw.
		return Double.valueOf(price).toString();
	}
	
	public boolean isReported() {
		return reported;
	}

	public void setRating(Double rating) {
		this.rating = rating;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getPrice() {
		return price;
	}

	public void setSpent(String spent) {
		this.spent = spent;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getNetAmount() {
		// A null grossAmount counts as 0, but non-null text that does not parse throws, since this
		// parse sits outside the try. A discount that fails to parse counts as 0: gross "100" with
		// discount "15" gives "85.0", and with discount "abc" gives "100.0".
		Double a = grossAmount == null ? 0 : Double.parseDouble(grossAmount);
		Double b = 0d;
		if (discount != null) {
			try {
				b = Double.valueOf(discount);
			}
			catch (Exception e) {
				// Ignore errors
			}
		}
		// Double.toString keeps a trailing ".0" on whole values and switches to exponent form for
		// large ones, so 10000000 comes back as "1.0E7".
		return Double.valueOf(a-b).toString();
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when this post has a non-null id, the other object's id equals it, and the
		// other object's class is exactly Post, not a subclass; a post with a null id is not equal
		// even to itself.
		if (obj instanceof Entity) {
			// Any Entity is accepted here, so the class check below is what rejects other entity
			// types that share an id.
			Entity another = (Entity) obj;
			if (this.getId() == null) {
				return false;
			}
			else {
				return this.getId().equals(another.getId()) && Post.class.equals(another.getClass());
			}
		}
		else {
			return false;
		}
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Date getEndDate() {
		return endDate;
	}

	public boolean isVisible() {
		return visible;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Member getContact() {
		return contact;
	}

	public String getDescription() {
		return description;
	}

	public Date getStartDate() {
		return startDate;
	}


	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getBrand() {
		return brand;
	}

	public void setSponsored(boolean sponsored) {
		this.sponsored = sponsored;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean isFeatured() {
		return featured;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isAppUpdateRequired() {
		// All three conditions must hold: an id equal to 221 as a Long, price text exactly "0.5"
		// (so "0.50" fails), and a message beginning with "Please Update App", compared
		// case-sensitively.
		return (Long.valueOf(221).equals(getId()) 
				&& "0.5".equals(getPrice())
				&& getMessage() != null
				&& getMessage().startsWith("Please Update App"));
	}

	public void setSecondaryImage(PaymentInfo secondaryImage) {
		this.secondaryImage = secondaryImage;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setExactPrice(BigDecimal exactPrice) {
		this.exactPrice = exactPrice;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setPublicPost(boolean publicPost) {
		this.publicPost = publicPost;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Null when no weight is set. Otherwise, as with getPriceText, weight must parse as a number or
	 * this throws. "2" comes back as "2.0".
	 */
	public String getWeight() {
		return weight == null ? null : Double.valueOf(weight).toString();
	}

	public void setCommentsEnabled(boolean commentsEnabled) {
		this.commentsEnabled = commentsEnabled;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setShareable(boolean shareable) {
		this.shareable = shareable;
	}

	public String getRemaining() {
		// A null budget counts as 0 and an unparsable spent counts as 0, but non-null budget text
		// that does not parse throws. Budget "50" with spent "12.5" gives "37.5"; a null budget
		// with spent "10" gives "-10.0".
		Double a = budget == null ? 0 : Double.parseDouble(budget);
		Double b = 0d;
		if (this.spent != null) {
			try {
				b = Double.valueOf(this.spent);
			}
			catch (Exception e) {
				// Ignore errors
			}
		}
		return Double.valueOf(a - b).toString();
	}

	public void setGrossAmount(String grossAmount) {
		this.grossAmount = grossAmount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public String getSlug() {
		// A null or empty slug falls back to the contact's title, so contact must be set whenever
		// slug is empty; a slug of only spaces is returned as it is.
		return slug == null || "".equals(slug)? contact.getTitle(): slug;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setContact(Member contact) {
		this.contact = contact;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public String getPhone() {
		return phone;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getMessage() {
		return message;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDraft() {
		// Always false; no field feeds into it.
		return false;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getShippingMethod() {
		return shippingMethod;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
