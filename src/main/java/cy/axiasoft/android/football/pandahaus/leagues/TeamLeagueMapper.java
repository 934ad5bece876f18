package cy.axiasoft.android.football.pandahaus.leagues;

import cy.axiasoft.android.r360.core.model.IdTriple;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maps teams to their league IDs and resolves the language to use.
 */
public class TeamLeagueMapper {
	private static final androidx.collection.ArrayMap<Long, Long> teamLeagues = new androidx.collection.ArrayMap<Long, Long>();
	private static final androidx.collection.ArrayMap<Long, Long> externalLeagues = new androidx.collection.ArrayMap<Long, Long>();
	private static final List<String> languages = new ArrayList<String>();
	
	public static String defaultLanguage = "en"; 
	
	/**
	 * @param language desired language
	 * @return the language lower-cased and trimmed if it is known, otherwise the default language
	 */
	public String resolveLanguage(String language) {
		// The lookup uses the raw input, but the return value is lower-cased and trimmed. For
		// example, " EN " matches only if the list holds exactly " EN ", and then "en" is
		// returned.
		if (language != null && languages.indexOf(language) >= 0 ) return language.toLowerCase().trim();
		
		return defaultLanguage;
	}
	
	/**
	 * IDs of the team's league in both systems
	 * 
	 * @param team may be null
	 * @return null for a null team or when no mapping is found
	 */
	public IdTriple findLeagueMapping(FutbolBaseTeam team) {
		
		if (team == null) return null;
		
		// Without a team league there is no mapping, whatever the external IDs are.
		final Long primaryTeamLeague = teamLeagues.get(team.getId());
		
		if (primaryTeamLeague == null) return null;
		
		Long primaryExternalLeague = null;
		
		// The single external league ID is tried first. The list is scanned only when that gives
		// no hit, and the first hit in list order wins.
		if (team.getExternalLeagueId() != null) primaryExternalLeague = externalLeagues.get(team.getExternalLeagueId());
		if (primaryExternalLeague == null && team.getExternalLeagueIds() != null) {
			for (Long leagueId : team.getExternalLeagueIds()) {
				primaryExternalLeague = externalLeagues.get(leagueId);
				if (primaryExternalLeague != null) {
					break;
				}
			}
		}
		
		if (primaryExternalLeague != null ) {
			return new IdTriple(team.getId(), primaryTeamLeague, primaryExternalLeague);
		}
		
		return null;
	}
	
}
