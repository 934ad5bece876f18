/*
 * Holds a task's title, kind, dates, and completed and archived flags, and maps a numeric code to
 * a kind.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Task2 extends Entity {

	public enum Kind {
		MM, TRIVIA;

		public static Kind fromCode(int code) {
			// Only code 2 gives TRIVIA; any other value, such as 0, 1 or 3, gives MM.
			return code == 2 ? TRIVIA : MM;
		}

	}

	/**
	 * createdAt defaults to the moment of construction; dueAt and type stay null until set.
	 */
	private Date createdAt = new Date(), dueAt = null;
	private boolean completed = false, archived = false;
	private String title;
	private Kind type;

	public Task2() {
		super();
	}

	public Kind getType() {
		return type;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setType(Kind type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDueAt(Date dueAt) {
		this.dueAt = dueAt;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

}
