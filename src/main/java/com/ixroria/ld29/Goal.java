package com.ixroria.ld29;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

/**
 * The level's exit: an invisible sensor tile, category 32. The player's body touching it sends the
 * GajmScreen to the next level (CollMgr).
 */
public class Goal extends PhysicsActor {

	public Goal(World world, Vector2 bottomCentre) {
		setTileBody(world, bottomCentre, 32, 2, true);
	}
}
