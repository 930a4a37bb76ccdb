/*
 * Holds the request stack whose monitor guards pushes, pops and the loader thread's wait.
 */
package cn.braretra.util;

import java.util.Stack;

class PhotoQueue {
	final ImageLoader owner;

	Stack stack;

	PhotoQueue(final ImageLoader owner) {
		this.owner = owner;
		this.stack = new Stack();
	}
	
}
