package com.ixroria.ld29;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Background that stretches its region over the whole stage, tinted by the actor's colour.
 */
public class BGImg extends Actor {

	TextureRegion tr;

	public BGImg(TextureRegion tr) {
		this.tr = tr;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(tr, 0, 0, getStage().getWidth(), getStage().getHeight());
	}
}
