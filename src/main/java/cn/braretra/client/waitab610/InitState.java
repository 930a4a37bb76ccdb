package cn.braretra.client.waitab610;

/**
 * Whether the menu data has been fully downloaded.
 */
class InitState {
	/**
	 * This stays false until setDone(true) is called.
	 */
	private boolean done = false;

	void setDone(boolean done) {
		this.done = done;
	}
}
