package com.ixroria.ld29;

import com.badlogic.gdx.Game;

public class Gajm extends Game {

	@Override
	public void create() {
		Assets.load();
		setScreen(new TitleScreen(this));
	}

	/**
	 * Called by the TitleScreen once its story has scrolled past.
	 */
	public void startGame() {
		setScreen(new GajmScreen());
	}

	@Override
	public void dispose() {
		super.dispose();
		Assets.dispose();
	}
}
