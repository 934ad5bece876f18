/*
 * Keeps a process-wide, synchronized stack of message ids, newest first, where pushing an id
 * already present moves it to the top.
 */
package cy.axiasoft.android.football.pandahaus.util;

import java.util.LinkedList;

public class IdHistory {
	

	

	private static final LinkedList<Integer> ids = new LinkedList<Integer>();

	public static int emptyValue = -1010101;

	public static void clear() {
		synchronized (ids) {
			ids.clear();
		}
	}

	public static void push(int messageId) {
		synchronized (ids) {
			// make sure no duplicates
			ids.remove(Integer.valueOf(messageId));

			ids.addFirst(messageId);
		}
	}

	/**
	 * Discards the top id and returns the one beneath it, so [7,5,3] gives 5 and leaves [3]; with
	 * fewer than two ids the caught exception yields emptyValue.
	 */
	public static int pop() {
		synchronized (ids) {
			int messageId = emptyValue;
			try {
				ids.removeFirst();
				Integer item = ids.removeFirst();
				messageId = item == null ? emptyValue : item.intValue();

				return messageId;
			} catch (Exception e) {
				return messageId;
			}
		}
	}

}
