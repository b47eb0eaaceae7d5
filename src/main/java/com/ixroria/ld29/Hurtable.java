package com.ixroria.ld29;

/**
 * Something an arrow can hurt (CollMgr).
 */
public interface Hurtable {

	/**
	 * Takes one arrow hit and answers true when the hit kills; CollMgr then removes the actor.
	 */
	boolean hurt();
}
