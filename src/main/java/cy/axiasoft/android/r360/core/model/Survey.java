/*
 * Poll with a time window, options, a vote count, a closed flag and a last-updated stamp used to
 * judge staleness. isOpen needs both start and end dates set, and setOptions sorts the list it is
 * given in place by option id.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Survey extends Entity {

	private Date startDate;
	private Date endDate;
	private String title;
	private Long id2;
	
	private Long lastUpdated=null;
	List<SurveyOption>options=new ArrayList<SurveyOption>();
	Long voteCount=0L;
	boolean closed;

	public boolean isOpen(){
     Date now=new Date();
     // Open means not closed and the current time strictly after the start and strictly before the
     // end.
     return !closed && now.after(startDate) && now.before(endDate);
	}


	public List<SurveyOption>getOptions(){
	return options;
	}
	
	public String getTitle() {
		return title;
	}

	public Long getVoteCount() {
		return voteCount;
	}
		
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setGroupId(Long id2) {
		this.id2 = id2;
	}
	
	public void setLastUpdated(Long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
	public void setOptions(List<SurveyOption> options) {
		this.options = options;
		
		// Sorting ascending by id keeps option order stable across refreshes; every option id must
		// be non-null.
		Collections.sort(options, new Comparator<SurveyOption>() {
			@Override
			public int compare(SurveyOption lhs, SurveyOption rhs) {
				return lhs.getId().compareTo(rhs.getId());
			}
		});
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public void setVoteCount(Long voteCount) {
		this.voteCount = voteCount;
	}
	
	public void setClosed(boolean closed) {
		this.closed = closed;
	}	
	
	public boolean isStale(){
		// Stale when never updated or more than five minutes old, in milliseconds as
		// System.currentTimeMillis counts them, e.g. a stamp 301000 ms old is stale.
		return lastUpdated==null || System.currentTimeMillis()-lastUpdated>5*60*1000;
	}
}
