/*
 * Turns Box2D contacts into game events by reading the category bits of both fixtures. The bits
 * are OR-ed into combo, each rule tests which categories the pair contains, and it casts the
 * fixture user data to the matching game class. beginContact handles landing, lava and enemy
 * deaths, enemy sensors, goal, gold, arrow hits and free-arrow pickups, reporting back to
 * GajmScreen or to the actors. endContact undoes rock contact and enemy sensing. The rules are
 * independent ifs, so one contact can trigger several of them. Actor removals are queued as
 * removeActor actions, which run on a later stage act rather than inside the world step.
 */
package com.ixroria.ld29;

import static com.badlogic.gdx.math.Interpolation.exp10Out;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CollMgr implements ContactListener {

	private GajmScreen gajm;

	public CollMgr(GajmScreen gajm) {
		this.gajm = gajm;
	}

	@Override
	public void beginContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		short ca = fa.getFilterData().categoryBits;
		short cb = fb.getFilterData().categoryBits;

		// Example: a player fixture (4) touching a category-1 fixture gives combo 5. Then 5 &
		// (1|8) is 1 and 5 & 4 is 4, so the rock rule fires.
		int combo = ca | cb;

		// player su rock
		if ((combo & (1|8)) != 0) {
			if ((combo & (1|8)) != 0 && (combo & 4) != 0) {
				Player player;
				Object other;
				// Roles are picked by exact equality: if fixture A is not exactly 4, fixture B is
				// taken as the player.
				if (ca == 4) {
					player = (Player) fa.getUserData();
					other = fb.getUserData();
				}
				else {
					other = fa.getUserData();
					player = (Player) fb.getUserData();
				}
				// Any other user data in category 1 or 8 counts as floor.
				if(other instanceof Rock)
					player.meetRock((Rock) other);
				else
					player.meetFloor();
			}
		}

		// player lava
		if ((combo & (4)) != 0) {
			if ((combo & (16)) != 0) {
				Player player;
				if (ca == 4) {
					player = (Player) fa.getUserData();
				}
				else {
					player = (Player) fb.getUserData();
				}
				player.meetLava();
				// Lava and enemies both end in onDeath, which halves the player's money.
				gajm.onDeath();
			}
		}

		// player touches enemy
		if ((combo & (2|4)) != 0) {
			if ((combo & (64)) != 0) {
				// The player side is found by bits 2 or 4 on fixture A; otherwise fixture B is
				// assumed to be the player.
				if((ca & (2|4)) != 0)
					((Player) fa.getUserData()).meetLava();
				else
					((Player) fb.getUserData()).meetLava();
				gajm.onDeath();
			}
		}

		// enemy sense new target
		if ((combo & (128)) != 0 && (combo & (1|8)) != 0) {
			// The sensor fixture itself is passed, so the enemy can tell which of its sensors
			// fired.
			if (ca == 128) {
				((Enemy) fa.getUserData()).beginSensing(fa);
			}
			else {
				((Enemy) fb.getUserData()).beginSensing(fb);
			}
		}

		// player goal
		if ((combo & (2|4)) != 0 && (combo & (32)) != 0) {
			gajm.onGoal();
		}

		// player gold
		if ((combo & (2|4)) != 0 && (combo & (256)) != 0) {
			Gold gold;
			if (ca == 256) gold = (Gold) fa.getUserData();
			else gold = (Gold) fb.getUserData();
			Label pickup = new Label("$1", Assets.skin);
			// The label is centred on the coin's midpoint in stage coordinates. Both stages use
			// screen viewports, so the point is valid in the ui stage too.
			Vector2 pos = gold.localToStageCoordinates(new Vector2(gold.getWidth()/2, gold.getHeight()/2));
			pickup.setColor(Color.YELLOW);
			pickup.setFontScale(2);
			pickup.setPosition(pos.x - pickup.getPrefWidth()/2, pos.y - pickup.getPrefHeight()/2);
			// The label rises a tenth of the screen height over one second while fading, then
			// removes itself.
			pickup.addAction(sequence(parallel(moveBy(0, Gdx.graphics.getHeight()/10, 1, exp10Out), fadeOut(1)), removeActor()));
			gajm.ui.addActor(pickup);
			gold.addAction(removeActor());
			Assets.coin.play();
			gajm.onGold();
		}

		// arrow impact
		if ((combo & (512)) != 0) {
			Arrow arrow;
			Fixture other;
			if (ca == 512){
				arrow = ((Arrow) fa.getUserData());
				other = fb;
			} else {
				other = fa;
				arrow = (Arrow) fb.getUserData();
			}

			// The arrow is removed on any contact; only category 64 takes damage.
			arrow.addAction(removeActor());
			if(other.getFilterData().categoryBits == 64){ // enemy
				Hurtable hurtable = (Hurtable) other.getUserData();
				Actor actor = (Actor) hurtable;
				// hurt returning true removes the enemy. Gore is spawned at the arrow's centre in
				// the enemy's parent whether or not the enemy dies.
				if(hurtable.hurt())
					actor.addAction(removeActor());
				actor.getParent().addActor(new Gore(arrow.getX() + arrow.getWidth()/2, arrow.getY() + arrow.getHeight() / 2, false));
				Assets.burn.play();
			}
		}

		// free arrow pickup
		if ((combo & (1024)) != 0) {
			// The flag is never reset, so once a pickup is touched, arrows stay free for the rest
			// of the session.
			gajm.onFreeArrowPickup();
			if(ca == 1024)
				((Actor)fa.getUserData()).addAction(removeActor());
			else
				((Actor)fb.getUserData()).addAction(removeActor());
			Assets.bowUpgrade.play();
		}
	}

	@Override
	public void endContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		// Guards against a contact whose fixtures are already gone.
		if(fa == null || fb == null)
			return;

		short ca = fa.getFilterData().categoryBits;
		short cb = fb.getFilterData().categoryBits;

		int combo = ca | cb;

		// player leave rock
		if ((combo & (1|8)) != 0) {
			if ((combo & (1|8)) != 0 && (combo & 4) != 0) {
				Player player;
				Object other;
				if (ca == 4) {
					player = (Player) fa.getUserData();
					other = fb.getUserData();
				}
				else {
					other = fa.getUserData();
					player = (Player) fb.getUserData();
				}
				// Only Rock contacts are undone; leaving any other category-1 or category-8
				// fixture has no reaction.
				if(other instanceof Rock)
					player.leaveRock((Rock) other);
			}
		}

		// enemy lose target
		if ((combo & (128)) != 0 && (combo & (1|8)) != 0) {
			if (ca == 128) {
				((Enemy) fa.getUserData()).stopSensing(fa);
			}
			else {
				((Enemy) fb.getUserData()).stopSensing(fb);
			}
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
