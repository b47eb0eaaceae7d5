/*
 * Covers the bow, the crabslimes, the gold that shots cost, the free arrows pickup and the boss,
 * mostly through the screen's input and partly through direct calls such as onGold and
 * onFreeArrowPickup. Shots go through shoot, which counts every Arrow actor under screen.gajm
 * afterwards, so callers compare counts before and after. Bodies are moved with place and the
 * screen is stepped with run or render.
 */
package com.ixroria.ld29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

public class EnemiesTest extends GdxTest {

	/**
	 * Level 4, with the bow, after the crabslime has landed in its pit.
	 */
	private static GajmScreen levelFour() {
		GajmScreen screen = newScreen();
		// The level index is set directly on the screen here, not through loadLevel.
		screen.lvl = 3;
		screen.input.keyDown(Keys.PLUS);
		screen.input.keyDown(Keys.NUM_2);
		run(screen, 1);
		return screen;
	}

	/**
	 * Presses and releases the left mouse button with the mouse on (x, y): one shot with the bow.
	 */
	private static int shoot(GajmScreen screen, float x, float y) {
		pointAt(screen, x, y);
		// The press and release land on the centre of the 1280x720 window, with one frame rendered
		// while the button is held.
		screen.input.touchDown(640, 360, 0, 0);
		screen.render(FRAME);
		screen.input.touchUp(640, 360, 0, 0);
		return all(screen.gajm, Arrow.class).size;
	}

	@Test
	public void arrowKillsTheCrabslimeInASplash() {
		GajmScreen screen = levelFour();
		// Two gold pieces: the shot costs one, leaving the $1 checked below.
		screen.onGold();
		screen.onGold();
		Enemy enemy = all(screen.map, Enemy.class).first();
		Vector2 e = enemy.getBody().getPosition();
		// The player stands 1.6 units left of the crabslime and 0.25 above its centre.
		place(screen.player, e.x - 1.6f, e.y + 0.25f);
		assertEquals(1, shoot(screen, e.x, e.y));
		assertEquals(1, screen.money);

		run(screen, 0.3f);
		// Enemy.hurt always answers true, so one arrow removes it, and the arrow goes on its first
		// contact.
		assertNull(enemy.getParent());
		assertEquals(1, all(screen.map, Gore.class).size);
		assertEquals(0, all(screen.gajm, Arrow.class).size);
		assertNotNull(screen.player.getParent());
	}

	@Test
	public void shotsCostGoldUntilTheFreeArrows() {
		GajmScreen screen = newScreen();
		// Index 9 is the level with the FreeArrows pickup.
		screen.lvl = 9;
		screen.input.keyDown(Keys.PLUS);
		screen.input.keyDown(Keys.NUM_2);
		screen.onGold();
		Vector2 p = screen.player.getBody().getPosition();
		assertEquals(1, shoot(screen, p.x + 3, p.y + 3));
		assertEquals(0, screen.money);
		// Nothing is shot at $0.
		assertEquals(1, shoot(screen, p.x + 3, p.y + 3));

		FreeArrows pickup = all(screen.map, FreeArrows.class).first();
		// Only the player's body senses the pickup (mask 2), so the player is dropped right onto
		// it.
		place(screen.player, pickup.getBody().getPosition().x, 0.5f);
		run(screen, 0.1f);
		assertNull(pickup.getParent());
		assertTrue(screen.hasFreeArrows());
		p = screen.player.getBody().getPosition();
		int arrows = all(screen.gajm, Arrow.class).size;
		// Once the free arrows are picked up, a shot adds one arrow while money stays at $0.
		assertEquals(arrows + 1, shoot(screen, p.x - 3, p.y + 3));
		assertEquals(0, screen.money);
	}

	@Test
	public void touchingACrabslimeKills() {
		GajmScreen screen = levelFour();
		for (int i = 0; i < 4; i++) {
			screen.onGold();
		}
		Player player = screen.player;
		Enemy enemy = all(screen.map, Enemy.class).first();
		// Dropped from y 1 onto the crabslime; with $4 beforehand, $3 is expected after the death.
		place(player, enemy.getBody().getPosition().x, 1);
		run(screen, 0.3f);
		assertNull(player.getParent());
		assertEquals(3, screen.money);
	}

	@Test
	public void crabslimeTurnsAtTheWalls() {
		GajmScreen screen = levelFour();
		Enemy enemy = all(screen.map, Enemy.class).first();
		// It walks left from x 11.5 to the ledge at x 6, then right to the wall at x 17.
		float lastVel = enemy.getBody().getLinearVelocity().x;
		assertTrue(lastVel < 0);
		int turns = 0;
		// At 1.5 units/s, 5.5 units left and then 11 right take 11 s, so 12 s allows exactly these
		// two turns and only one second back.
		for (float t = 0; t < 12; t += FRAME) {
			screen.render(FRAME);
			float vel = enemy.getBody().getLinearVelocity().x;
			if (Math.signum(vel) != Math.signum(lastVel)) {
				turns++;
				float x = enemy.getBody().getPosition().x;
				assertTrue(x < 7 || x > 16);
			}
			lastVel = vel;
		}
		assertEquals(2, turns);
	}

	@Test
	public void bossTakesSeveralArrows() {
		GajmScreen screen = newScreen();
		screen.loadLevel(11);
		// With free arrows, no shot needs gold.
		screen.onFreeArrowPickup();
		screen.input.keyDown(Keys.NUM_2);
		run(screen, 0.2f);
		Boss boss = all(screen.map, Boss.class).first();
		place(screen.player, 14, 1.45f);
		// Over the wall at x 18, which stops only the player.
		Vector2 aim = new Vector2(boss.getX() + boss.getWidth()/2, boss.getY() + boss.getHeight()*0.85f);
		// Each arrow hits: the boss lives through all but the last.
		for (int i = 1; i < Boss.LIVES; i++) {
			shoot(screen, aim.x, aim.y);
			// 0.4 s gives each arrow time to reach the boss before the check.
			run(screen, 0.4f);
			assertNotNull(boss.getParent());
		}
		shoot(screen, aim.x, aim.y);
		run(screen, 0.4f);
		assertNull(boss.getParent());
	}
}
