/*
 * Drives the player character in a Box2D world. Input scripts only set movement, jump, attack and
 * blow flags, and act reads those flags each frame to steer the body, swing the pick or aim the
 * bow, and manage links to rocks. Contacts reported through meetFloor, meetRock and leaveRock
 * build a list of rock meetings. Once the oldest meeting has waited 1.5 seconds on the player's
 * clock without a reset, its rock is welded to the player, and horizontal input then moves the
 * rock's body. Leaving a linked rock hands its joint to rockLock for destruction, and act does
 * nothing until spawn has built a body.
 */
package com.ixroria.ld29;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.ixroria.ld29.scripting.Script;
import com.ixroria.ld29.scripting.ScriptManager;

public class Player extends PhysicsActor {
	/**
	 * One rock the player touches: when contact began on the player's clock, whether it is linked
	 * (tinted and welded), its weld joint, and a count of overlapping contacts so the meeting
	 * lasts until the last one ends.
	 */
	private static class RockMeeting implements Comparable<RockMeeting> {
		public Rock rock;
		public float when;
		public boolean colored;
		public Joint lock;
		int ctr;

		public RockMeeting(Rock rock, float time) {
			this.rock = rock;
			this.when = time;
			colored = false;
			ctr = 1;
		}

		/**
		 * Orders meetings by start time, earliest first; equal times give 0.
		 */
		@Override
		public int compareTo(RockMeeting o) {
			float diff = when-o.when;
			if(diff < 0) {
				return -1;
			} if (diff > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Raised by each floor or rock contact and zeroed by a jump; jumping needs it above zero.
	 */
	int floorCtr;
	boolean faceRight;
	boolean mvRight, mvLeft, jump, punch, blow;
	float punchCD, blowCD;
	/**
	 * time is the player's own clock for ageing rock meetings; linkCD limits how often blow can
	 * advance it.
	 */
	float time, linkCD, animTime;
	/**
	 * Kept in the order rocks were first touched; only the first entry can become linked.
	 */
	Array<RockMeeting> meetings;
	/**
	 * Weld joint of a meeting just left, waiting to be destroyed at the end of act.
	 */
	Joint rockLock;
	World world;
	boolean animateMoving, useAxe;
	float bowAim;
	private GajmScreen gajm;

	public Player(World world, ScriptManager sm, final GajmScreen gajm, boolean useAxe) {
		this.useAxe = useAxe;

		faceRight = true;
		
		this.world = world;
		
		meetings = new Array<Player.RockMeeting>();
		
		this.gajm = gajm;
		
		// Each script only flips a flag on start and stop, so its effect is applied by the next
		// act.
		sm.moveLeft = new Script() {
			@Override
			public void onStop() {
				Player.this.mvLeft = false;
			}
			
			@Override
			public void onStart() {
				Player.this.mvLeft = true;
			}
		};
		
		sm.moveRight = new Script() {
			@Override
			public void onStop() {
				Player.this.mvRight = false;
			}
			
			@Override
			public void onStart() {
				Player.this.mvRight = true;
			}
		};
		
		sm.jump = new Script() {
			@Override
			public void onStop() {
				Player.this.jump = false;
				Body b = getBody();
				if (b!=null) {
					Vector2 vel = b.getLinearVelocity();
					// Releasing jump while still rising cuts upward speed to a third, so a short
					// press gives a low jump; 8 becomes about 2.67.
					if (vel.y>0) {
						vel.y /= 3;
						b.setLinearVelocity(vel);
					}
				}
			}
			
			@Override
			public void onStart() {
				Player.this.jump = true;
			}
		};
		
		sm.punch = new Script() {
			@Override
			public void onStop() {
				Player.this.punch = false;
				// The bow fires on release and only if the screen grants an arrow; the arrow
				// starts at the bow pivot, half the width across and three quarters of the height
				// up, at the last aim angle.
				if (!Player.this.useAxe && Player.this.getBody() != null && gajm.requestArrowPermission()) {
					bowUpdate(0);
					Player.this.getParent().addActorBefore(Player.this, new Arrow(gajm.hasFreeArrows(), Player.this.getBody().getWorld(), new Vector2(Player.this.getX()+Player.this.getWidth()/2f, Player.this.getY()+Player.this.getHeight()*0.75f), bowAim));
				}
			}
			
			@Override
			public void onStart() {
				Player.this.punch =true;
			}
		};
		
		sm.blow = new Script() {
			@Override
			public void onStop() {
				Player.this.blow = false;
			}
			
			@Override
			public void onStart() {
				Player.this.blow = true;
				if (Player.this.getBody() != null) {
					// While linked, blow drops the link and destroys its joint at once. Otherwise
					// it adds 5 to the clock, which puts a waiting meeting past 1.5 seconds so the
					// next act links it, at most once a second.
					if (meetings.size > 0 && meetings.first().colored) {
						leaveRock(meetings.first().rock, true, true);
						if (rockLock != null) {
							getBody().getWorld().destroyJoint(rockLock);
							Assets.desync.play();
							rockLock = null;
						}
						// Restarts the wait for the remaining meetings so the next rock does not
						// link straight away.
						moveUpLinkage();
					} else if ((linkCD <= 0)) {
						//Advance the link timer
						time += 5f; 
						linkCD = 1f;
					}
				}				
			}
		};
		
	}
	
	public void setUseAxe(boolean useAxe) {
		this.useAxe = useAxe;
	}
	
	/**
	 * An existing body is moved rather than rebuilt, so this also serves as a respawn.
	 */
	public void spawn(float spawnX, float spawnY) {
		if (getBody() != null) {
			getBody().setTransform(spawnX, spawnY, 0);
			return;
		}
		
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.fixedRotation = true;
		bd.gravityScale = 1.5f;
		bd.position.set(spawnX, spawnY);
		
		Body body = world.createBody(bd);
		
		FixtureDef fd = new FixtureDef();
		PolygonShape ps = new PolygonShape();
		// Main hull in category 2; mask 1401 includes bits 1 and 8, the categories the foot test
		// looks for.
		ps.set(new float[] {0.175f, -0.3f, 0.2f, -0.2f, 0.2f, 0.45f, -0.2f, 0.45f, -0.2f, -0.2f, -0.175f, -0.3f});
		setSize(1, 0.9f);
		fd.shape = ps;
		fd.density = 0.1f;
		fd.friction = 0f;
		fd.filter.categoryBits = 2;
		fd.isSensor = false;
		fd.filter.maskBits = 1401;
		
		body.createFixture(fd);
		
		//Foot collider
		fd.filter.categoryBits = 4;
		ps.set(new float[] {0.02f, -0.435f, 0.01f, -0.3f, -0.01f, -0.3f, 0.02f, -0.435f, 0, -0.45f});
		fd.shape = ps;
		body.createFixture(fd);
		
		// Box2D copies the shape into each fixture, so the shared shape can be freed once both
		// exist.
		ps.dispose();
		
		setBody(body);
	}
	
	/**
	 * Scans every contact in the world for a touching pair of a category-4 fixture and a fixture
	 * sharing any bit with collisionType; with no body it returns false.
	 */
	private boolean isTouching(int collisionType) {
		Body body = getBody();
		
		if (body == null) {
			return false;
		}
		for (Contact c : body.getWorld().getContactList()) {
			Fixture fa = c.getFixtureA();
			Fixture fb = c.getFixtureB();
			if (fa != null && fb != null && c.isTouching()) {
				short sa = c.getFixtureA().getFilterData().categoryBits;
				short sb = c.getFixtureB().getFilterData().categoryBits;
				//4 is the foot collider category
				if ((sa & 4) != 0 && (sb & collisionType) != 0) {
					return true;
				} else if ((sb & 4) != 0 && (sa & collisionType) != 0) {
					return true;
				}
			}
			
			
		}
		return false;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// The clocks advance even before the body exists.
		animTime += delta;
		time += delta;
		
		linkCD -= delta;
		
		if (getBody() == null) {
			return;
		}
		
		final float vel = 3;
		
		// While linked, movement drives the rock's body through setVel, so the legs do not
		// animate.
		boolean connected = meetings.size > 0 && meetings.first().colored;
		
		if (mvRight) {
			if(!connected) {
				// Moving while unlinked restarts the link wait, so a rock links only after the
				// player has stood on it for 1.5 seconds.
				moveUpLinkage();
			}
			setVel(vel, -1, true);
			faceRight = true;
			animateMoving = !connected;
		} else if (mvLeft) {
			if(!connected) {
				moveUpLinkage();
			}
			setVel(-vel, -1, true);
			faceRight = false;
			animateMoving = !connected;
		} else {
			setVel(0, -1, true);
			animateMoving = false;
		}
		
		
		
		// Jumping while linked only releases the rock. Otherwise the foot must touch category 1 or
		// 8 (9 is both bits), and only vertical speed is set, since -1 keeps the current x.
		if (jump && floorCtr > 0 && rockLock == null) {
			if (meetings.size > 0 && meetings.first().colored) {
				leaveRock(meetings.first().rock, true, true);
			} else if (isTouching(9)) {
				setVel(-1, 8, false);
				floorCtr = 0;
			}
		}
		
		if (punch) {
			if (meetings.size > 0 && meetings.first().colored) {
				//Detach from the linked rock
				leaveRock(meetings.first().rock, true, true);
				if (rockLock != null) {
					getBody().getWorld().destroyJoint(rockLock);
					Assets.desync.play();
					rockLock = null;
				}
			}
			
			// Holding punch keeps the link wait reset, so a rock never links during an attack.
			moveUpLinkage();
		}
		
		if (useAxe) {
			axeUpdate(delta);
		} else {
			bowUpdate(delta);
		}
		
		// Skipped while a joint released this frame is pending. A first meeting unlinked for over
		// 1.5 s is dropped if its rock has no body, or else tinted green and welded at the
		// player's position.
		if (rockLock == null && meetings.size > 0) {
			RockMeeting rm = meetings.first();
			if (time - rm.when > 1.5f && !rm.colored) {
				if (rm.rock.getBody() == null) {
					leaveRock(rm.rock);
				} else {
					rm.rock.addAction(Actions.color(Color.GREEN, 0.25f));
					rm.colored = true;

					WeldJointDef jd = new WeldJointDef();
					jd.initialize(getBody(), rm.rock.getBody(), getBody().getPosition());
					jd.bodyA = getBody();
					jd.bodyB = rm.rock.getBody();
					rm.lock = getBody().getWorld().createJoint(jd);
					Assets.sync.play();
				}
			}
		}
		
		// Once the cooldown allows, blow is consumed; only a linked first meeting is pushed left
		// with force 50, restarting the 1 second cooldown.
		blowCD -= delta;
		if (blowCD <= 0 && blow) {
			blow = false;
			
			if (meetings.size > 0) {
				RockMeeting longest = meetings.first();
				
				if (longest.colored) {
					//Push the linked rock away
					blowCD = 1f;
					longest.rock.getBody().applyForceToCenter(new Vector2(-50, 0), true);
				}
			}
		}
		
		// Placed after every step that can call leaveRock, so a joint released anywhere in the
		// frame is destroyed here.
		if (rockLock != null) {
			getBody().getWorld().destroyJoint(rockLock);
			Assets.desync.play();
			rockLock = null;
		}
	}
	
	/**
	 * Shifts every meeting by one amount so the first starts now and the rest keep their gaps: at
	 * time 10, meetings at 7 and 8 become 10 and 11.
	 */
	private void moveUpLinkage() {
		if (meetings.size == 0) {
			return;
		}
		
		//Shift all meeting times so the first one starts now
		float mv = time - meetings.first().when;
		for (int i=0; i<meetings.size; i++) {
			meetings.get(i).when += mv;
		}
	}
	
	/**
	 * Boxes the quarter of the width on the facing side, from half the height up by a fifth of it;
	 * width 1, height 0.9 at the origin facing right gives x 0.75 to 1, y 0.45 to 0.63.
	 */
	private Array<Rock> hitRocks() {
		float lowerX, upperX, lowerY, upperY;
		if (faceRight) {
			lowerX = getX()+3f*getWidth()/4f;
		} else {
			lowerX = getX();
		}
		upperX = lowerX + getWidth()/4f;
		lowerY = getY() + getHeight()/2f;
		upperY = lowerY + getHeight()/5f;
		
		final Array<Rock> hit = new Array<Rock>(1);
		getBody().getWorld().QueryAABB(new QueryCallback() {
			@Override
			public boolean reportFixture(Fixture fixture) {
				// Skips sensors and the player's category-2 fixtures; the first fixture of exactly
				// category 8 is read as a Rock and ends the query, so at most one rock returns.
				if (fixture.isSensor()) {
					return true;
				}

				if ((fixture.getFilterData().categoryBits & 2) != 0) {
					return true;
				}
				
				if (fixture.getFilterData().categoryBits == 8) {
					hit.add((Rock) fixture.getUserData());
					return false;
				} else {
					return true;
				}
			}
		}, lowerX, lowerY, upperX, upperY);
		return hit;
	}

	/**
	 * Targets the linked rock's body if there is one, else the player's; -1 for a component keeps
	 * its current value.
	 */
	private void setVel(float x, float y, boolean canControlRock) {
		Body body;
		if (meetings.size > 0 && meetings.first().colored) {
			body = meetings.first().rock.getBody();
			if(body == null) {
				// The rock was removed, and its joint with it, so the meeting is dropped.
				leaveRock(meetings.first().rock, true, true);
				body = getBody();
			}
		} else {
			body = getBody();
		}
		
		
		Vector2 spd = body.getLinearVelocity();
		body.setLinearVelocity(x==-1?spd.x:x, y==-1?spd.y:y);
	}
	
	public void meetEnemy() {
	}
	
	public void meetLava() {
		//Kill
		Assets.burn.play();
		getParent().addActor(new Gore(getX() + getWidth()/2, getY() + getHeight()/2, true));
		addAction(Actions.removeActor());
	}
	
	public void meetFloor() {
		floorCtr++;
	}
	
	/**
	 * A repeat contact with a known rock raises its count instead of adding a duplicate meeting.
	 */
	public void meetRock(Rock rock) {
		floorCtr++;
		for (int i=0; i<meetings.size; i++) {
			RockMeeting rm= meetings.get(i);
			if (rm.rock == rock) {
				rm.ctr++;
				return;
			}
		}
		meetings.add(new RockMeeting(rock, time));
	}
	
	public void leaveRock(Rock rock) {
		leaveRock(rock, false, false);
	}
	
	/**
	 * A linked meeting survives an ordinary leave; destroyLock allows removing it and forceLeave
	 * ignores the count. Removing a linked meeting whose rock still has a body queues its joint in
	 * rockLock and restores the rock's colour.
	 */
	public void leaveRock(Rock rock, boolean destroyLock, boolean forceLeave) {
		for (int i=0; i<meetings.size; i++) {
			RockMeeting rm= meetings.get(i);
			if (rm.rock == rock) {
				if (rm.colored && !destroyLock) {
					return;
				}
				if (forceLeave || (--rm.ctr) <= 0) {
					// A removed rock's body took the joint with it, so there is none to destroy.
					if (rm.colored && rm.rock.getBody() != null) {
						rockLock = rm.lock;
						rm.rock.animateToNormalColor();
					}
					meetings.removeIndex(i);
					// Steps back so the entry that slid into this index is still checked.
					i--;
				}
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		
		//Legs
		final float leg_ang = 170f;
		// Walking swings the legs 30 degrees about straight down on a sine of the animation clock;
		// at rest they splay to 170 and -170.
		float angLeg1 = animateMoving?(30f*MathUtils.sin(10f*animTime) - 180f):leg_ang;
		float angLeg2 = -angLeg1;
		batch.draw(Assets.player_leg, getX()+getWidth()/2f-0.25f/10f, getY() + getHeight()/3f, 0.25f/10f, 0, 0.5f/10f, getHeight()/3f, 1f, 1f, angLeg1);
		batch.draw(Assets.player_leg, getX()+getWidth()/2f-0.25f/10f, getY() + getHeight()/3f, 0.25f/10f, 0, 0.5f/10f, getHeight()/3f, 1f, 1f, angLeg2);
		
		//Body
		if (faceRight) {
			batch.draw(Assets.player_body, getX(), getY(), getWidth(), getHeight());
		} else {
			// Negative width mirrors the body about its right edge to face left.
			batch.draw(Assets.player_body, getX()+getWidth(), getY(), -getWidth(), getHeight());
		}
		
		//Weapon
		float hit_len = 0.5f;
		TextureRegion wpn = useAxe?Assets.player_pick:Assets.player_bow;
		// The pick swings during its 0.3 second cooldown and mirrors horizontally with facing; the
		// bow shows while held, points at bowAim and mirrors vertically.
		if ((useAxe && punchCD > 0) || (!useAxe && punch)) {
			//Attacking
			float ang = useAxe?(30f*MathUtils.cos(20f*punchCD-2f)):bowAim;
			batch.draw(wpn, getX()+getWidth()/2f, getY() + getHeight()/2f-hit_len/20f, 0, hit_len/20f, hit_len, hit_len, (useAxe?(faceRight?1f:-1f):1f), (useAxe?1f:(faceRight?1f:-1f)), ang);
		} else {
			//Resting and ready
			float restAng = -90f + 15f*MathUtils.cos(3*animTime);
			batch.draw(wpn, getX()+getWidth()/2f, getY() + getHeight()/2f-hit_len/20f, 0, hit_len/20f, hit_len, hit_len, 1f, (!faceRight?-1f:1f), restAng);
		}
	}

	/**
	 * A press starts a 0.3 second swing that lands when the cooldown crosses zero, so holding
	 * punch hits every 0.3 seconds; an extra sound plays when any rock's onHit returns true.
	 */
	private void axeUpdate(float delta) {
		if (punchCD > 0) {
			punchCD -= delta;
			if (punchCD <= 0) {
				Array<Rock> hit = hitRocks();
				if (hit.size > 0) {
					boolean end = false;
					for (Rock r : hit) {
						if (r.onHit()) {
							end = true;
						}
					}
					Assets.pick.play();
					if (end) {
						Assets.boom.play();
					}
				}
			}
		} else {
			punchCD -= delta;
		}

		if (punch) {
			if (punchCD <= 0) {
				punchCD = 0.3f;
				//Start hitting
			}
		}
	}

	private void bowUpdate(float delta) {
		if (punch) {
			// Input y counts from the top, so it is flipped before going into local space; the aim
			// is the angle in degrees from the bow pivot to the pointer.
			Vector2 screen = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
			stageToLocalCoordinates(screen);
			
			screen.sub(getWidth()/2f, getHeight()*0.75f);
			
			bowAim = screen.angle();
		}
	}
}
