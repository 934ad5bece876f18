/*
 * Abstract base model for discussion items such as threads, replies and reposts: room and parent
 * links, authorship, counters, drafts, link previews, bookmarks, attachments and per-contact score
 * sheets. Most members are plain accessors, and the logic sits in a few groups. Score sheets are
 * looked up by contact id through findScore and findScoreById and feed the points, like, downvote
 * and management checks, while addScore and removeScore keep an optional cached pointsTotal in
 * step with the sheets. Several getters fall back when their own field is empty: author to owner,
 * root id to the room's id, last activity to the created date, display title to a link URL and
 * display text to the summary. The upvote, downvote and comment setters clamp negatives to zero.
 */
package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.util.TextUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDiscussion extends Entity {

	/**
	 * Fixed serialization id; Java serialization rejects stored instances whose id differs from
	 * the class's.
	 */
	private static final long serialVersionUID = 889818758516555794L;
	
	private boolean subscribed=false;
	private boolean muted=false;
	private boolean closed=false;
	/**
	 * Package-visible explicit author; getAuthor prefers it and uses owner only while this is
	 * null.
	 */
	Contact author;
	private Entity parentEntity;
	private Room room;
	private Filter2 filter;
	private Entity entity;
	private Location2 location;
	/**
	 * Unset when null or not positive; getRootId then fills it from the room's id.
	 */
	private Long rootId;
	protected Date date;
	/**
	 * Written by setTimestamp; getSequenceOrId returns it instead of the entity id whenever it is
	 * positive.
	 */
	private long sequence=0L;
	private double rating=0;
	private boolean unread=false;
	/**
	 * May be null; hasImages treats null as no images and skips null entries.
	 */
	private List<MediaFile>attachments;
	private Listing listing;
	private int replyCount;
	private int level;
	/**
	 * Boxed so that an absent count can be told apart from 0; getTotalCount reports null as 0.
	 */
	private Long totalCount;
	private float score=0;
	private int likeCount=0;
	private Product product;
	/**
	 * Package-visible; setPlaceholder leaves it untouched, so only code in this package can assign
	 * it.
	 */
	Placeholder placeholder;
	private int commentCount=0;
	private int upvotes=0;
	private int downvotes=0;
	private boolean sticky=false;
	private int position=0;
	private boolean visible=true;
	/**
	 * Per-contact score sheets, at most one per contact id as long as sheets enter through
	 * addScore; addScore and removeScore create the list when it is null.
	 */
	private List<ScoreSheet>scoreSheets;
	/**
	 * Cached points sum. Null means getTotalPoints sums the sheets on each call, and addScore and
	 * removeScore adjust it only when it is already non-null.
	 */
	private Long pointsTotal=null;
	private String note=null;
	private Draft draft;
	private Draft pendingDraft;
	private boolean managed;
	private Long groupId;
	MemberRole memberRole;
	private Long parentMessageId;
	private Draft savedDraft;
	private Draft localDraft;
	private LinkPreview link;
	private List<LinkPreview>links;
	private String title;
	private String type;
	private boolean accepted;
	private boolean starred;
	/**
	 * Package-visible owner; getAuthor returns it whenever author is null.
	 */
	Contact owner;
	private Contact recipient;
	private Message2 lastMessage;
	/**
	 * Null means no recorded activity; getLastActivity then answers with the created date.
	 */
	private Date lastActivity;
	    private List<Profile2>profiles;
	     private List<Bookmark>bookmarks;
	private Boolean cachedState=null;

	
	public int getLevel() {
		return level;
	}

	public void setUpvotes(int upvotes){
	// Negative counts are stored as 0, e.g. -3 becomes 0 while 5 stays 5.
	this.upvotes=upvotes<0?0:upvotes;
	}
	
	public void setFilter(Filter2 filter){this.filter=filter;}
	
	 // Intentionally ignores the value
	 public void setPlaceholder(Placeholder placeholder){
	}
	 
	 /**
	  * Replaces the list and leaves pointsTotal as it is; while pointsTotal is null,
	  * getTotalPoints sums the new list.
	  */
	 public void setScoreSheets(List<ScoreSheet> scores){
			this.scoreSheets=scores;
		}
	 
	 public Message2 getLastMessage() {
		return lastMessage;
	}
	 
	 public void setLastMessage(Message2 lastMessage) {
		this.lastMessage = lastMessage;
	}
	 
	 public Contact getRecipient() {
		return recipient;
	}
	 
	 public void setPointsTotal(Long pointsTotal){
		 // Null switches getTotalPoints to summing the sheets and stops addScore and removeScore
		 // from keeping a running total.
		 this.pointsTotal=pointsTotal;
	 }
	 
	 public Listing getListing() {
		return listing;
	}
	
	 public void setTitle(String title) {
		// The title goes through TextUtil.normalize before it is stored, so getTitle can return
		// text that differs from the argument.
		this.title=TextUtil.normalize(title);
	}

	 public void setNote(String note){
			this.note=note;
		}
	 
	 
	 public <E> E getParentEntity(Class<E>clazz){
			// Returns the parent typed as clazz. A null parent gives null, and a parent of another
			// type also gives null, because the ClassCastException from Class.cast is caught here.
			if(parentEntity==null) return null;
			
			try{
				return clazz.cast(parentEntity);
			}catch(ClassCastException e){
				return null;
			}
		}
	 
	 public <E> E getEntity(Class<E>clazz){
			// Same typed lookup as getParentEntity, applied to the attached entity.
			if(entity==null) return null;
			
			try{
				return clazz.cast(entity);
			}catch(ClassCastException e){
				return null;
			}
		}
	 
		public void setLinks(List<LinkPreview> links) {
			this.links=links;
		}
		
		public List<LinkPreview> getLinks() {
			return links;
		}
		
		public int getScoreOf(Member member){
			// 0 when the member is null or has no score sheet; otherwise that sheet's award
			// points.
			ScoreSheet score=findScore(member);
			return score!=null?score.getAwardPoints():0;
		}
	
		
		public void setProduct(Product product) {
			this.product = product;
		}
	
		public void setScore(float score) {
			this.score = score;
		}
		
		public List<Bookmark>getBookmarks(){
		return bookmarks;
		}
		
		public Draft getLocalDraft(){
		return localDraft;
		}
		
		public void setLocalDraft(Draft localDraft){
		this.localDraft = localDraft;
		}
		
		public Draft getPendingDraft(){
		return pendingDraft;
		}
		
		// Uses the cached total when present, otherwise sums the score sheets
		public Long getTotalPoints(){
			if(pointsTotal!=null) return pointsTotal;
			
			// Starting at 0 means no sheets give 0 rather than null, e.g. sheets totaling 5 and 7
			// give 12; every list entry must be non-null.
			Long total=0L;
			if(scoreSheets!=null){
				int count=scoreSheets.size();
				for(int i=0;i<count;i++){
					ScoreSheet sheet=scoreSheets.get(i);
					total=total+sheet.getTotal();
				}
			}
			return total;
		}
		
		public Draft getSavedDraft() {
			return savedDraft;
		}
		
		public void setRootId(Long rootId) {
			this.rootId = rootId;
		}
		
		public void setOwner(Contact member) {
			// Also feeds getAuthor, which returns this owner while no explicit author is set.
			this.owner = member;
		}
	
	public Contact getAuthor(){
	// the parsers fill the owner only: it is the author unless one was set
	return author != null ? author : owner;
	}
			
	public void setDate(Date date) {
			this.date = date;
		}
		
		public void setTimestamp(long ts) {
			// The timestamp lands in sequence, the value read by getSequence and getSequenceOrId.
			this.sequence = ts;
		}
		
		public LinkPreview getLink() {
			return link;
		}
		
		public void setLink(LinkPreview link) {
			this.link = link;
		}
		
		public void setLastActivity(Date lastActivity) {
			this.lastActivity = lastActivity;
		}
		
		// Falls back to the creation date when no activity is recorded
		public Date getLastActivity() {
			return lastActivity!=null?lastActivity:getCreatedDate();
		}
		
		public Draft getDraft() {
			return draft;
		}
		
		public Location2 getLocation() {
			return location;
		}
		
		public void setProfiles(List<Profile2> profiles) {
			this.profiles = profiles;
		}
		
		public Long getParentMessageId(){
			return parentMessageId;
		}
		
		public ScoreSheet findScore(Member member){
			// Linear search that returns the first sheet whose contact id equals the member's id.
			// A null list or null member gives null, and each sheet's contact id must be non-null
			// because equals is called on it.
			if(scoreSheets==null || member==null)return null;
			
			int count=scoreSheets.size();
			for(int i=0;i<count;i++){
				ScoreSheet score=scoreSheets.get(i);
				if(score.getContactId().equals(member.getId())){
					return score;
				}
			}
			
			return null;
		}
		
		
		public boolean isUnread() {
			return unread;
		}
		
		public void setUnread(boolean unread) {
			this.unread = unread;
		}
		
		public void setTotalCount(Long totalCount) {
			this.totalCount = totalCount;
		}
		
		public int getCommentCount() {
			return commentCount;
		}
		
		public void setRecipient(Contact recipient) {
			this.recipient = recipient;
		}
		
		public int getReplyCount() {
			return replyCount;
		}
		
		public void setParentEntity(Entity parentEntity) {
			this.parentEntity = parentEntity;
		}
		
		public int getDownvotes() {
			return downvotes;
		}
		
		public boolean hasNote(){
			// A whitespace-only note counts as no note, e.g. "  " gives false.
			return note!=null && note.trim().length()>0;
		}
		
		public void setGroupId(Long groupId) {
			this.groupId = groupId;
		}
		
		public void setVisible(boolean visible){
		this.visible=visible;
		}
		
		public int getUpvotes() {
			return upvotes;
		}
		
		public void setRating(double rating){
			this.rating = rating;
		}
		
		public boolean hasBookmark(String[]bookNames,Long id){
			
			// The id must be non-null but is not compared with anything below.
			if(id==null)return false;
			
			boolean found=false;
			// True as soon as any bookmark's name equals any entry of bookNames, ignoring case.
			// The inner break ends the name loop and the found check ends the bookmark loop; each
			// bookmark name must be non-null.
			if(bookmarks!=null && bookNames!=null){
				Iterator<Bookmark>iterator=bookmarks.iterator();
				while(iterator.hasNext()){
					Bookmark b=iterator.next();
					for(String bookname:bookNames){
						if(b.getName().equalsIgnoreCase(bookname)){
							found=true;
							break;
						}
					}
					if(found)break;
				}
			}
			return found;
		}
		
		public void setAccepted(boolean accepted) {
			this.accepted = accepted;
		}
		
		public void setStarred(boolean starred) {
			this.starred = starred;
		}
		
		public List<ScoreSheet>getScoreSheets(){
			return scoreSheets;
		}
		
		public void setBookmarks(List<Bookmark> bookmarks) {
			this.bookmarks = bookmarks;
		}
		
		public void addScore(ScoreSheet score){
			
			// The cached total moves first and only when it exists, e.g. pointsTotal 10 plus a
			// sheet totaling 3 gives 13; a null total stays null.
			if(pointsTotal!=null){
				pointsTotal=pointsTotal+score.getTotal();
			}
			
			// The list is created on first use so that the merge below always has a list to work
			// on.
			if(scoreSheets==null)scoreSheets=new ArrayList<ScoreSheet>();
			int count=scoreSheets.size();
			
			boolean update=false;
			for(int i=0;i<count;i++){
				ScoreSheet sc=scoreSheets.get(i);
				// A sheet for the same contact id absorbs the new points and the argument is
				// discarded; otherwise the argument itself is appended, so later changes to it
				// show in this discussion.
				if(sc.getContactId().equals(score.getContactId())){
					sc.addPoints(score.getPoints());
					update=true;
					break;
				}
			}
			
			if(!update){
				scoreSheets.add(score);
			}
		}
		
		public Long getPointsTotal(){
		 return pointsTotal;
		}
		
		public boolean containsBookmark(String bookname,Long id){ 
			
			// Null id or no bookmarks gives false; otherwise each bookmark name is compared with
			// bookname, ignoring case, and the id plays no further part.
			if(id==null) return false;
			
			if(bookmarks==null) return false;
			  Iterator<Bookmark>iterator=bookmarks.iterator();
			  while(iterator.hasNext()){
				Bookmark b=iterator.next();
				if(b.getName().equalsIgnoreCase(bookname)) return true;
			  }
		return false;
		}
	
		public void setRoom(Room room) {
			this.room = room;
		}
		
		public void setSticky(boolean sticky){
			this.sticky=sticky;
		}
	
		public String getNote() {
			return note;
		}

	public boolean isManaged() {
			return managed;
		}

	public void setPendingDraft(Draft pendingDraft) {
		this.pendingDraft = pendingDraft;
	}
	
	// Falls back to the room's id when no root id is set
	public Long getRootId(){
	// Null, zero and negative root ids all count as unset. The room id is written back into the
	// field, so once it is positive later calls return it without consulting the room again.
	if(rootId==null || rootId<=0){
	if(room!=null) rootId=room.getId();
	}
		return rootId; 
	}

	public boolean isManagedBy(Member member) {
		// The managed flag decides first. Otherwise the member's score sheet decides through
		// hasAnyPoints, and without a sheet the result is the managed flag, which is false at that
		// point.
		if(managed) return true;
		
		ScoreSheet score=findScore(member);
		if(score!=null){
			return score.hasAnyPoints();
		}
		
		return this.managed;
	}

	public String getDisplayTitle() {
		// Order of preference: a non-blank title, then the first link whose URL is non-blank, then
		// null, e.g. a blank title with link URLs "" and "x" returns "x".
		if(title!=null && title.trim().length()>0){
			return title;
		}else if(links!=null && links.size()>0){
				for(LinkPreview link:links){
					if(link.getUrl()!=null && link.getUrl().trim().length()>0){
						return link.getUrl();
					}
				}
			return null;
		}else{
			return null;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setSavedDraft(Draft pendingDraft) {
		this.savedDraft = pendingDraft;
		
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public Date getCreatedDate() {
		return date;
	}

	public void setAuthor(Contact author) {
		this.author = author;
	}

	public Long getGroupId() {
		return groupId;
	}
	
	@Override
	protected boolean canSaveJson() {

		return true;
	}

	public Contact getOwner() {
		return owner;
	}

	public void setDraft(Draft draft) {
		this.draft = draft;
	}

	public Placeholder getPlaceholder() {
		return placeholder;
	}

	public void setParentMessageId(Long parentMessageId) {
		this.parentMessageId = parentMessageId;
	}

	public boolean isStarred() {
		return starred;
	}

	public Room getRoom() {
		return room;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setManaged(boolean isManaged) {
		
		this.managed = isManaged;
	}
	
	public long getSequence(){
		return sequence; 
	}


	public void removeScore(ScoreSheet score) {
		
		// Mirrors addScore: the cached total drops by the sheet's total when present, and the
		// matching sheet loses the points.
		if(pointsTotal!=null){
		pointsTotal=pointsTotal-score.getTotal();
		}
		
		if(scoreSheets==null)scoreSheets=new ArrayList<ScoreSheet>();
		int count=scoreSheets.size();
		
		// Sheets are never removed from the list, even when their points fall to nothing, and a
		// contact without a sheet is left as is.
		for(int i=0;i<count;i++){
			ScoreSheet sc=scoreSheets.get(i);
			if(sc.getContactId().equals(score.getContactId())){
				sc.subtractPoints(score.getPoints());
				break;
			}
		}
	}

	public void setAttachments(List<MediaFile> attachments) {
		this.attachments = attachments;
	}
	
	public void setCommentCount(int commentCount) {
		// Negative comment counts are stored as 0.
		this.commentCount=commentCount<0?0:commentCount;
	}
	
	public MemberRole getMemberRole() {
		return memberRole;
	}
		
	  public void setPosition(int position) {
		this.position = position;
	}
	  
	  public Long getSequenceOrId(){
	   // A positive sequence is boxed and preferred; the default 0 falls back to the entity id.
	   return getSequence()>0?new Long(getSequence()):getId();
	  }
	  
	  public void setLevel(int level) {
			this.level = level;
		}
		
		public void setDownvotes(int downvotes) {
			// Negative downvote counts are stored as 0.
			this.downvotes=downvotes<0?0:downvotes;
		}
		
		public void setLikeCount(int likeCount){
			this.likeCount=likeCount;
		}
		
		public int getLikeCount(){
			return likeCount;
		}
		
		
		public boolean hasLikesOrComments(Member member) {
			ScoreSheet score=findScore(member);
			// False when the member is null or has no score sheet; otherwise the sheet's own check
			// decides.
			return score!=null?score.hasLikesOrComments():false;
		}
		
		/** True when the member is this discussion's author (same id). */
		public boolean isOwnedBy(Member member) {
			// getAuthor may return the owner, so a discussion without an explicit author is owned
			// by the member whose id matches the owner's id.
			return member != null && getAuthor() != null && getAuthor().getId() != null && getAuthor().getId().equals(member.getId());
		}

		/** True when the member's score sheet holds like points. */
		public boolean isLikedBy(Member member) {
			ScoreSheet score=findScore(member);
			// Points of either like type count, e.g. 0 Like points and 1 BlogCommentLike point
			// still reads as liked.
			return score!=null && (score.getPointsOf(PointEntry.PointType.Like) > 0 || score.getPointsOf(PointEntry.PointType.BlogCommentLike) > 0);
		}

		/** Same as isLikedBy, by the contact id of the score sheet. */
		public boolean isUpvoted(Long contactId) {
			ScoreSheet score=findScoreById(contactId);
			// Looks the sheet up by raw contact id through findScoreById instead of a Member.
			return score!=null && (score.getPointsOf(PointEntry.PointType.Like) > 0 || score.getPointsOf(PointEntry.PointType.BlogCommentLike) > 0);
		}

		/** Negative points on the score sheet of the given contact id. */
		public boolean isDownvoted(Long contactId) {
			ScoreSheet score=findScoreById(contactId);
			// A contact without a sheet is never counted as downvoting.
			return score!=null && score.hasNegativePoints();
		}

		private ScoreSheet findScoreById(Long contactId) {
			// Calls equals on contactId rather than on the sheet's id, so sheets whose contact id
			// is null are skipped instead of being dereferenced.
			if(scoreSheets==null || contactId==null) return null;
			for(ScoreSheet score:scoreSheets){
				if(contactId.equals(score.getContactId())) return score;
			}
			return null;
		}

		public int getTotalCount() {
			// A null count reads as 0; otherwise the Long is narrowed with intValue.
			return totalCount != null ? totalCount.intValue() : 0;
		}

		// Client-side display state of the row showing this discussion, kept across refreshes.
		private int displayState;

		public int getDisplayState() {
			return displayState;
		}

		public void setDisplayState(int displayState) {
			this.displayState = displayState;
		}

		/** True when any attachment is an image. */
		public boolean hasImages() {
			List<MediaFile> files = getAttachments();
			if (files == null) return false;
			for (MediaFile f : files) {
				// Stops at the first image, and null entries are passed over.
				if (f != null && f.isImage()) return true;
			}
			return false;
		}

		public boolean hasNegativeScore(Member member) {
			ScoreSheet score=findScore(member);
			return score!=null?score.hasNegativePoints():false;
		}
		
		public boolean hasEntity() {
			// True whenever an entity is set, whatever its type.
			return entity!=null?true:false;
		}
		
		 public boolean isSubscribed() {
				return subscribed;
			}
		
		 public void setSubscribed(boolean subscribed) {
				this.subscribed = subscribed;
			}
		 
		 public void setMuted(boolean muted) {
				this.muted = muted;
			}
		 
		 public List<MediaFile> getAttachments() {
				return attachments;
			}
		 
		 public void setListing(Listing listing) {
			 // The listing is marked attached before it is stored; null simply clears the field.
			 if(listing!=null) listing.setAttached(true);
			 this.listing=listing;
			}
		
		 public void setMemberRole(MemberRole memberRole) {
				this.memberRole = memberRole;
			}
		 
		 public void setLocation(Location2 location) {
				this.location = location;
			}
		 
		 public Filter2 getFilter() {
			 return filter;
			}
		 
		 public void setEntity(Entity entity){
			 this.entity=entity;
		 }
		 
		 public String getTitle(){
		   return title;
		 }
		 
		 public Product getProduct(){return product;}
		 
		 public void setReplyCount(int replyCount) {
				this.replyCount = replyCount;
			}

    private Long originalId;

    public Long getOriginalId() {
        return originalId;
    }

    public void setOriginalId(Long originalId) {
        this.originalId = originalId;
    }

    private String domain;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String visibility;

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    private boolean own;

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private double latitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    private double longitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    private Date modifiedDate;

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private String authorName;

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    private Draft linkedDiscussion;

    public Draft getLinkedDiscussion() {
        return linkedDiscussion;
    }

    public void setLinkedDiscussion(Draft linkedDiscussion) {
        this.linkedDiscussion = linkedDiscussion;
    }

    private Long parentId;

    public Long getParentId() {
        return parentId;
    }

    /**
     * A reply (a comment under a thread) carries its parent's id; a top-level post has none.
     */
    public boolean isReplyPost() {
        return parentId != null;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    private List<Draft> children;

    public List<Draft> getChildren() {
        return children;
    }

    public void setChildren(List<Draft> children) {
        this.children = children;
    }

    private List<Bookmark> tags;

    public List<Bookmark> getTags() {
        return tags;
    }

    public void setTags(List<Bookmark> tags) {
        this.tags = tags;
    }

    private List<Contact> participants;

    public List<Contact> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Contact> participants) {
        this.participants = participants;
    }

    private MediaFile2 preview;

    public MediaFile2 getPreview() {
        return preview;
    }

    public void setPreview(MediaFile2 preview) {
        this.preview = preview;
    }

    private Reminder reminder;

    public Reminder getReminder() {
        return reminder;
    }

    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private boolean pinned;

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    private boolean archived;

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String labelColor;

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private String locationName;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The discussion text, which here is the body. Post2 keeps a text field of its own and
     * overrides this.
     */
    public String getText() {
        return body;
    }

    private boolean first;

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    private int plateCount;

    public int getPlateCount() {
        return plateCount;
    }

    public void setPlateCount(int plateCount) {
        this.plateCount = plateCount;
    }

    private int plateCountFuture;

    public int getPlateCountFuture() {
        return plateCountFuture;
    }

    public void setPlateCountFuture(int plateCountFuture) {
        this.plateCountFuture = plateCountFuture;
    }

    private int plateCountPast;

    public int getPlateCountPast() {
        return plateCountPast;
    }

    public void setPlateCountPast(int plateCountPast) {
        this.plateCountPast = plateCountPast;
    }

    private Long discussionId;

    public Long getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(Long discussionId) {
        this.discussionId = discussionId;
    }

    private int sortOrder;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    private int attachmentsCount;

    public void setAttachmentsCount(int attachmentsCount) {
        this.attachmentsCount = attachmentsCount;
    }

    private float avgRating;

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    private double bodySpamScore;

    public void setBodySpamScore(double bodySpamScore) {
        this.bodySpamScore = bodySpamScore;
    }

    private MemberRole commenterRole;

    public void setCommenterRole(MemberRole commenterRole) {
        this.commenterRole = commenterRole;
    }

    /**
     * The author's role in the room, read from "commenterRole".
     */
    public MemberRole getAuthorRole() {
        return commenterRole;
    }

    private List<Invoice> disputes;

    public void setDisputes(List<Invoice> disputes) {
        this.disputes = disputes;
    }

    private long firstCommentId;

    public void setFirstCommentId(long firstCommentId) {
        this.firstCommentId = firstCommentId;
    }

    /**
     * The id of the thread's first message, null when none was sent (firstCommentId 0).
     */
    public Long getMessageId() {
        // The long is boxed when positive; 0 and negative ids give null.
        return firstCommentId > 0 ? firstCommentId : null;
    }

    private Room group;

    public void setGroup(Room group) {
        this.group = group;
    }

    public Room getGroup() {
        return group;
    }

    private boolean liked;

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Whether the current user likes this item ("liked"); screens also set it locally when a vote
     * is made, before the server answers.
     */
    public boolean isLiked() {
        return liked;
    }

    private boolean likedOrTouched;

    public void setLikedOrTouched(boolean likedOrTouched) {
        this.likedOrTouched = likedOrTouched;
    }

    /**
     * True for a reply that is a like or a touch ("isLike"/"isTouch") rather than a comment.
     */
    public boolean isLikedOrTouched() {
        return likedOrTouched;
    }

    private boolean ownWork;

    public void setOwnWork(boolean ownWork) {
        this.ownWork = ownWork;
    }

    private Draft parentReply;

    public void setParentReply(Draft parentReply) {
        this.parentReply = parentReply;
    }

    /**
     * The reply this one answers, null for a top-level reply.
     */
    public Draft getParentReply() {
        return parentReply;
    }

    private boolean personalLike;

    public void setPersonalLike(boolean personalLike) {
        this.personalLike = personalLike;
    }

    private String pollId;

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    /**
     * The id of the poll attached to this discussion, null when there is none.
     */
    public String getPollId() {
        return pollId;
    }

    private int ratingCount;

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    private Contact receiver;

    public void setReceiver(Contact receiver) {
        this.receiver = receiver;
    }

    private Date repostDate;

    public void setRepostDate(Date repostDate) {
        this.repostDate = repostDate;
    }

    private long repostForumId;

    public void setRepostForumId(long repostForumId) {
        this.repostForumId = repostForumId;
    }

    private long repostId;

    public void setRepostId(long repostId) {
        this.repostId = repostId;
    }

    /**
     * The reposted item's id, 0 when this is not a repost.
     */
    public long getWorkItemId() {
        return repostId;
    }

    private Contact repostOwner;

    public void setRepostOwner(Contact repostOwner) {
        this.repostOwner = repostOwner;
    }

    /**
     * Returns the same field as getOriginalOwner.
     */
    public Contact getRepostOwner() {
        return repostOwner;
    }

    /**
     * The owner of the reposted item, null when this is not a repost.
     */
    public Contact getOriginalOwner() {
        return repostOwner;
    }

    private Entity scorePrediction;

    public void setScorePrediction(Entity scorePrediction) {
        this.scorePrediction = scorePrediction;
    }

    private boolean seen;

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    private Entity sportsMatch;

    public void setSportsMatch(Entity sportsMatch) {
        this.sportsMatch = sportsMatch;
    }

    public boolean isMatchThread() {
        // True whenever a sportsMatch entity is set, whatever its type.
        return sportsMatch != null;
    }

    /**
     * The attached match as the requested type, or null when there is none or it is of another
     * type.
     */
    public <E> E getAttachment(Class<E> clazz) {
        // Same typed lookup as getEntity, applied to the sportsMatch field.
        if (sportsMatch == null) return null;

        try {
            return clazz.cast(sportsMatch);
        } catch (ClassCastException e) {
            return null;
        }
    }

    private boolean touch;

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    /**
     * Whether this item is a touch (read "isTouch").
     */
    public boolean isTouched() {
        return touch;
    }

    private int views;

    public void setViews(int views) {
        this.views = views;
    }

    public int getViewCount() {
        // Reads the field also written by setViews and setViewCount.
        return views;
    }

    public void setViewCount(int views) {
        this.views = views;
    }

    private List<LinkPreview> webLinks;

    public void setWebLinks(List<LinkPreview> webLinks) {
        this.webLinks = webLinks;
    }

    public void setCreatedDate(Date createdDate) {
        // Writes the same date field as setDate; getCreatedDate and the last-activity fallback
        // read it.
        this.date = createdDate;
    }

    /**
     * Read once the discussion is no longer marked unread.
     */
    public boolean isRead() {
        return !unread;
    }

    /**
     * The body when it has text, otherwise the summary; null when neither has text.
     */
    public String getDisplayText() {
        // Text counts only when it is non-blank after trimming, e.g. a body of "  " falls through
        // to the summary.
        if (body != null && body.trim().length() > 0) {
            return body;
        }
        if (summary != null && summary.trim().length() > 0) {
            return summary;
        }
        return null;
    }

    private Message2 mailMessage;

    public Message2 getMailMessage() {
        return mailMessage;
    }

    public void setMailMessage(Message2 mailMessage) {
        this.mailMessage = mailMessage;
    }
}
