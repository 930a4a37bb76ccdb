package cn.braretra.client.service;

/**
 * Remembers when the user last acted on an order screen.
 */
public class IdleTimer {
	/**
	 * The count starts when the timer is built, so a new timer counts from its creation.
	 */
	private long lastActionMillis = System.currentTimeMillis();

	/**
	 * Restarts the idle time from now.
	 */
	public void reset() {
		lastActionMillis = System.currentTimeMillis();
	}
}
