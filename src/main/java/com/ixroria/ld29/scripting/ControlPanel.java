/*
 * A scene2d group that slides down from above the top of the screen when Q is pressed, where the
 * user drags wires between labelled nodes. It is also an input processor: touchDown remembers the
 * node under the pointer, touchDragged moves the loose wire end, and touchUp joins the pressed and
 * released nodes in both directions in links. draw renders the background, the child nodes, the
 * wire being dragged and every stored link. While open it consumes key presses and touch presses,
 * and a press below its bottom edge closes it.
 */
package com.ixroria.ld29.scripting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class ControlPanel extends Group implements InputProcessor {

	boolean visible;
	Texture bg;
	Texture wire;

	ScriptManager scriptMgr;

	/**
	 * Node where the current drag started, or null when no wire is being dragged.
	 */
	ControlPanelNode touchDown;
	Vector2 touchTarget;

	/**
	 * Link lists per node; a link is stored under both of its ends.
	 */
	ObjectMap<ControlPanelNode, Array<ControlPanelNode>> links;

	public ControlPanel(ScriptManager scriptMgr) {

		this.scriptMgr = scriptMgr;

		visible = false;
		bg = new Texture("control_panel_bg.png");
		wire = new Texture("wire.png");

		links = new ObjectMap<ControlPanelNode, Array<ControlPanelNode>>();

		// Width equals the screen width and height is half of it, with y at the screen height so
		// it starts just out of view; on an 800x600 screen the panel is 800x400 at y=600 and opens
		// to y=200.
		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getWidth()/2f);
		setY(Gdx.graphics.getHeight());
		setTransform(true);

		ControlPanelNode hej = new ControlPanelNode("Hej");
		ControlPanelNode deo = new ControlPanelNode("Deo");
		ControlPanelNode derp = new ControlPanelNode("Derp");
		hej.setPosition(5,5);
		deo.setPosition(100,50);
		derp.setPosition(75, 125);
		addActor(hej);
		addActor(deo);
		addActor(derp);

		touchTarget = new Vector2();
	}

	Vector2 tmp = new Vector2();

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(bg, getX(), getY(), getWidth(), getHeight());
		// With transform on, children are drawn inside the group's transform, which is restored
		// afterwards, so the wires below add getX() and getY() themselves.
		super.draw(batch, parentAlpha);

		if (touchDown != null) {
			drawWire(batch, touchDown, touchTarget.x, touchTarget.y);
		}
		for (ControlPanelNode node : links.keys()) {
			for (ControlPanelNode linked : links.get(node)) {
				drawWire(batch, node, linked);
			}
		}
	}

	private void drawWire(Batch batch, ControlPanelNode src, ControlPanelNode dst) {
		drawWire(batch, src, dst.getX() + dst.getWidth()/2, dst.getY() + dst.getHeight()/2);
	}

	/**
	 * Stretches the wire texture from the centre of src to the given local point, rotating about
	 * its left middle (origin 0,4); from centre (20,10) to (50,50) the offset is (30,40), so the
	 * wire is 50 long at about 53 degrees.
	 */
	private void drawWire(Batch batch, ControlPanelNode src, float xDst, float yDst) {
		tmp.set(xDst, yDst);
		tmp.sub(src.getX() + src.getWidth()/2, src.getY() + src.getHeight()/2);
		batch.draw(wire,
				getX() + src.getX() + src.getWidth()/2,
				getY() + src.getY() + src.getHeight()/2 - 4,
				0,
				4,
				tmp.len(),
				8,
				1, 1,
				tmp.angle(),
				0,
				0,
				wire.getWidth(),
				wire.getHeight(),
				false,
				false);
	}

	@Override
	public boolean keyDown(int keycode) {
		// Q toggles the panel sliding in from the top
		if (keycode == Input.Keys.Q) {
			if (!visible) {
				clearActions();
				addAction(Actions.moveTo(0, Gdx.graphics.getHeight() - getHeight(), 0.5f,
						Interpolation.exp10Out));
				scriptMgr.releaseInput();
			} else {
				// Drops any half-made wire so it is not still drawn when the panel reopens.
				touchDown = null;
				clearActions();
				addAction(Actions.moveTo(0, Gdx.graphics.getHeight(), 0.5f, Interpolation.exp10Out));
			}
			visible = !visible;
		}
		// Checked after the toggle, so the Q that closes the panel is not consumed.
		if (visible) return true;
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (visible) {
			touchTarget.set(screenX, screenY);
			screenToLocalCoordinates(touchTarget);
			// Local y below zero means the press was under the panel's bottom edge, which closes
			// it.
			if (touchTarget.y < 0) {
				keyDown(Input.Keys.Q);
			} else {
				Actor actor = hit(touchTarget.x, touchTarget.y, false);
				if (actor instanceof ControlPanelNode) {
					touchDown = (ControlPanelNode) actor;
				}
			}
		}
		if (visible) return true;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (touchDown != null) {
			touchTarget.set(screenX, screenY);
			screenToLocalCoordinates(touchTarget);
			if (touchTarget.y < 0) {
				keyDown(Input.Keys.Q);
			} else {
				Actor actor = hit(touchTarget.x, touchTarget.y, false);
				if (actor instanceof ControlPanelNode) {
					ControlPanelNode target = (ControlPanelNode) actor;
					// Lists are made on first use, and identity checks keep a pair from being
					// added twice.
					if (!links.containsKey(touchDown)) links.put(touchDown, new Array<ControlPanelNode>());
					if (!links.containsKey(target)) links.put(target, new Array<ControlPanelNode>());
					if (!links.get(touchDown).contains(target, true)) links.get(touchDown).add(target);
					if (!links.get(target).contains(touchDown, true)) links.get(target).add(touchDown);
				}
			}
			touchDown = null;
		}
		// Always false, so later processors also receive the release.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// The loose end only follows the pointer while a node is held.
		if (touchDown != null) {
			touchTarget.set(screenX, screenY);
			screenToLocalCoordinates(touchTarget);
		}

		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
