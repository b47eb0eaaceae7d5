/*
 * Drives the game from its title screen on the headless setup of GdxTest: each test launches a
 * fresh Gajm, sends touch events straight to the title screen, renders frames and checks which
 * screen is current. The third test changes the shared stubbed window size and restores it in a
 * finally block.
 */
package com.ixroria.ld29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class GajmTest extends GdxTest {

	/**
	 * The start button is 160x80 at (560, 90) in a 1280x720 stage: its centre, in screen
	 * coordinates, is (640, 590).
	 */
	private static final int BTN_X = 640, BTN_Y = 590;

	/**
	 * Resizing to 1280x720 matches the stubbed window, so the button constants hold.
	 */
	private Gajm launch() {
		Gajm gajm = new Gajm();
		gajm.create();
		gajm.resize(1280, 720);
		assertTrue(gajm.getScreen() instanceof TitleScreen);
		return gajm;
	}

	private static void render(Gajm gajm, float seconds) {
		// Steps by FRAME, so 19.5 s is about 1170 calls; float rounding can add one more.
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

		// Still on the title after 19.5 s but in the game 1 s later: the story ends between those
		// times.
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

		// 21 s is past the story's end, so a start would have shown by now.
		render(gajm, 21);
		assertSame(title, gajm.getScreen());
	}

	@Test
	public void resizedScreensFillTheNewWindow() {
		Gajm gajm = launch();
		TitleScreen title = (TitleScreen) gajm.getScreen();
		GajmScreen game = newScreen();
		windowSize(1600, 900);
		try {
			gajm.resize(1600, 900);
			verify(Gdx.gl).glViewport(0, 0, 1600, 900);
			// One unit a pixel: the button, 200x100 at (700, 112), is hit at its centre.
			assertTrue(title.touchDown(800, 738, 0, 0));

			game.resize(1600, 900);
			for (Stage stage : new Stage[] {game.rootNode, game.ui}) {
				// The window's top right pixel is the top right corner of the view.
				Vector3 corner = new Vector3(1600, 900, 0).prj(stage.getCamera().combined);
				assertEquals(1, corner.x, 1e-4);
				assertEquals(1, corner.y, 1e-4);
			}
		} finally {
			// Put back because the stubs live in the shared Gdx.graphics and outlive this test.
			windowSize(1280, 720);
		}
	}
}
