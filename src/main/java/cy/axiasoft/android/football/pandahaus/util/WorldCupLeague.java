package cy.axiasoft.android.football.pandahaus.util;

import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implementation of WorldCup League.
 */

public class WorldCupLeague {
    static final Calendar kickoffTime;

    static {
        // The fields below are read as wall-clock time in this zone, so the instant doesn't depend
        // on the device's zone. Every field down to milliseconds is set, so nothing from the
        // current time leaks in.
        kickoffTime = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
        kickoffTime.set(Calendar.YEAR, 2018);
        kickoffTime.set(Calendar.MONTH, Calendar.JULY);
        kickoffTime.set(Calendar.DATE, 15);

        // 15 July 2018, 18:00 in Moscow
        kickoffTime.set(Calendar.HOUR_OF_DAY, 18);
        kickoffTime.set(Calendar.MINUTE, 0);
        kickoffTime.set(Calendar.SECOND, 0);
        kickoffTime.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares a long to the id of the hypothetical World Cup league.
     *
     * @param id       potential world cup league id.
     * @return true if the given long matches the hypothetical world cup league.
     */
    public static boolean isWorldCupLeague(Long id) {
        // Matches regardless of the current time; a null id gives false.
        return new Long(1056L).equals(id);
    }

    /**
     * Returns the World Cup league until kickoff, otherwise null.
     *
     * @return FutbolLeague which represents the world cup league at this point in time.
     */
    public static FutbolLeague getWorldCupLeague() {
        // Each call before kickoff builds a new league object; after kickoff the result is always
        // null.
        if(!isBeforeKickoff()) {
            return null;
        }

        FutbolLeague result = new FutbolLeague();
        result.setId(1056l);
        result.setCountry("WorldCup");
        result.setName("FIFA World Cup");

        return result;
    }

    /**
     * Compares a long to the id of the hypothetical World Cup league if it is before kickoff.
     *
     * @param id       potential world cup league id.
     * @return true if the given long matches the hypothetical world cup league and it is before kickoff.
     */
    public static boolean matchesWorldCupId(Long id) {
        if(!isBeforeKickoff()) {
            return false;
        }

        FutbolLeague wcLeague = new FutbolLeague();
        wcLeague.setId(1056l);
        wcLeague.setCountry("WorldCup");
        wcLeague.setName("FIFA World Cup");

        // Uses the same id as isWorldCupLeague, but the result is false once kickoff has passed.
        return wcLeague.getId().equals(id);
    }

    /**
     * Checks if the current time is not after kickoff.
     *
     * @return      true if before kickoff and false if after.
     */
    private static boolean isBeforeKickoff() {
        // Get date
        Calendar today = Calendar.getInstance();

        // Getting the time difference in ms
        long difference = kickoffTime.getTimeInMillis() - today.getTimeInMillis();

        // The exact kickoff millisecond still counts as before kickoff.
        if(difference >= 0) {
            return true;
        } else {
            return false;
        }
    }
}
