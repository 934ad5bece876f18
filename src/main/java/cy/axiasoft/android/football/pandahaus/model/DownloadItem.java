/*
 * Holds the state of one download as JsonEntityFactory.parseDownloadItem reads it: process id,
 * progress percent, name, type, local path, result code, size and content URI. Equality depends on
 * the process id alone, so two updates for the same process compare equal whatever their progress.
 */
package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.r360.core.model.Entity;

public class DownloadItem extends Entity {

	private int processId;
	private int percent;
	private String name;
	private int type;
	private String downloadPath;
	private int result;
	private long fileSize;
	private String contentUri;

	public DownloadItem() {
	}

	/**
	 * Equal only to an object whose runtime class is exactly DownloadItem and whose process id
	 * matches. Two items with processId 4 at 10 and 90 percent are equal, while a subclass
	 * instance never is.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof DownloadItem){
			DownloadItem item = (DownloadItem) o;
			return getProcessId() == item.getProcessId() && (DownloadItem.class.equals(item.getClass()));
		}
		return false;
	}

	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getProcessId() {
		return processId;
	}

	public int getResult() {
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"processId\"=").append(processId).append(",");
		builder.append("\"percent\"=").append(percent).append(",");
		builder.append("\"name\"=\"").append(name).append("\",");
		builder.append("\"contentUri\"=\"").append(contentUri).append("\",");
		builder.append("\"type\"=").append(type).append(",");
		builder.append("\"downloadPath\"=\"").append(downloadPath).append("\",");
		builder.append("\"result\"=").append(result).append(",");
		builder.append("\"fileSize\"=").append(fileSize);
		builder.append("}");
		return builder.toString();
	}

}
