package com.ixroria.ld29;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Title screen that handles its own touches; the start button is armed on press and fires only on
 * release.
 */
public class TitleScreen extends InputAdapter implements Screen {

	private Stage ui;

	private Label title;
	private Label subtitle;
	private Label ld48;
	private Label ixroria;
	private StartButton startBtn;

	private Gajm gajm;

	public TitleScreen(Gajm gajm) {
		ui = new Stage();
		this.gajm = gajm;

		title = new Label("Jimmy the Explorer", Assets.skin);
		title.setFontScale(3);
		subtitle = new Label("and the attack of the crabslimes", Assets.skin);
		ld48 = new Label("Made in 48 hours for Ludum Dare 29", Assets.skin);
		startBtn = new StartButton();
		ixroria = new Label("by @Ixroria", Assets.skin);

		ui.addActor(new BGImg(Assets.sky));
		ui.addActor(title);
		ui.addActor(subtitle);
		ui.addActor(ld48);
		ui.addActor(startBtn);
		ui.addActor(ixroria);
	}

	@Override
	public void render(float delta) {
		ui.act(delta);
		// Clear after act and before draw so each frame shows only the current stage state.
		Gdx.gl.glClearColor(0, 0.08f, 0.28f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		ui.draw();
	}

	@Override
	public void resize(int width, int height) {
		pos(title, width/2, height*0.8f);
		pos(subtitle, width/2, height*0.8f - title.getPrefHeight()/2 - subtitle.getPrefHeight());
		pos(ld48, width/2, height/2f);
		pos(ixroria, width/2, height/2f - ld48.getPrefHeight());
		// Button is an eighth of the width and half as tall; for width 800 it is 100x50 at x 350.
		float w = width / 8f;
		startBtn.setSize(w, w/2);
		startBtn.setPosition(width/2f - w/2, height / 8);
	}

	/**
	 * Centers the label on (x, y) using its preferred size.
	 */
	private void pos(Label lbl, float x, float y) {
		lbl.setPosition(x - lbl.getPrefWidth()/2, y - lbl.getPrefHeight()/2);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector2 coords = new Vector2(screenX, screenY);
		ui.screenToStageCoordinates(coords);
		Actor hit = ui.hit(coords.x, coords.y, false);
		// A press only arms the button; the sequence starts on release.
		if (hit == startBtn) {
			startBtn.setFocus(true);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Dragging off the button disarms it, so releasing elsewhere starts nothing.
		if (!startBtn.focus) return false;
		Vector2 coords = new Vector2(screenX, screenY);
		ui.screenToStageCoordinates(coords);
		Actor hit = ui.hit(coords.x, coords.y, false);
		if (hit == startBtn) {
			startBtn.setFocus(true);
		} else {
			startBtn.setFocus(false);
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (startBtn.focus) {
			// Dropping the input processor stops further taps from starting the sequence again.
			Gdx.input.setInputProcessor(null);
			title.addAction(Actions.fadeOut(1));
			subtitle.addAction(Actions.fadeOut(1));
			ld48.addAction(Actions.fadeOut(1));
			startBtn.addAction(Actions.fadeOut(1));
			// The author credit lingers 2.5 seconds after the other labels fade.
			ixroria.addAction(Actions.delay(2.5f, Actions.fadeOut(1)));
			// The 20-second delay matches the story scroll duration, so the game starts once the
			// text has passed.
			ui.addAction(Actions.delay(20, Actions.run(new Runnable() {
				@Override
				public void run() {
					gajm.startGame();
				}
			})));

			String[] story = new String[] {
					"Red crabslimes have started appearing from the ground",
					"and are terrorizing the local villages.",
					"You, the brave explorer Jimmy have volunteered to go",
					"deep beneath the surface to find the source of this crabslime uprising",
					"...and to maybe earn a little money in the process"
			};
			// Story lines start below the screen and scroll upwards
			for (int i = 0; i < story.length; i++) {
				Label lbl = new Label(story[i], Assets.skin);
				// Line i starts 1.5*(i+1) line heights below the bottom edge, so the lines stack
				// in order and enter one after another.
				lbl.setPosition(Gdx.graphics.getWidth()/2f - lbl.getPrefWidth()/2, -lbl.getPrefHeight()*1.5f*(i+1));
				lbl.addAction(Actions.moveBy(0, Gdx.graphics.getHeight()*1.35f, 20));
				ui.addActor(lbl);
			}

			return false;
		}
		return false;
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	private static class StartButton extends Actor {

		private boolean focus;

		public StartButton() {
			focus = false;
		}

		public void setFocus(boolean focus) {
			this.focus = focus;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Keeping the actor's own alpha lets the fadeOut action fade the button; a pressed
			// button is drawn greyed.
			float alpha = getColor().a;
			if (focus) {
				batch.setColor(new Color(0.5f, 0.5f, 0.5f, alpha));
			} else {
				batch.setColor(new Color(1, 1, 1, alpha));
			}
			batch.draw(Assets.start, getX(), getY(), getWidth(), getHeight());
		}
	}

	@Override
	public void hide() { }
}
