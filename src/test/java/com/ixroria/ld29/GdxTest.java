/*
 * Boots one shared headless libGDX environment and offers helpers that build a level screen, step
 * it frame by frame, filter actors, aim the mouse and move bodies. Its mocks outlive each test, so
 * a test that changes one, such as the window size, must put it back.
 */
package com.ixroria.ld29;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;

import org.junit.BeforeClass;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * Boots libGDX headless once per JVM: a 1280x720 screen, a GL whose shaders compile, a mouse whose
 * position tests set, and the game's assets.
 */
public abstract class GdxTest {

	/**
	 * The stubbed delta time and the step of every frame loop.
	 */
	static final float FRAME = 1 / 60f;

	@BeforeClass
	public static void boot() {
		if (Gdx.app != null) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// No render loop: the tests drive every frame themselves.
		config.updatesPerSecond = -1;
		// Built first, so the assignments below replace what it installs.
		new HeadlessApplication(new ApplicationAdapter() {}, config);

		// A bare mock returns 0 everywhere; these stubs hand out handle 1 and report compile and
		// link success.
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Writes 1 into the status buffer, the third argument of both calls.
		Answer<Void> ok = inv -> {
			((IntBuffer) inv.getArgument(2)).put(0, 1);
			return null;
		};
		doAnswer(ok).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(ok).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;

		MockGraphics graphics = spy(new MockGraphics());
		// doReturn stubs the spy without calling the real method.
		doReturn(FRAME).when(graphics).getDeltaTime();
		Gdx.graphics = graphics;
		windowSize(1280, 720);
		Gdx.input = mock(Input.class);

		Assets.load();
	}

	static void windowSize(int width, int height) {
		doReturn(width).when(Gdx.graphics).getWidth();
		doReturn(height).when(Gdx.graphics).getHeight();
		doReturn(width).when(Gdx.graphics).getBackBufferWidth();
		doReturn(height).when(Gdx.graphics).getBackBufferHeight();
	}

	/**
	 * A GajmScreen sized to the screen, its level slid into place.
	 */
	static GajmScreen newScreen() {
		GajmScreen screen = new GajmScreen();
		screen.resize(1280, 720);
		// Removes any pending actions on the game group, such as the slide, and sets its end
		// position at once.
		screen.gajm.clearActions();
		screen.gajm.setPosition(0, 0);
		return screen;
	}

	static void run(GajmScreen screen, float seconds) {
		for (float t = 0; t < seconds; t += FRAME) {
			screen.render(FRAME);
		}
	}

	static <T extends Actor> Array<T> all(Group group, Class<T> type) {
		Array<T> found = new Array<T>();
		// Direct children only; no match gives an empty array.
		for (Actor a : group.getChildren()) {
			if (type.isInstance(a)) {
				found.add(type.cast(a));
			}
		}
		return found;
	}

	/**
	 * Puts the mouse on a point given in the game group's world units.
	 */
	static void pointAt(GajmScreen screen, float x, float y) {
		Vector2 stage = screen.gajm.localToStageCoordinates(new Vector2(x, y));
		when(Gdx.input.getX()).thenReturn((int) stage.x);
		// Input y counts down from the top of a 720-pixel window; both are truncated, so stage
		// (100.7, 200.2) gives getX 100 and getY 520.
		when(Gdx.input.getY()).thenReturn(720 - (int) stage.y);
	}

	static void place(PhysicsActor actor, float x, float y) {
		actor.getBody().setTransform(x, y, 0);
		// Waking it makes the next world step simulate the body at its new spot.
		actor.getBody().setAwake(true);
	}
}
