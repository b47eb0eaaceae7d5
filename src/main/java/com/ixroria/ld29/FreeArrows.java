package com.ixroria.ld29;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

/**
 * The gold arrows pickup of level 10: a sensor tile, category 1024. Only the player's body senses
 * it, so one touch is one pickup (CollMgr).
 */
public class FreeArrows extends PhysicsActor {

	public FreeArrows(World world, Vector2 bottomCentre) {
		setTileBody(world, bottomCentre, 1024, 2, true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(Assets.gold_arrow, getX(), getY(), getWidth(), getHeight());
	}
}
