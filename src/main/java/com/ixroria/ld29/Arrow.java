package com.ixroria.ld29;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A shot from the bow, category 512. It hits the map, rocks and enemies only, and CollMgr removes
 * it on its first contact.
 */
public class Arrow extends PhysicsActor {

	private static final float SPEED = 20;
	private static final float LENGTH = 0.5f, THICKNESS = 0.1f;

	private final boolean gold;

	/**
	 * Leaves origin in the direction angleDeg, in degrees counterclockwise from +x.
	 */
	public Arrow(boolean gold, World world, Vector2 origin, float angleDeg) {
		this.gold = gold;
		CircleShape cs = new CircleShape();
		cs.setRadius(THICKNESS/2);
		setSize(LENGTH, THICKNESS);
		setOrigin(LENGTH/2, THICKNESS/2);
		setPosition(origin.x - LENGTH/2, origin.y - THICKNESS/2);
		setRotation(angleDeg);
		Body body = makeBody(world, BodyType.DynamicBody, origin.x, origin.y, cs, 512, 1|8|64, false);
		body.setBullet(true);
		body.setLinearVelocity(new Vector2(SPEED, 0).setAngleDeg(angleDeg));
		setBody(body);
		Assets.bowShot.play();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (getBody() != null) {
			// Turned along its flight as gravity bends it.
			setRotation(getBody().getLinearVelocity().angleDeg());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(gold ? Assets.gold_arrow : Assets.arrow, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
	}
}
