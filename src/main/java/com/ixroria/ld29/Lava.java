package com.ixroria.ld29;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A solid lava tile, category 16. The player's feet (4) touching it kill the player (CollMgr); the
 * player's body (2) and rocks (8) rest on it.
 */
public class Lava extends PhysicsActor {

	public Lava(World world, Vector2 bottomCentre) {
		setTileBody(world, bottomCentre, 16, 2|4|8, false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(Assets.lava, getX(), getY(), getWidth(), getHeight());
	}
}
