package com.ixroria.ld29;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A gold piece, category 256: it falls onto the map (1) and rocks (8), and the player's body (2)
 * picks it up (CollMgr). The feet are left out so one touch pays once.
 */
public class Gold extends PhysicsActor {

	private static final float SIZE = 0.3f;

	public Gold(World world, Vector2 pos) {
		CircleShape cs = new CircleShape();
		cs.setRadius(SIZE/2);
		setSize(SIZE, SIZE);
		setBody(makeBody(world, BodyType.DynamicBody, pos.x, pos.y, cs, 256, 1|2|8, false));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(Assets.gold, getX(), getY(), getWidth(), getHeight());
	}
}
