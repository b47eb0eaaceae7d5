package com.ixroria.ld29;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("ld29");
		// 16:9, the width the levels are laid out for with a view 12 world units high.
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new Gajm(), config);
	}
}
