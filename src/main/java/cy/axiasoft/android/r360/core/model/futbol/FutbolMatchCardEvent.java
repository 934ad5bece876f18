/*
 * Represents a card shown in a match: the player and the card type enum, plus the minute and team
 * inherited from the base event. Its equals decides whether two card events are the same, which
 * FutbolMatch.hasEventChanges relies on when comparing event lists.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import org.json.JSONObject;

public class FutbolMatchCardEvent extends FutbolMatchEvent {

    public static enum FutbolCardType {
        yellowcard, redcard, yellowred
    }

    private FutbolPlayer player;
    private FutbolCardType cardType;

    @Override
    public boolean equals(Object object) {
        if (object instanceof FutbolMatchCardEvent) {
            FutbolMatchCardEvent other = (FutbolMatchCardEvent) object;
            if (getMinute() != null && getMinute().equals(other.getMinute())) {
                if (getTeam() != null && getTeam().getId() != null) {
                    if (other.getTeam() != null && other.getTeam().getId() != null) {
                        if (!getTeam().getId().equals(other.getTeam().getId())) return false;
                    }
                }

                if (getPlayerName(null) != null && getPlayerName(null).trim().length() > 0) {
                    if (other.getPlayerName(null) != null && other.getPlayerName(null).trim().length() > 0) {
                        if (!getPlayerName(null).equals(other.getPlayerName(null))) return false;
                    }
                }

                if (getCardType() != null && other.getCardType() != null) {
                    if (!getCardType().equals(other.getCardType())) return false;
                }


                return true;
            }
        }
        return false;
    }

    public FutbolCardType getCardType() {
        return cardType;
    }

    public FutbolPlayer getPlayer() {
        return player;
    }

    public String getPlayerName() {
        return getPlayerName("");
    }

    /**
     * Returns defaultValue when no player is set; equals passes null so that an absent player is
     * skipped rather than compared.
     */
    public String getPlayerName(String defaultValue) {
        String playerName = defaultValue;
        if (player != null) {
            playerName = player.getName();
        }
        return playerName;
    }

    @Override
    public boolean isValidTeamEvent() {
        // A card event also needs a card type on top of the base minute and team checks.
        return super.isValidTeamEvent() && getCardType() != null;
    }

    @Override
    public void setJson(JSONObject json) {

    }

    public void setCardType(FutbolCardType cardType) {
        this.cardType = cardType;
    }

    public void setPlayer(FutbolPlayer player) {
        this.player = player;
    }


}
