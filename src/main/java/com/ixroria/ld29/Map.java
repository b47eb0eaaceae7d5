/*
 * Builds each level from a PNG in which every pixel's colour decides what goes in that tile. Black
 * pixels become box fixtures on one static Box2D body and are drawn as tiled cobblestone. Other
 * colours set the spawn point or add Lava, Goal, Enemy, Gold, FreeArrows, Boss or Rock actors as
 * children. loadLevel first tears down the previous body, children and hint labels, so it can be
 * called again to switch levels. Image rows are flipped so that row 0 becomes the top of the
 * world.
 */
package com.ixroria.ld29;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class Map extends Group
{
	public Map(World world, Stage ui)
	{
		// Repeat wrapping lets draw tile the texture once per world unit across wider rectangles.
		// The tex field initializer has already run at this point.
		tex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
	
		rects = new Array<Rect>();
		this.world = world;
		this.ui = ui;
		
		lbls = new Array<Label>();
	}
	
	private void lbl(float x, float y, String msg)
	{
		Label lbl = new Label(msg, Assets.skin);
		// x and y are fractions of the screen size, and the label is centred on x. Each later
		// label drops by 1.05 label heights per earlier label, so the third one sits 2.1 heights
		// below the anchor.
		lbl.setPosition(x*Gdx.graphics.getWidth() - lbl.getPrefWidth()/2, y*Gdx.graphics.getHeight() - lbl.getPrefHeight()*1.05f*lbls.size);
		ui.addActor(lbl);
		// The label starts fully transparent and fades in over 2 seconds.
		lbl.getColor().a = 0f;
		lbl.addAction(Actions.fadeIn(2));
		lbls.add(lbl);
	}
	

	public void loadLevel(int lvl)
	{
		// Remove old map
		if (body != null) 
		{
			// body is null only on the first load, so there is nothing to tear down then.
			world.destroyBody(body);
			rects.clear();
			
			for (Actor a : getChildren())
			{
    			// Removing through an action leaves the child list unchanged during this
    			// iteration. The actors leave on the group's next act.
    			a.addAction(Actions.removeActor());
			}
		}
		// Labels live on the UI stage, not in this group, so they are removed separately on every
		// load.
		for (Label lbl : lbls)
		{
			lbl.remove();
		}
		lbls.clear();

		// Levels without a case get no hint labels.
		switch (lvl)
		{
		case 0 : // TUTO
			lbl(0.3f, 0.96f, "Something tells me I should dig down..");
			lbl(0.3f, 0.96f, "Move with A & D. Dig by holding left mouse button");
			lbl(0.3f, 0.96f, "Jump with space");
			break;

		case 1 :
			lbl(0.58f, 0.94f, "Reset the level with \"R\"");
			break;
		
		case 2 : // LAVA
			lbl(0.225f, 0.90f, "Be careful around lava!");
			lbl(0.225f, 0.90f, "You loose 50% of your gold when you die");
			break;
		
		case 3 : // CONTROL ROCK
			lbl(0.700f, 0.80f, "Press \"E\" while touching a rock to connect to it");
			lbl(0.700f, 0.80f, "Once connected you can control the rock");
			lbl(0.700f, 0.80f, "Jump to cancel the connection");
			break;

		case 4 : // ARROWS
			lbl(0.700f, 0.80f, "Press \"2\" to switch to the bow");
			lbl(0.700f, 0.80f, "You can kill monsters with it!");
			lbl(0.700f, 0.80f, "Each shot costs 1 gold");
			break;

		case 10:
			lbl(0.525f, 0.35f, "Gold arrows require no additional gold to shoot!");
			break;
		case 12:
			lbl(0.525f, 0.65f, "You did it! You vanquished the red crabslime lord and found the treasure!");
			lbl(0.525f, 0.65f, "Thank you so much for playing. Any feedback is much appreciated");
			lbl(0.525f, 0.65f, "Created by @pixeldelver for Ludum Dare 29");
			lbl(0.525f, 0.65f, "");
			lbl(0.525f, 0.65f, "The end");
			lbl(0.525f, 0.65f, "");
			lbl(0.525f, 0.65f, "PS: want to play through a specific level? You can skip levels with the +/- keys! :-)");
			break;
		}

		// Define new body
		BodyDef bd = new BodyDef();
		bd.type = BodyType.StaticBody;
		body = world.createBody(bd);
		
		// Bake it
		FixtureDef fd = new FixtureDef();
		PolygonShape ps = new PolygonShape();
		fd.shape = ps;
		fd.density = 10;
		fd.restitution = 0.1f;
		fd.filter.categoryBits = 1;
		fd.filter.maskBits = 974;

		// For example, level 3 reads maps/map_3.png.
		Pixmap pm = new Pixmap(Gdx.files.internal("maps/map_" + lvl + ".png"));
		
		// The copy is indexed [x][y] and outlives the pixmap, because search marks pixels in it.
		src = new int[pm.getWidth()][pm.getHeight()];
		for (int x=0; x<pm.getWidth(); x++)
		for (int y=0; y<pm.getHeight(); y++)
		{
			src[x][y] = pm.getPixel(x, y);
		}
		
		// Each pixel colour selects what to place at that tile
		for (int x=0; x<pm.getWidth(); x++)
		for (int y=0; y<pm.getHeight(); y++)
		{
			int c = src[x][y];
			Color col = new Color(c);
			
			if (col.r == 0 && col.g == 0 && col.b == 0)
			{
				// x is shifted by 1 to leave room for the left wall at x=0. Rows are flipped, so
				// in a 15-pixel-tall image row 0 lands at world y 14.
				makeRect(fd, ps, 1+x, pm.getHeight() - y - 1, 1, 1);
			}
			else if (col.r == 0 && col.g == 1 && col.b == 0)
			{
				// The spawn point is the tile's horizontal centre at the tile's top edge.
				spawnX = x + 1.5f;
				spawnY = pm.getHeight() - y;
			}
			else if (col.r == 1 && col.g == 0 && col.b == 0)
			{
				addActor(new Lava(world, new Vector2(x + 1.5f, pm.getHeight() - y - 1)));
			}
			else if (col.r == 0 && col.g == 0 && col.b == 1)
			{
				addActor(new Goal(world, new Vector2(x + 1.5f, pm.getHeight() - y - 1)));
			}
			else if (col.r == 1 && col.g == 0 && col.b == 1)
			{
				addActor(new Enemy(world, x + 1.5f, pm.getHeight() - y));
			}
			else if (col.r == 1 && col.g == 1 && col.b == 0)
			{
				// Yellow means different things depending on the level.
				if (lvl == 10)
				{
					addActor(new FreeArrows(world, new Vector2(x + 1.5f, pm.getHeight() - y - 1)));
				}		
				else if (lvl == 11)
				{
					addActor(new Boss(world));
				}
				else
				{
					// Each coin is offset randomly by up to one unit to the right and downward.
					addActor(new Gold(world, new Vector2(x + 1 + MathUtils.random(), pm.getHeight() - y - 1 - MathUtils.random())));
					addActor(new Gold(world, new Vector2(x + 1 + MathUtils.random(), pm.getHeight() - y - 1 - MathUtils.random())));
				}
			}
			else if (col.r == 1)
			{
				// skip
			}
			else
			{
				// Any remaining colour is a rock: the flood fill gathers all connected pixels of
				// that exact colour into one Rock. Marking them white makes the outer loop skip
				// them afterwards.
				Array<Vector2> points = new Array<Vector2>();
				search(points, x, y, col);
				
				for (Vector2 pt : points)
				{
					pt.x += 1; 
					pt.y = pm.getHeight() - pt.y - 1; 
				}
	
				Rock rock = new Rock(world, points, col);
				// Inserting at index 0 draws rocks beneath the other children.
				addActorAt(0, rock);
			}
			
		}
		
		pm.dispose();

		// Bounds
		makeRect(fd, ps, 0, 0, 1, 15);
		float rx = 17;
		if (lvl == 11)
		{
			makeRect(fd, ps, 17, 0, 10, 1);
			// The mask change affects only fixtures made after it, so only the right wall.
			fd.filter.maskBits = 2;
			rx += 1;
		}
		else
		{
			makeRect(fd, ps, 0, -1, 20, 1);
		}
		makeRect(fd, ps, rx, 0, 1, 15);
		// Each fixture keeps its own copy of the shape, so the shape can be disposed once all
		// fixtures exist.
		ps.dispose();

	}
	
	// Flood fill: collects all connected pixels of the target colour and marks them white
	private void search(Array<Vector2> points, int x, int y, Color target)
	{
		if (x < 0 || y < 0 || x >= src.length || y >= src[x].length) return;
		
		Color c = new Color(src[x][y]);
		// Colours must match exactly. Recursion depth grows with region size.
		if (c.equals(target))
		{
			points.add(new Vector2(x, y));
			src[x][y] = Color.WHITE.toIntBits();
			
			search(points, x-1, y, target);
			search(points, x+1, y, target);
			search(points, x, y-1, target);
			search(points, x, y+1, target);
		}
	}
	
	private void makeRect(FixtureDef fd, PolygonShape ps, float x, float y, float w, float h)
	{
		// setAsBox takes half sizes, so makeRect(0, 0, 1, 15) gives a box centred at (0.5, 7.5).
		// The same shape object is reused for every call.
		ps.setAsBox(w/2, h/2, new Vector2(x+w/2, y+h/2), 0);
		fd.shape = ps;
		body.createFixture(fd).setUserData(this);
		rects.add(new Rect(x, y, w, h));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		batch.setColor(getColor());
		for (Rect r : rects)
		{
			batch.draw(tex, r.x, r.y, r.w, r.h, 0, 0, r.w, r.h);
		}
		// Children are drawn after the cobblestone, so they appear on top.
		super.draw(batch, parentAlpha);
	}
	
	Texture tex = new Texture("cobblestone.png");
	Array<Rect> rects;
	public float spawnX, spawnY;
	World world;
	Body body;
	int[][] src;
	Stage ui;
	Array<Label> lbls;
	
	private class Rect
	{
		public Rect(float x, float y, float w, float h)
		{
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
		public final float x, y, w, h;
	}

	
}
