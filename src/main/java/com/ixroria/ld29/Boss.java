package com.ixroria.ld29;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * The crabslime lord of level 11, category 64. It sits on the floor Map adds right of the level
 * (x 17 to 27, top at 1), behind the wall at x 18 that only the player's body can't pass, takes
 * several arrows and keeps sending crabslimes left into the level.
 */
public class Boss extends PhysicsActor implements Hurtable {

	static final int LIVES = 5;
	private static final float SPAWN_INTERVAL = 4;
	private static final float W = 1.6f, H = 1f;

	private int lives = LIVES;
	private float spawnTime;

	public Boss(World world) {
		PolygonShape ps = new PolygonShape();
		ps.setAsBox(W/2, H/2);
		setSize(W, H);
		setBody(makeBody(world, BodyType.StaticBody, 20.2f, 1 + H/2, ps, 64, 2|4|512, false));
	}

	@Override
	public boolean hurt() {
		return --lives <= 0;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		spawnTime += delta;
		if (spawnTime >= SPAWN_INTERVAL && getBody() != null) {
			spawnTime = 0;
			// Beside its left side, standing on the same floor; a new Enemy walks left.
			getParent().addActor(new Enemy(getBody().getWorld(), getX() - 0.5f, 2));
			Assets.spawn.play();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(Assets.enemy, getX() + getWidth(), getY(), -getWidth(), getHeight());
	}
}
