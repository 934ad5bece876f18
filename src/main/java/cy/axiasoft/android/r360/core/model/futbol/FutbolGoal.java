/*
 * A goal event within a match: score strings, the assist text, the scorer, a goal count that
 * starts at 1, and a flag for whether the home side scored. equals identifies the same goal across
 * two sources. The minutes must match, and team ids or player names count against a match only
 * when both sides actually have them.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import org.json.JSONObject;

public class FutbolGoal extends FutbolMatchEvent {
    private String score;
    private String assist;
    private FutbolPlayer player;
    private int goalAmount = 1;

    private String scoreHome;
    private String scoreAway;
    private boolean isHomeGoal = false;

    @Override
    public void setJson(JSONObject item) {

    }

    public String getScore() {
        return score;
    }
    public String getAssist() {
        return assist;
    }
    /**
     * The fallback is used only when there is no player. A player whose name is null still returns
     * null.
     */
    public String getPlayerName(String fallback) {
        return player != null ? player.getName() : fallback;
    }

    public FutbolPlayer getPlayer() {
        return player;
    }

    public int getGoalAmount() {
        return goalAmount;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setAssist(String assist) {
        this.assist = assist;
    }

    public void setGoalAmount(int goalAmount) {
        this.goalAmount = goalAmount;
    }

    public void setPlayer(FutbolPlayer player) {
        this.player = player;
    }

    public String getScoreAway() {
        return scoreAway;
    }

    public String getScoreHome() {
        return scoreHome;
    }

    /**
     * Only null counts as missing here. Empty score strings still make this true.
     */
    public boolean hasScores() {
        return scoreHome != null && scoreAway != null;
    }

    /**
     * An assist made only of whitespace is treated as no assist.
     */
    public boolean hasAssist() {
        return assist != null && assist.trim().length() > 0;
    }


    public void setScoreAway(String scoreAway) {
        this.scoreAway = scoreAway;
    }

    public void setScoreHome(String scoreHome) {
        this.scoreHome = scoreHome;
    }

    public boolean isHomeGoal() {
        return isHomeGoal;
    }

    public void setHomeGoal(boolean homeGoal) {
        isHomeGoal = homeGoal;
    }


    @Override
    public boolean equals(Object o) {
        if(o instanceof FutbolGoal) {
            FutbolGoal g2 = (FutbolGoal) o;

            // A null or different minute makes the goals unequal. Team ids are compared only when
            // both teams and both ids are present, so a goal with no team can match a goal from
            // any team.
            if (this.getMinute() != null && this.getMinute().equals(g2.getMinute())) {
                if (
                        getTeam() != null
                                && getTeam().getId() != null
                                && g2.getTeam() != null
                                && g2.getTeam().getId() != null
                                && !getTeam().getId().equals(g2.getTeam().getId())
                ) {
                    return false;
                } else if (
                        getPlayerName(null) != null
                                && getPlayerName(null).trim().length() > 0
                                && g2.getPlayerName(null) != null
                                && g2.getPlayerName(null).trim().length() > 0
                                && !getPlayerName(null).equals(g2.getPlayerName(null))
                ) {
                    return false;
                } else if (getPlayerName(null) == null && g2.getPlayerName(null) != null && g2.getPlayerName(null).trim().length() > 0) {
                    return false;
                } else if (getPlayerName(null) != null && getPlayerName(null).trim().length() > 0 && g2.getPlayerName(null) == null) {
                    return false;
                }
                return true;
            }
        }
            return false;

    }
}
