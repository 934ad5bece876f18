package cy.axiasoft.android.r360.core.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An object class to store point entries
 *
 */
public class PointEntry implements Serializable {

	private static final long serialVersionUID = -7123285749569094633L;

	/**
	 * Enum constants serialize by name and parseType matches by name, so renaming one breaks both.
	 */
	public enum PointType {
		Unknown, Award, Like, Give, Invite, Repost, ForumView, Question, FirstHubPost, Subtract,
		AcceptedInvitation, SentInvitation, ConversationMsg, BlogCommentLike, BlogCommentDislike,
		FirstMatchPost, MatchPredictionScore, MatchPredictionOutcome, NextScorerPrediction,
		RegisteredAcceptedInvitation, RegisteredSentInvitation, ExchangePointsForCrypto,
		DailyLeaderboard, DailyNationalLeaderboard, RegisteredWithShortcutPoints, BuyPoints,
		LeaguePredictions, PANDAmonium, ExchangeCryptoForPoints, VIPAward, LikeSuperlikeGive,
		TournamentWinPoints, BallersGame
	}

	/**
	 * Parses the content of this enumerator; unmatched values give Unknown.
	 *
	 * @param typeStr
	 * @return
	 */
	public static PointType parseType(String typeStr) {
		// Case-insensitive; null or unmatched input gives Unknown, never null.
		PointType[] types = PointType.values();
		for (PointType type : types) {
			if (type.toString().equalsIgnoreCase(typeStr)) {
				return type;
			}
		}
		return PointType.Unknown;
	}

	private PointType type;

	/**
	 * May be negative; ScoreSheet.subtractPoints lets Like go below zero.
	 */
	private int points = 0;

	/**
	 * Null when built with the two-argument constructor.
	 */
	Date date;

	/**
	 * @param type
	 * @param points
	 */
	public PointEntry(PointType type, int points) {
		this(type, points, null);
	}

	public PointEntry(PointType type, int points, Date date) {
		this.type = type;
		this.points = points;
		this.date = date;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the points
	 */
	public int getPoints() {
		return points;
	}

	/**
	 * @return the type
	 */
	public PointType getType() {
		return type;
	}

	/**
	 * @param points
	 *            the points to set
	 */
	public void setPoints(int points) {
		this.points = points;
	}
}
