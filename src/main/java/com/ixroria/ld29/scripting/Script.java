/*
 * Abstract base for scripts, whose subclasses supply start and stop hooks.
 */
package com.ixroria.ld29.scripting;

public abstract class Script {

	public abstract void onStart();
	public abstract void onStop();

}
