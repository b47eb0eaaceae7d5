package com.ixroria.ld29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;

public class LevelsTest extends GdxTest {

	private static int count(GajmScreen screen, Class<? extends PhysicsActor> type) {
		return all(screen.map, type).size;
	}

	@Test
	public void everyLevelImageBuildsItsBodies() {
		GajmScreen screen = newScreen();
		// Level 0: 55 black tiles and the three bounds, one rock, two gold, a goal.
		assertEquals(58, screen.map.rects.size);
		assertEquals(1, count(screen, Rock.class));
		assertEquals(2, count(screen, Gold.class));
		assertEquals(new Vector2(2.5f, 6), new Vector2(screen.map.spawnX, screen.map.spawnY));
		Rock rock = all(screen.map, Rock.class).first();
		// The rock column is six tiles, each a category 8 fixture carrying the rock.
		assertEquals(6, rock.getBody().getFixtureList().size);
		for (Fixture f : rock.getBody().getFixtureList()) {
			assertEquals(8, f.getFilterData().categoryBits);
			assertTrue(f.getUserData() == rock);
		}

		int[][] expected = {
			// level, lava, enemies, free arrows, bosses
			{2, 4, 0, 0, 0}, {3, 9, 0, 0, 0}, {4, 0, 1, 0, 0}, {10, 0, 1, 1, 0}, {11, 0, 0, 0, 1},
		};
		for (int[] e : expected) {
			screen.loadLevel(e[0]);
			run(screen, FRAME);
			assertEquals(e[1], count(screen, Lava.class));
			assertEquals(e[2], count(screen, Enemy.class));
			assertEquals(e[3], count(screen, FreeArrows.class));
			assertEquals(e[4], count(screen, Boss.class));
		}
		// Every level has one goal and a spawn between the walls, and the old level is gone.
		for (int lvl = 0; lvl < 13; lvl++) {
			screen.loadLevel(lvl);
			run(screen, FRAME);
			assertEquals(1, count(screen, Goal.class));
			assertTrue(screen.map.spawnX > 1 && screen.map.spawnX < 17);
			assertEquals(screen.map.getChildren().size + 2, screen.world.getBodyCount());
		}
	}

	@Test
	public void pickaxeHitsBreakARock() {
		GajmScreen screen = newScreen();
		Rock rock = all(screen.map, Rock.class).first();
		// Walk right along the ledge up to the rock column, then dig.
		screen.input.keyDown(Keys.D);
		run(screen, 4);
		screen.input.keyUp(Keys.D);
		screen.input.touchDown(640, 360, 0, 0);
		// A hit lands every 0.3 s: two leave the rock, the third breaks it.
		run(screen, 0.75f);
		assertTrue(rock.getBody() != null);
		run(screen, 0.3f);
		assertNull(rock.getBody());
		assertFalse(screen.map.getChildren().contains(rock, true));
		screen.input.touchUp(640, 360, 0, 0);
	}

	@Test
	public void goldPaysLavaKillsGoalLeads() {
		GajmScreen screen = newScreen();
		run(screen, 1);
		Gold gold = all(screen.map, Gold.class).first();
		// Standing against its left side, clear of the goal tile at x 16 to 17.
		place(screen.player, gold.getBody().getPosition().x - 0.3f, 0.46f);
		run(screen, 0.1f);
		// Each piece picked up pays $1; both may lie under the player.
		int picked = 2 - count(screen, Gold.class);
		assertNull(gold.getParent());
		assertEquals(picked, screen.money);
		assertEquals("$ " + picked, screen.moneyLabel.getText().toString());

		screen.money = 5;
		screen.input.keyDown(Keys.PLUS);
		screen.input.keyDown(Keys.PLUS);
		run(screen, FRAME);
		Player player = screen.player;
		// Drop the player onto the first lava tile, x 5 to 6.
		place(player, 5.5f, 2);
		run(screen, 1);
		assertEquals(3, screen.money);
		assertNull(player.getParent());
		assertNull(player.getBody());
		assertEquals(1, all(screen.gajm, Gore.class).size);

		screen.input.keyDown(Keys.R);
		// The goal tile is x 16 to 17 on the bottom row.
		place(screen.player, 16.5f, 0.5f);
		run(screen, 0.1f);
		assertEquals(3, screen.lvl);
	}
}
