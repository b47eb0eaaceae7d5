package com.ixroria.ld29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GajmTest extends GdxTest {

	/**
	 * The start button is 160x80 at (560, 90) in a 1280x720 stage: its centre, in screen
	 * coordinates, is (640, 590).
	 */
	private static final int BTN_X = 640, BTN_Y = 590;

	private Gajm launch() {
		Gajm gajm = new Gajm();
		gajm.create();
		gajm.resize(1280, 720);
		assertTrue(gajm.getScreen() instanceof TitleScreen);
		return gajm;
	}

	private static void render(Gajm gajm, float seconds) {
		for (float t = 0; t < seconds; t += FRAME) {
			gajm.render();
		}
	}

	@Test
	public void startButtonStartsLevelZeroAfterTheStory() {
		Gajm gajm = launch();
		TitleScreen title = (TitleScreen) gajm.getScreen();
		title.touchDown(BTN_X, BTN_Y, 0, 0);
		title.touchUp(BTN_X, BTN_Y, 0, 0);

		render(gajm, 19.5f);
		assertSame(title, gajm.getScreen());
		render(gajm, 1);
		assertTrue(gajm.getScreen() instanceof GajmScreen);
		GajmScreen game = (GajmScreen) gajm.getScreen();
		assertEquals(0, game.lvl);
		assertTrue(game.map.getChildren().size > 0);
		assertTrue(game.player.getBody() != null);
	}

	@Test
	public void releaseAfterDraggingOffTheButtonStartsNothing() {
		Gajm gajm = launch();
		TitleScreen title = (TitleScreen) gajm.getScreen();
		title.touchDown(BTN_X, BTN_Y, 0, 0);
		title.touchDragged(BTN_X, 300, 0);
		title.touchUp(BTN_X, 300, 0, 0);

		render(gajm, 21);
		assertSame(title, gajm.getScreen());
	}
}
