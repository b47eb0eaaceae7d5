package com.ixroria.ld29;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

/**
 * One connected area of a map colour: a dynamic body of 1x1 tiles, category 8. The player digs it
 * away with the pickaxe and can link to it.
 */
public class Rock extends PhysicsActor {

	/**
	 * Pickaxe hits it takes to break a rock.
	 */
	private static final int HITS = 3;

	/**
	 * Lower-left tile corners relative to the body, which starts at the first tile's corner.
	 */
	private final Array<Vector2> tiles = new Array<Vector2>();
	private final Color col;
	private final Color tint = new Color();
	private int hits;

	public Rock(World world, Array<Vector2> points, Color col) {
		this.col = col;
		Vector2 origin = points.first();

		BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		bd.fixedRotation = true;
		bd.position.set(origin);
		Body body = world.createBody(bd);

		PolygonShape ps = new PolygonShape();
		for (Vector2 pt : points) {
			Vector2 tile = new Vector2(pt).sub(origin);
			ps.setAsBox(0.5f, 0.5f, new Vector2(tile.x + 0.5f, tile.y + 0.5f), 0);
			// Map, player body and feet, rocks, lava, enemies and their sensors, gold and arrows.
			addFixture(body, ps, 8, 1|2|4|8|16|64|128|256|512, false);
			tiles.add(tile);
		}
		ps.dispose();

		setBody(body);
	}

	/**
	 * One pickaxe hit. The last one removes the rock and answers true.
	 */
	public boolean onHit() {
		if (++hits < HITS) {
			return false;
		}
		remove();
		return true;
	}

	public void animateToNormalColor() {
		addAction(Actions.color(Color.WHITE, 0.25f));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(tint.set(col).mul(getColor()));
		for (Vector2 tile : tiles) {
			batch.draw(Assets.rock, getX() + tile.x, getY() + tile.y, 1, 1);
		}
	}
}
