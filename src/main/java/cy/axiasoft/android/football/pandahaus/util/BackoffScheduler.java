package cy.axiasoft.android.football.pandahaus.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides a way to schedule a runnable that also adaptively backs off if it is constantly
 * scheduled.
 * <p>
 * For example, if an action is scheduled when it wasn't scheduled quite recently, the delay time
 * will reset to minDelay. If it was scheduled recently, the delay time
 * will double (up to maxDelay) each time it's scheduled.
 * <p>
 * This makes it possible to delay actions that might otherwise thrash, while letting other actions
 * run immediately.
 */
public class BackoffScheduler {
	/**
	 * One timer thread is shared by every scheduler built with the public constructor.
	 */
	private static Timer sharedTimer = new Timer();
	private final String name;
	private final Runnable action;
	private final Clock clock;
	private final Timer timer;
	private final Handler handler;
	private final int minDelay;
	private final int maxDelay;
	private int delay;
	private long lastRunTime;
	private ScheduledTask pendingTask;
	public BackoffScheduler(String name, Runnable action, Handler handler, int minDelay, int maxDelay) {
		this(name, action, handler, minDelay, maxDelay, Clock.instance, sharedTimer);
	}

	private boolean hasPendingTask() {
		return pendingTask != null;
	}

	/**
	 * A call made while a task is pending only updates the delay and adds no second run, so a
	 * burst of calls runs the action once.
	 */
	public void schedule() {
		updateDelay();

		if (!hasPendingTask()) {
			pendingTask = new ScheduledTask();
			timer.schedule(pendingTask, delay);
		}
	}

	/**
	 * With min 100 and max 1000, calls 0.2 s apart give 200, 400, 800, then 1000. A gap over 500
	 * ms resets to 100. A minDelay of 0 stays 0.
	 */
	void updateDelay() {
		long now = clock.currentMillis();

		// If it's been at most half a second since the last call, increase delay
		if (now - lastRunTime <= 500) {
			delay *= 2;

			if (delay >= maxDelay) {
				delay = maxDelay;
			}

			// otherwise, reset delay to min
		} else {
			delay = minDelay;
		}

		lastRunTime = now;
	}

	/**
	 * Throws when maxDelay is below minDelay. Equal values give a fixed delay.
	 */
	BackoffScheduler(String name, Runnable action, Handler handler, int minDelay, int maxDelay, Clock clock, Timer timer) {
		if (maxDelay < minDelay) {
			throw new IllegalArgumentException();
		}

		this.name = name;
		this.action = action;
		this.clock = clock;
		this.timer = timer;
		this.handler = handler;
		this.minDelay = minDelay;
		this.maxDelay = maxDelay;

		this.delay = minDelay;
	}

	private class ScheduledTask extends TimerTask {
		private boolean cancelled;

		@Override
		public boolean cancel() {
			cancelled = true;

			return super.cancel();
		}

		@Override
		public void run() {
			// The timer fires on its own thread, and posting makes the action run on the handler's
			// thread.
			handler.post(new FireRunnable());
		}

		private class FireRunnable implements Runnable {
			@Override
			public void run() {
				// This is cleared on the handler thread before the action runs, so a schedule()
				// call from inside the action starts a new task.
				pendingTask = null;

				if (!cancelled) {
					action.run();
				}
			}
		}
	}
}
