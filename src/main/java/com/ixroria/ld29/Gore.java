package com.ixroria.ld29;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A splash centred on (x, y): the four gore pieces fly apart and fade, then the actor removes
 * itself. The player's death (big) splashes larger than an arrow hit.
 */
public class Gore extends Actor {

	private static final float DURATION = 1;

	private final TextureRegion[] pieces = {Assets.gore_1, Assets.gore_2, Assets.gore_3, Assets.gore_4};
	private final Vector2[] dirs = new Vector2[pieces.length];

	public Gore(float x, float y, boolean big) {
		float size = big ? 0.5f : 0.3f;
		setSize(size, size);
		setPosition(x - size/2, y - size/2);
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = new Vector2(size * 2, 0).setAngleDeg(45 + 90 * i + MathUtils.random(-30f, 30f));
		}
		addAction(sequence(fadeOut(DURATION), removeActor()));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// The pieces spread out as the splash fades.
		float spread = Interpolation.pow2Out.apply(1 - c.a);
		for (int i = 0; i < pieces.length; i++) {
			batch.draw(pieces[i], getX() + dirs[i].x * spread, getY() + dirs[i].y * spread, getWidth(), getHeight());
		}
	}
}
