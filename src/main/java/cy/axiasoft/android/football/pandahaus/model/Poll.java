/*
 * Holds one poll's id, question, type, running flag and start and end times, as parsePoll fills
 * them. Setting the string id also sets the numeric Entity id.
 */
package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.Calendar;
import java.util.Date;

public class Poll extends Entity {

	private Date startTime;
	private String question;
	private Date endTime;
	private PollType type;
    private boolean running;
    private String pollId;

    public Date getStartTime() {
        return startTime;
    }

    public String getQuestion() {
        return question;
    }

    public Date getEndTime() {
        return endTime;
    }

    public PollType getType() {
        return type;
    }

    /**
     * True only once the current time is strictly after startTime. startTime must be set first,
     * because Calendar.setTime needs a date.
     */
    public boolean isStarted(){
        Calendar now = Calendar.getInstance();
        Calendar specificTime = Calendar.getInstance();
        specificTime.setTime(startTime);
        return now.after(specificTime);
    }

    public boolean isRunning() {
        return running;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setType(PollType type) {
        this.type = type;
    }

    /**
     * The numeric id is the string's hashCode, so "1" gives 49. pollId must not be null.
     */
    public void setPollId(String pollId) {
        this.pollId = pollId;
        this.setId((long)pollId.hashCode());
    }

    public enum PollType {

		TRIVIA(1), MIDMAD(2);

		int code;

		private PollType(int code) {
			this.code = code;
		}

		/**
		 * Unknown codes default to TRIVIA instead of null, so code 3 returns TRIVIA just as code 1
		 * does.
		 */
		public static PollType fromCode(int code) {
			for(PollType type: values()) {
				if(type.getCode() == code) {
					return type;
				}
			}
			return TRIVIA;
		}

		public int getCode() {
			return code;
		}
	}

}
