package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An object class to store player scoresheet as well as current points count
 */
public class ScoreSheet extends Entity {

	private String scoreText, label;

	private Long contactId, storedTotal;

	/**
	 * Null until setPoints, addPoints or subtractPoints; every reader treats null as no entries.
	 */
	private List<PointEntry> points = null;

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param points the points to set
	 */
	public void setPoints(List<PointEntry> points) {
		this.points = points;
	}

	/**
	 * @param storedTotal the storedTotal to set
	 */
	public void setStoredTotal(Long storedTotal) {
		this.storedTotal = storedTotal;
	}

	/**
	 * @return the scoreText
	 */
	public String getScoreText() {
		return scoreText;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the points
	 */
	public List<PointEntry> getPoints() {
		return points;
	}

	/**
	 * @return the contactId
	 */
	public Long getContactId() {
		return contactId;
	}

	/**
	 * Returns only the first entry of that type; 0 when there is none or no list. type must not be
	 * null.
	 */
	public int getPointsOf(PointEntry.PointType type) {

		if (points == null) {
			return 0;
		}

		int size = points.size();

		for(int i = 0; i < size; i++) {

			PointEntry point = points.get(i);

			if (type.equals(point.getType())) {
				return point.getPoints();
			}
		}

		return 0;
	}

	/**
	 * Retrieves current sum of points on this object
	 *
	 * @return
	 */
	public Long  getTotalPoints() {

		// Always a number, 0 for a missing or empty list, unlike getTotal.
		Long total = 0L;

		if (points ==  null ||  points.size() < 1) {
			return total;
		}

		int size = points.size();

		for(int i = 0; i < size; i++) {

			PointEntry point = points.get(i);

			total += point.getPoints();
		}

		return total;
	}

	/**
	 * Retrieves the points of the Award type
	 *
	 * @return
	 */
	public int getAwardPoints() {
		return getPointsOf(PointEntry.PointType.Award);
	}

	/**
	 * @return the total
	 */
	public Long getTotal() {

		// A non-empty list wins over storedTotal; otherwise storedTotal is returned and may be
		// null.
		if (points != null && points.size()  > 0) {
			return getTotalPoints();
		}

		return storedTotal;
	}

	/**
	 * Checks if an entry of the given type exists
	 */
	public boolean hasPointType(PointEntry.PointType type) {

		if (points == null) {
			return false;
		}

		int size = points.size();

		for(int i = 0; i < size; i++) {

			PointEntry point = points.get(i);

			if (type.equals(point.getType())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if this score sheet has negative points.
	 * Will return a true value if one the like points is negative
	 *
	 * @return
	 */
	public boolean hasNegativePoints() {

		int likePoints = getPointsOf(PointEntry.PointType.Like);
		int commentLikePoints = getPointsOf(PointEntry.PointType.BlogCommentLike);
		int commentDislikePoints = getPointsOf(PointEntry.PointType.BlogCommentDislike);

		if (likePoints < 0 || commentLikePoints < 0 || commentDislikePoints < 0) {
			return true;
		}

		return false;
	}

	/**
	 * Check if this contact has forum likes or comments
	 *
	 * @return
	 */
	public boolean hasLikesOrComments() {

		int likePoints = getPointsOf(PointEntry.PointType.Like);
		int commentLikePoints = getPointsOf(PointEntry.PointType.BlogCommentLike);
		int commentDislikePoints = getPointsOf(PointEntry.PointType.BlogCommentDislike);

		// Dislike points are summed with comment likes: likes 0, comment likes 2 and dislikes -1
		// give 1, so true.
		if (likePoints > 0 || commentLikePoints + commentDislikePoints > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if this contact has any points
	 *
	 * @return
	 */
	public boolean hasAnyPoints() {

		int likePoints = getPointsOf(PointEntry.PointType.Like);
		int givePoints = getPointsOf(PointEntry.PointType.Award);
		int commentLikePoints = getPointsOf(PointEntry.PointType.BlogCommentLike);
		int commentDislikePoints = getPointsOf(PointEntry.PointType.BlogCommentDislike);

		if (likePoints + givePoints + commentLikePoints + commentDislikePoints > 0) {
			return true;
		}

		return false;
	}

	/**
	 * @param contactId the contactId to set
	 */
	public void setContactId(Long contactId) {
		// Keeps the entity id and contactId equal.
		setId(contactId);
		this.contactId = contactId;
	}

	/**
	 * Adds the given entries to those of the same type, appends unmatched ones
	 * and refreshes the stored total.
	 */
	public void addPoints(List<PointEntry> morePoints) {

		if(morePoints == null) {
			return;
		}

		List<PointEntry> old = points;

		// With no entries yet, the caller's list is adopted as is, so later additions change that
		// list too.
		if(old == null) {
			points = morePoints;

		} else {

			final int size = old.size();
			final int psize = morePoints.size();

			List<PointEntry> newPoints = new ArrayList<PointEntry>();

			for(int i = 0; i < psize; i++) {

				PointEntry pt = morePoints.get(i);

				boolean matched = false;

				// Only the first size entries are searched, so an entry appended earlier in this
				// call is never merged and two new Award entries stay separate. Old [Like 5] plus
				// [Like 2, Award 3] gives [Like 7, Award 3].
				for(int j = 0; j < size; j++) {

					PointEntry opt = old.get(j);

					if(opt.getType().equals(pt.getType())) {
						opt.setPoints(opt.getPoints() + pt.getPoints());
						matched = true;
					}
				}

				if (! matched) {
					old.add(pt);
				}
			}
		}

		// Keeps storedTotal equal to the new sum of entries.
		setStoredTotal(getTotalPoints());
	}

	/**
	 * Subtracts the given entries from those of the same type (only Like may go
	 * below zero), appends unmatched ones and refreshes the stored total.
	 */
	public void subtractPoints(List<PointEntry> mpoints) {

		if(mpoints == null) {
			return;
		}

		List<PointEntry> old = points;

		if(old == null) {
			points = mpoints;

		} else {

			final int size = old.size();
			final int psize = mpoints.size();

			for(int i = 0; i < psize; i++) {

				PointEntry pt = mpoints.get(i);

				boolean matched = false;

				for(int j = 0; j < size; j++) {

					PointEntry opt = old.get(j);

					if(opt.getType().equals(pt.getType())) {

						int newPoints = (opt.getPoints() - pt.getPoints());

						// Like 3 minus 5 gives -2; Award 3 minus 5 gives 0.
						if (!PointEntry.PointType.Like.equals(opt.getType()) && newPoints < 0) {
							newPoints = 0;
						}

						opt.setPoints(newPoints);

						matched = true;
					}
				}

				if (!matched) {
					old.add(pt);
				}
			}
		}

		setStoredTotal(getTotalPoints());
	}

	/**
	 * @param scoreText the scoreText to set
	 */
	public void setScoreText(String scoreText) {
		if(scoreText != null) {
			// Thousands separators are removed, so " 1,250 " becomes "1250"; null stays null.
			this.scoreText = scoreText.replace(",", "").trim();
		} else {
			this.scoreText = scoreText;
		}
	}
}
