/*
 * Drives a GajmScreen through its input processor with key presses, taps and drags, steps it with
 * run, and checks the player's velocity, the rock link (joint count and tint) and where the
 * control panel sits. Each test starts from newScreen, and most first run one second so the level
 * has settled before anything is pressed. The panel test also draws the panel into a mock Batch
 * and counts draw calls.
 */
package com.ixroria.ld29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ControlsTest extends GdxTest {

	private static Vector2 vel(GajmScreen screen) {
		return screen.player.getBody().getLinearVelocity();
	}

	@Test
	public void keysMoveAndJump() {
		GajmScreen screen = newScreen();
		// x is taken only after this second, so the check below measures the D press alone.
		run(screen, 1);
		float x = screen.player.getBody().getPosition().x;
		screen.input.keyDown(Keys.D);
		run(screen, 0.3f);
		// D gives a walking speed of 3, so 0.3 s covers up to 0.9 units, comfortably past the 0.5
		// checked next.
		assertEquals(3, vel(screen).x, 1e-4);
		assertTrue(screen.player.getBody().getPosition().x > x + 0.5f);
		screen.input.keyUp(Keys.D);
		// One frame after the release the speed is back to exactly 0, with no sliding.
		run(screen, FRAME);
		assertEquals(0, vel(screen).x, 1e-4);
		screen.input.keyDown(Keys.A);
		run(screen, FRAME);
		assertEquals(-3, vel(screen).x, 1e-4);
		screen.input.keyUp(Keys.A);

		screen.input.keyDown(Keys.SPACE);
		run(screen, FRAME);
		assertTrue(vel(screen).y > 7);
		// Letting go early cuts the climb to a third.
		screen.input.keyUp(Keys.SPACE);
		// No step runs between the release and this check, so the release itself lowers the upward
		// speed from over 7 to under 3.
		assertTrue(vel(screen).y < 3);
	}

	@Test
	public void linkedRockFollowsTheKeysUntilAJump() {
		GajmScreen screen = newScreen();
		screen.loadLevel(3);
		run(screen, 1);
		Rock rock = all(screen.map, Rock.class).first();
		screen.input.keyDown(Keys.E);
		screen.input.keyUp(Keys.E);
		run(screen, 0.5f);
		assertEquals(1, screen.world.getJointCount());
		// One joint and a green tint together mark the link.
		assertEquals(Color.GREEN, rock.getColor());

		screen.input.keyDown(Keys.D);
		run(screen, 0.2f);
		// The rock slides at the player's speed, less its friction on the floor.
		assertEquals(3, rock.getBody().getLinearVelocity().x, 0.1f);
		screen.input.keyUp(Keys.D);

		screen.input.keyDown(Keys.SPACE);
		run(screen, FRAME);
		// A single frame of jumping is enough to drop the joint.
		assertEquals(0, screen.world.getJointCount());
		screen.input.keyUp(Keys.SPACE);
		run(screen, 0.5f);
		// animateToNormalColor tweens to white over 0.25 s, so 0.5 s is enough.
		assertEquals(Color.WHITE, rock.getColor());
	}

	@Test
	public void standingStillLinksARockThatLetsGoWhenMined() {
		GajmScreen screen = newScreen();
		screen.loadLevel(3);
		run(screen, 1);
		assertEquals(0, screen.world.getJointCount());
		// The link comes 1.5 s after landing on the rock, without E.
		run(screen, 1);
		assertEquals(1, screen.world.getJointCount());
		Rock rock = all(screen.map, Rock.class).first();
		// Rock.HITS is 3, so the third hit removes the rock and PhysicsActor.remove destroys its
		// body.
		rock.onHit();
		rock.onHit();
		rock.onHit();
		run(screen, FRAME);
		assertEquals(0, screen.player.meetings.size);
	}

	/**
	 * Where a panel node's centre is, in screen coordinates.
	 */
	private static Vector2 screenPos(Actor node) {
		Vector2 p = node.localToStageCoordinates(new Vector2(node.getWidth()/2, node.getHeight()/2));
		// Stage y grows upward and screen y downward, so y is flipped against the 720-pixel window
		// height.
		return p.set(p.x, 720 - p.y);
	}

	private static Batch countingBatch() {
		Batch batch = mock(Batch.class);
		// Mockito would answer null here, so the draw code gets a real matrix and colour.
		when(batch.getTransformMatrix()).thenReturn(new Matrix4());
		when(batch.getColor()).thenReturn(new Color(Color.WHITE));
		return batch;
	}

	/**
	 * Wires are the only pieces drawn with the long draw form.
	 */
	private static void verifyWires(Batch batch, int wires) {
		verify(batch, times(wires)).draw(any(Texture.class), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(), anyInt(), anyBoolean(), anyBoolean());
	}

	@Test
	public void panelTakesTheInputAndWiresNodes() {
		GajmScreen screen = newScreen();
		run(screen, 1);
		screen.input.keyDown(Keys.D);
		run(screen, 0.2f);
		// True means the panel claims the key.
		assertTrue(screen.input.keyDown(Keys.Q));
		run(screen, 0.6f);
		// After 0.6 s the panel's top edge meets the top of the 720-pixel view.
		assertEquals(720 - screen.controlPanel.getHeight(), screen.controlPanel.getY(), 1);
		// D is still held from before Q, but the player stands still while the panel is open.
		assertEquals(0, vel(screen).x, 1e-4);
		assertTrue(screen.input.keyDown(Keys.A));
		run(screen, 0.1f);
		assertEquals(0, vel(screen).x, 1e-4);
		screen.input.keyUp(Keys.A);

		Vector2 from = screenPos(screen.controlPanel.getChildren().get(0));
		Vector2 to = screenPos(screen.controlPanel.getChildren().get(1));
		// Press on the first node, drag to the second and release there to wire them.
		assertTrue(screen.input.touchDown((int) from.x, (int) from.y, 0, 0));
		screen.input.touchDragged((int) to.x, (int) to.y, 0);
		screen.input.touchUp((int) to.x, (int) to.y, 0, 0);
		Batch batch = countingBatch();
		screen.controlPanel.draw(batch, 1);
		// One link, stored and drawn both ways.
		verifyWires(batch, 2);

		// A tap at the top centre, 10 pixels below the window's top edge, hides the panel: 0.6 s
		// later it sits at y 720, just above the view.
		screen.input.touchDown(640, 710, 0, 0);
		screen.input.touchUp(640, 710, 0, 0);
		run(screen, 0.6f);
		assertEquals(720, screen.controlPanel.getY(), 1);
		screen.input.keyDown(Keys.D);
		run(screen, 0.1f);
		// With the panel gone, D walks at 3 again.
		assertEquals(3, vel(screen).x, 1e-4);
	}
}
