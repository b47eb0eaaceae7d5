/*
 * Shows the title screen on a stage measured in pixels and runs its start sequence. Pressing the
 * start button focuses it, dragging tracks whether the pointer is still over it, and releasing
 * while focused stops input, fades the titles, scrolls a short story up the screen and calls
 * gajm.startGame after 20 seconds. Actor positions come only from resize, which lays everything
 * out from the window size.
 */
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
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class TitleScreen extends InputAdapter implements Screen {
	private Stage ui;
	private Label title, subtitle, ld48, ixroria;
	private StartButton startBtn;
	private Gajm gajm;
	
	public TitleScreen(Gajm gajm) {
		// One unit a pixel, whatever the window size, as resize places the actors in pixels.
		ui = new Stage(new ScreenViewport());
		
		this.gajm = gajm;
		
		title = new Label("Jimmy the Explorer", Assets.skin);
		title.setFontScale(3f);
		subtitle = new Label("and the attack of the crabslimes", Assets.skin);
		
		ld48 = new Label("Made in 48 hours for Ludum Dare 29", Assets.skin);
		startBtn = new StartButton();
		ixroria = new Label("by @Pixelwright", Assets.skin);

		ui.addActor(new BGImg(Assets.sky));
		ui.addActor(title);
		ui.addActor(subtitle);
		ui.addActor(ld48);
		ui.addActor(startBtn);
		ui.addActor(ixroria);
	}

	@Override
	public void render(float delta) {
		// Actions run before clearing and drawing, so fades and scrolling show in the same frame.
		ui.act(delta);
		Gdx.gl.glClearColor(0, 0.08f, 0.28f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		ui.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Centring the camera puts stage coordinate 0,0 at the window's bottom-left corner.
		ui.getViewport().update(width, height, true);
		// Labels are centred on their points: the title at 80% of the height with the subtitle
		// just below, the credits around the middle.
		pos(title, width/2, height*0.8f);
		pos(subtitle, width/2, height*0.8f - title.getPrefHeight()/2 - subtitle.getPrefHeight());
		pos(ld48, width/2, height/2f);
		pos(ixroria, width/2, height/2f - ld48.getPrefHeight());
		
		// For an 800 by 600 window the button is 100 by 50 at (350, 75); height/8 is integer
		// division.
		float w = width/8f;
		startBtn.setSize(w,w/2f);
		startBtn.setPosition(width/2f - w/2f, height/8);
	}
	
	private void pos(Label lbl, float x, float y) {
		lbl.setPosition(x-lbl.getPrefWidth()/2f, y-lbl.getPrefHeight()/2f);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector2 coords = new Vector2(screenX, screenY);
		ui.screenToStageCoordinates(coords);
		Actor hit = ui.hit(coords.x, coords.y, false);
		if(hit == startBtn) {
			startBtn.setFocus(true);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Ignored unless the press began on the button; sliding off unfocuses it, so a release
		// elsewhere does nothing.
		if (!startBtn.focus) {
			return false;
		}
		
		Vector2 coords = new Vector2(screenX, screenY);
		ui.screenToStageCoordinates(coords);
		Actor hit = ui.hit(coords.x, coords.y, false);
		
		if(hit == startBtn) {
			startBtn.setFocus(true);			
		} else {
			startBtn.setFocus(false);
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (startBtn.focus) {
			// With input cleared, touches can no longer restart the sequence. The credit fades 2.5
			// seconds after the rest, and the game starts after 20 seconds, the time the story
			// takes to scroll.
			Gdx.input.setInputProcessor(null);
			title.addAction(Actions.fadeOut(1f));
			subtitle.addAction(Actions.fadeOut(1f));
			ld48.addAction(Actions.fadeOut(1f));
			startBtn.addAction(Actions.fadeOut(1f));
			ixroria.addAction(Actions.delay(2.5f, Actions.fadeOut(1f)));
			
			ui.addAction(Actions.delay(20f,Actions.run(new Runnable() {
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
			
			for(int i=0; i<story.length; i++) {
				Label lbl = new Label(story[i], Assets.skin);
				// Lines start below the bottom edge, 1.5 label heights apart, and each rises 1.35
				// window heights over 20 seconds.
				lbl.setPosition(Gdx.graphics.getWidth()/2f-lbl.getPrefWidth()/2f, -lbl.getPrefHeight()*1.5f*(i+1));
				lbl.addAction(Actions.moveBy(0, Gdx.graphics.getHeight()*1.35f, 20f));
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
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		ui.dispose();
	}

	private static class StartButton extends Actor {
		private boolean focus = false;
		
		public void setFocus(boolean focus) {
			this.focus = focus;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Keeps the actor's alpha so fadeOut still shows; focus only darkens the button to
			// grey.
			float a = getColor().a;
			if (focus) {
				batch.setColor(new Color(0.5f, 0.5f, 0.5f, a));
			} else {
				batch.setColor(new Color(1f, 1f, 1f, a));				
			}
			batch.draw(Assets.start, getX(), getY(), getWidth(), getHeight());
		}
	}
}
