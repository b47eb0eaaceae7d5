package com.ixroria.ld29;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor with a Box2D body. The actor is centred on its body, is the user data of each of its
 * fixtures, and destroys the body when it is removed.
 */
public class PhysicsActor extends Actor {

	private Body body;

	public Body getBody() {
		return body;
	}

	/**
	 * Call once every fixture is created: fixtures added later carry no user data.
	 */
	public void setBody(Body body) {
		this.body = body;
		for (Fixture f : body.getFixtureList()) {
			f.setUserData(this);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (body != null) {
			Vector2 pos = body.getPosition();
			setPosition(pos.x - getWidth()/2, pos.y - getHeight()/2);
		}
	}

	@Override
	public boolean remove() {
		if (body != null) {
			body.getWorld().destroyBody(body);
			body = null;
		}
		return super.remove();
	}

	/**
	 * Creates a body at (x, y) with one fixture of the given shape and filter, then disposes the
	 * shape. Further fixtures may be added with addFixture before setBody.
	 */
	protected static Body makeBody(World world, BodyType type, float x, float y, Shape shape, int category, int mask, boolean sensor) {
		BodyDef bd = new BodyDef();
		bd.type = type;
		bd.fixedRotation = true;
		bd.position.set(x, y);
		Body body = world.createBody(bd);
		addFixture(body, shape, category, mask, sensor);
		shape.dispose();
		return body;
	}

	/**
	 * Adds a fixture of the given shape and filter; the caller keeps and disposes the shape.
	 * Sensors carry no mass.
	 */
	protected static Fixture addFixture(Body body, Shape shape, int category, int mask, boolean sensor) {
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.density = sensor ? 0 : 1;
		fd.isSensor = sensor;
		fd.filter.categoryBits = (short) category;
		fd.filter.maskBits = (short) mask;
		return body.createFixture(fd);
	}

	/**
	 * Takes a static 1x1 body standing on bottomCentre, the bottom centre of a map tile.
	 */
	protected void setTileBody(World world, Vector2 bottomCentre, int category, int mask, boolean sensor) {
		PolygonShape ps = new PolygonShape();
		ps.setAsBox(0.5f, 0.5f);
		setSize(1, 1);
		setBody(makeBody(world, BodyType.StaticBody, bottomCentre.x, bottomCentre.y + 0.5f, ps, category, mask, sensor));
	}
}
