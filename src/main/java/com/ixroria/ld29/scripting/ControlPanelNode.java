/*
 * Actor that draws a background texture with its label centred on it, sized to 1.5 times the
 * label's preferred size, so a 40x20 label gives a 60x30 node. The skin and texture are static,
 * loaded by the first constructor call and shared by every node.
 */
package com.ixroria.ld29.scripting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ControlPanelNode extends Actor {

	private static Skin skin;
	private static Texture bg;

	private Label name;

	public ControlPanelNode(String name) {
		if (skin == null) {
			skin = new Skin(Gdx.files.internal("uiskin.json"));
			bg = new Texture("node_bg.png");
		}

		this.name = new Label(name, skin);

		setSize(this.name.getPrefWidth() * 1.5f, this.name.getPrefHeight() * 1.5f);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(bg, getX(), getY(), getWidth(), getHeight());
		// The label is re-centred on each draw so it follows the node when it moves.
		name.setX(getX() + getWidth()/2 - name.getPrefWidth()/2);
		name.setY(getY() + getHeight()/2 - name.getPrefHeight()/2);
		name.draw(batch, parentAlpha);
	}

}
