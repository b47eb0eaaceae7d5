/*
 * Loads the game's texture regions, one standalone texture, sounds, UI skin and looping background
 * music into static fields. Each disposable resource is registered in one list so that one dispose
 * call releases them all. Sound effects are wrapped in SFX, which keeps a per-effect volume and
 * plays through play, where a global flag can mute every effect at once. load must run before any
 * field is read.
 */
package com.ixroria.ld29;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class Assets {

	public static TextureAtlas atlas;
	public static TextureRegion player_body;
	public static TextureRegion player_pick;
	public static TextureRegion player_leg;
	public static TextureRegion player_bow;
	public static TextureRegion arrow;
	public static TextureRegion gold_arrow;
	public static TextureRegion gold;
	public static TextureRegion enemy;
	public static TextureRegion dust;
	public static TextureRegion rock;
	public static TextureRegion lava;
	public static TextureRegion gore_1;
	public static TextureRegion gore_2;
	public static TextureRegion gore_3;
	public static TextureRegion gore_4;
	public static TextureRegion start;
	public static TextureRegion sky;
	public static TextureRegion underground;
	public static TextureRegion sound_on;
	public static TextureRegion sound_off;

	public static Texture cobblestone;

	public static SFX pick;
	public static SFX boom;
	public static SFX sync;
	public static SFX desync;
	public static SFX burn;
	public static SFX coin;
	public static SFX bowShot;
	public static SFX bowUpgrade;
	public static SFX spawn;

	public static Music bg_music;

	/**
	 * Holds everything registered through autoRemove until dispose. Entries are only appended and
	 * cleared here, so an unordered array is enough.
	 */
	private static Array<Disposable> autoRemove = new Array<Disposable>(false, 16);

	public static Skin skin;

	/**
	 * Read by play and drawn by the screen's sound icon. It mutes effects only; the caller pauses
	 * the music separately.
	 */
	private static boolean playSounds = true;

	public static void load(){
		// The atlas must exist before the find calls below, because find reads this static field.
		atlas = new TextureAtlas(Gdx.files.internal("pack.atlas"));
		autoRemove(atlas);

		skin = new Skin(Gdx.files.internal("uiskin.json"));
		autoRemove(skin);

		rock = find("rock");
		player_body = find("player");
		player_pick = find("pickaxe");
		player_leg = find("leg");
		player_bow = find("bow");
		arrow = find("arrow");
		gold_arrow = find("gold_arrow");
		gold = find("gold");
		enemy = find("enemy");
		dust = find("dust");
		gore_1 = find("gore1");
		gore_2 = find("gore2");
		gore_3 = find("gore3");
		gore_4 = find("gore4");
		lava = find("lava");
		start = find("start");
		sky = find("sky");
		underground = find("underground");
		sound_on = find("sound_on");
		sound_off = find("sound_off");

		bg_music = Gdx.audio.newMusic(Gdx.files.internal("bg_music.mp3"));
		bg_music.setLooping(true);
		autoRemove(bg_music);

		pick = loadSound("pick");
		boom = loadSound("break");
		sync = loadSound("sync");
		desync = loadSound("desync");
		burn = loadSound("burn");
		coin = loadSound("coin");
		bowShot = loadSound("arrow");
		bowUpgrade = loadSound("gold_arrow");
		spawn = loadSound("spawn");

		// loadSound always builds an SFX at the default 0.5, so the coin effect is turned down
		// afterwards.
		coin.volume = 0.2f;

		cobblestone = loadTexture("cobblestone");
	}

	private static TextureRegion find(String name){
		// libGDX returns null for a name missing from the atlas, so a wrong name leaves the field
		// null.
		return atlas.findRegion(name);
	}

	private static Texture loadTexture(String name){
		Texture ret = new Texture(Gdx.files.internal(name + ".png"));
		autoRemove(ret);
		return ret;
	}

	private static SFX loadSound(String path) {
		// The name gets ".wav" appended, so "break" loads break.wav for the boom field.
		Sound sound = Gdx.audio.newSound(Gdx.files.internal(path + ".wav"));
		autoRemove(sound);
		return new SFX(sound);
	}

	/**
	 * Public, so other classes can register their own disposables to be released with the assets.
	 */
	public static void autoRemove(Disposable d){
		autoRemove.add(d);
	}

	/**
	 * Plays a sound
	 * @param s the sound to play
	 * @param volume the volume
	 */
	public static void play(Sound s, float volume){
		// When muted, no instance is started at all. The volume is applied to the returned
		// instance id, so only that playback is affected.
		if(playSounds){
			long id = s.play();
			s.setVolume(id, volume);
		}
	}

	public static boolean shouldPlaySounds() {
		return playSounds;
	}

	public static void setShouldPlaySounds(boolean should) {
		playSounds = should;
	}

	public static void dispose(){
		for(Disposable d:autoRemove)
			d.dispose();
		// Clearing the list means a second dispose call releases nothing twice.
		autoRemove.clear();
	}

	/**
	 * Pairs a Sound with the volume it should always be played at. The one-argument constructor
	 * uses 0.5.
	 */
	public static class SFX{
		private Sound sound;
		private float volume;

		public SFX(Sound sound){
			this(sound, 0.5f);
		}

		public SFX(Sound sound, float volume){
			this.sound = sound;
			this.volume = volume;
		}

		public void play(){
			Assets.play(sound, volume);
		}
	}
}
