package com.ixroria.ld29;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A crabslime, category 64, that walks left and right. A sensor of category 128 on each side tells
 * it, through CollMgr, when it walks into the map or a rock, and it turns round.
 */
public class Enemy extends PhysicsActor implements Hurtable {

	private static final float SPEED = 1.5f;
	private static final float W = 0.8f, H = 0.5f;

	/**
	 * Left and right sensor, and how many fixtures each is touching.
	 */
	private final Fixture[] sensors = new Fixture[2];
	private final int[] sensing = new int[2];
	private boolean walkRight;

	/**
	 * (x, y) is the top centre of the tile it starts in.
	 */
	public Enemy(World world, float x, float y) {
		PolygonShape ps = new PolygonShape();
		// Bevelled bottom corners keep it from catching on the seams between map tiles.
		ps.set(new float[] {-W/2, -H/2 + 0.05f, -W/2 + 0.05f, -H/2, W/2 - 0.05f, -H/2, W/2, -H/2 + 0.05f, W/2, H/2, -W/2, H/2});
		setSize(W, H);
		// Map, player body and feet, rocks and arrows; crabslimes walk through each other.
		Body body = makeBody(world, BodyType.DynamicBody, x, y - 0.5f, ps, 64, 1|2|4|8|512, false);
		sensors[0] = addSensor(body, -1);
		sensors[1] = addSensor(body, 1);
		setBody(body);
	}

	private static Fixture addSensor(Body body, int side) {
		PolygonShape ps = new PolygonShape();
		// A thin box just outside the side, clear of the ground it walks on.
		ps.setAsBox(0.05f, H/4, new Vector2(side * (W/2 + 0.05f), 0.05f), 0);
		Fixture f = addFixture(body, ps, 128, 1|8, true);
		ps.dispose();
		return f;
	}

	public void beginSensing(Fixture sensor) {
		int side = sensor == sensors[1] ? 1 : 0;
		// Only the sensor ahead turns it, as it begins to touch its first fixture, so a wall of
		// several tiles turns it once.
		if (sensing[side]++ == 0 && (side == 1) == walkRight) {
			walkRight = !walkRight;
		}
	}

	public void stopSensing(Fixture sensor) {
		sensing[sensor == sensors[1] ? 1 : 0]--;
	}

	@Override
	public boolean hurt() {
		return true;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		Body body = getBody();
		if (body != null) {
			body.setLinearVelocity(walkRight ? SPEED : -SPEED, body.getLinearVelocity().y);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		if (walkRight) {
			batch.draw(Assets.enemy, getX(), getY(), getWidth(), getHeight());
		} else {
			batch.draw(Assets.enemy, getX() + getWidth(), getY(), -getWidth(), getHeight());
		}
	}
}
