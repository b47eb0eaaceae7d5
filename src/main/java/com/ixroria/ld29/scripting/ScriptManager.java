package com.ixroria.ld29.scripting;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.IntMap;

/**
 * Turns the player's inputs into the scripts every new Player fills in: a press starts its script,
 * the release stops it.
 */
public class ScriptManager extends InputAdapter {

	public Script moveLeft, moveRight, jump, punch, blow;

	/**
	 * No key event has a negative key code, so this one stands for the left mouse button.
	 */
	private static final int LEFT_MOUSE = -1;

	/**
	 * The inputs held down, with the script each one started; only those get an onStop.
	 */
	private final IntMap<Script> held = new IntMap<Script>();

	private Script scriptFor(int keycode) {
		switch (keycode) {
		case Keys.A: return moveLeft;
		case Keys.D: return moveRight;
		case Keys.SPACE: return jump;
		case Keys.E: return blow;
		default: return null;
		}
	}

	private boolean start(int input, Script script) {
		if (script == null || held.containsKey(input)) {
			return false;
		}
		held.put(input, script);
		script.onStart();
		return true;
	}

	private boolean stop(int input) {
		Script script = held.remove(input);
		if (script == null) {
			return false;
		}
		script.onStop();
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		return start(keycode, scriptFor(keycode));
	}

	@Override
	public boolean keyUp(int keycode) {
		return stop(keycode);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return button == Buttons.LEFT && start(LEFT_MOUSE, punch);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return button == Buttons.LEFT && stop(LEFT_MOUSE);
	}

	/**
	 * Stops every input still held, as if it were released.
	 */
	public void releaseInput() {
		for (int input : held.keys().toArray().toArray()) {
			stop(input);
		}
	}
}
