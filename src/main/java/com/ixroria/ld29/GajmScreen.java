/*
 * Game screen that owns the Box2D world, a world stage holding the background and a scaled game
 * group, and a UI stage. The constructor builds the map, player, money label and control panel,
 * and chains input through a multiplexer. Each frame, render advances both stages, steps physics
 * in fixed 0.01 s slices, then clears and draws. Collision callbacks change state here: money,
 * free arrows, and a goal flag that the next act call consumes. This keeps level loading outside
 * the world step. Every level load replaces the player with a new one.
 */
package com.ixroria.ld29;

import static com.badlogic.gdx.math.Interpolation.exp5Out;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.ixroria.ld29.scripting.ControlPanel;
import com.ixroria.ld29.scripting.ScriptManager;

public class GajmScreen implements Screen {

	/**
	 * Once true it stays true, and requestArrowPermission then lets arrows fire without spending
	 * money.
	 */
	boolean freeArrows = false;
	/**
	 * Survives level changes because every new Player is built with it.
	 */
	boolean prefAxe = true;
	Stage rootNode;
	Group gajm;
	Stage ui;
	InputMultiplexer input;
	World world;
	private float worldWidth;
	/**
	 * Time left over below one physics step, carried into the next frame.
	 */
	float dtBuffer;
	Player player;
	ScriptManager scriptMgr;
	ControlPanel controlPanel;
	Map map;
	boolean goal;
	int lvl;
	Label moneyLabel;
	/**
	 * Starts at -1 because the constructor's onGold call raises it to 0, so the label shows "$ 0".
	 */
	int money = -1;
	BGImg bg;
	SoundToggler soundToggler;

	public GajmScreen() {
		// The music may already be playing if this screen is created again.
		if(!Assets.bg_music.isPlaying())
			Assets.bg_music.play();
		// Gravity is in world units; the game group is scaled so that 12 units fill the screen
		// height.
		world = new World(new Vector2(0, -9.82f), true);
		world.setContactListener(new CollMgr(this));

		input = new InputMultiplexer();

		// Both stages keep one unit a pixel, as the scale and the ui positions set in resize are in
		// pixels.
		rootNode = new Stage(new ScreenViewport());
		gajm = new Group();
		bg = new BGImg(Assets.sky);
		rootNode.addActor(bg);
		rootNode.addActor(gajm);

		ui = new Stage(new ScreenViewport());
		soundToggler = new SoundToggler();
		ui.addActor(soundToggler);

		map = new Map(world, ui);
		gajm.addActor(map);

		scriptMgr = new ScriptManager();

		// This first player is only temporary; nextlevel below calls loadLevel, which replaces it.
		player = new Player(world, scriptMgr, this, prefAxe);
		player.spawn(map.spawnX, map.spawnY);
		gajm.addActor(player);

		moneyLabel = new Label("$ 0", Assets.skin);
		moneyLabel.setColor(Color.YELLOW);
		moneyLabel.setFontScale(2);
		ui.addActor(moneyLabel);
		onGold();

		controlPanel = new ControlPanel(scriptMgr);
		ui.addActor(controlPanel);

		// Processors are asked in order: controlPanel, this adapter, then scriptMgr, then rootNode.
		// Returning true stops the chain.
		input.addProcessor(controlPanel);
		input.addProcessor(new InputAdapter(){
			@Override
			public boolean keyDown(int keycode) {
				if(keycode == Keys.R){
					loadLevel(lvl);
					return true;
				}
				else if(keycode == Keys.PLUS || keycode == Keys.EQUALS){
					nextlevel();
					return true;
				}
				else if(keycode == Keys.MINUS){
					prevlevel();
					return true;
				}
				else if(keycode == Keys.NUM_1) {
					GajmScreen.this.prefAxe = true;
					GajmScreen.this.player.setUseAxe(GajmScreen.this.prefAxe);
					return true;
				} else if(keycode == Keys.NUM_2) {
					GajmScreen.this.prefAxe = false;
					GajmScreen.this.player.setUseAxe(GajmScreen.this.prefAxe);
					// Unlike NUM_1, this returns false, so the key still reaches scriptMgr and
					// rootNode.
					return false;
				}

				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				Vector2 tp = new Vector2(screenX, screenY);
				ui.screenToStageCoordinates(tp);
				// Only a touch on the toggler is consumed; every other touch falls through to the
				// later processors.
				if(ui.hit(tp.x, tp.y, true) == soundToggler){
					Assets.setShouldPlaySounds(!Assets.shouldPlaySounds());
					if(Assets.shouldPlaySounds())Assets.bg_music.play();
					else Assets.bg_music.pause();
					return true;
				}
				return false;
			}
		});
		input.addProcessor(scriptMgr);
		input.addProcessor(rootNode);
		// Set to -1 so that the nextlevel call below loads level 0.
		lvl = -1;
		nextlevel();
		// The world group starts two screen heights down and slides into place over 5 s.
		gajm.setPosition(0, -2*Gdx.graphics.getHeight());
		gajm.addAction(moveTo(0, 0, 5, exp5Out));
	}

	private void nextlevel() {
		lvl++;
		// Wraps around after level 12, so levels run from 0 to 12.
		if(lvl==13) lvl = 0;
		loadLevel(lvl);
	}

	private void prevlevel() {
		lvl--;
		// Clamps at 0 rather than wrapping, so pressing minus on level 0 reloads it.
		if(lvl < 0) lvl = 0;
		loadLevel(lvl);
	}

	public void loadLevel(int lvl) {
		if(lvl <= 0){
			bg.tr = Assets.sky;
			bg.setColor(Color.WHITE);
		}else{
			bg.tr = Assets.underground;
			// The background darkens with depth: level 4 gives 0.77 and level 12 gives 0.31.
			float c = 1 - lvl * 0.0575f;
			bg.setColor(c, c, c, 1);
		}
		map.loadLevel(lvl);
		player.remove();
		player = new Player(world, scriptMgr, this, prefAxe);
		gajm.addActor(player);
		player.spawn(map.spawnX, map.spawnY);
	}

	private void act(float dt) {
		// The goal flag set during the previous world step is consumed before anything else moves.
		if (goal) {
			goal = false;
			nextlevel();
		}

		rootNode.act(dt);
		ui.act(dt);

		dtBuffer += dt;

		// Example: dt 0.025 runs two steps and carries 0.005 into the next frame.
		while (dtBuffer >= 0.01f) {
			dtBuffer -= 0.01f;
			world.step(0.01f, 2, 2);
		}
	}

	@Override
	public void render(float delta) {
		act(delta);
		
		// Level 0 clears to dark blue. Deeper levels darken a brown tone; level 5 gives 0.2, 0.1
		// and 0.03375.
		if(lvl == 0)
			Gdx.gl.glClearColor(0, 0.08f, 0.28f, 1);
		else
			Gdx.gl.glClearColor(0.3f - lvl*0.02f, 0.2f - lvl*0.02f, 0.05f - lvl*0.00325f, 1);

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		rootNode.draw();
		ui.draw();
	}

	@Override
	public void resize(int width, int height) {
		rootNode.getViewport().update(width, height, true);
		ui.getViewport().update(width, height, true);
		rootNode.getCamera().update();

		float whr = ((float) width) / height;

		// World width follows the aspect ratio so that the height is always 12 units. At 1600x900,
		// worldWidth is about 21.33 and both scale factors are 75.
		worldWidth = 12 * whr;

		gajm.setScale(width / worldWidth, height / 12f);

		// Integer division: a 1600-pixel-wide window gives a 100-pixel icon in the top-left
		// corner.
		float side = width / 16;

		soundToggler.setSize(side, side);
		soundToggler.setPosition(0, height - side);
	}

	@Override
	public void show() {
		// Input is attached only after 2 seconds, so keys and touches are ignored while the intro
		// slide plays.
		rootNode.addAction(delay(2, run(new Runnable(){
			@Override
			public void run() {
				Gdx.input.setInputProcessor(input);
			}})));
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
	}

	public void onDeath() {
		// Integer halving, then onGold adds one coin back: 7 becomes 3, then 4, and 0 becomes 1.
		money /= 2;
		onGold();
	}

	public void onGoal() {
		goal = true;
	}

	public void onFreeArrowPickup(){
		freeArrows = true;
	}

	public boolean hasFreeArrows(){
		return freeArrows;
	}

	/**
	 * Free arrows cost nothing. Otherwise each arrow costs one coin, and the shot is refused at 0.
	 */
	public boolean requestArrowPermission() {
		if (freeArrows) return true;
		if(money > 0) {
			onConsumeGold();
			return true;
		}
		return false;
	}

	public void onConsumeGold(){
		money--;
		moneyLabel.setText("$ " + money);
		// The position is recomputed after the text changes, because the preferred width changes;
		// this keeps the label right-aligned at 99% of the window.
		moneyLabel.setPosition(Gdx.graphics.getWidth() * 0.99f - moneyLabel.getPrefWidth(), Gdx.graphics.getHeight() * 0.99f - moneyLabel.getPrefHeight());
	}

	public void onGold() {
		money++;
		moneyLabel.setText("$ " + money);
		moneyLabel.setPosition(Gdx.graphics.getWidth() * 0.99f - moneyLabel.getPrefWidth(), Gdx.graphics.getHeight() * 0.99f - moneyLabel.getPrefHeight());
	}

	/**
	 * Draws the icon that matches the current mute flag. Clicks on it are handled by the input
	 * adapter's hit test.
	 */
	private static class SoundToggler extends Actor{

		public SoundToggler(){
			// Needed so that ui.hit can return this actor.
			setTouchable(Touchable.enabled);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			batch.draw(Assets.shouldPlaySounds() ? Assets.sound_on : Assets.sound_off, getX(), getY(), getWidth(), getHeight());
		}
	}
}
