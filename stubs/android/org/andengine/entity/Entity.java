/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): a node of the scene graph with a position and children.
 */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

public class Entity {

	protected float x;
	protected float y;
	private final List<Entity> children = new ArrayList<Entity>();

	/**
	 * AndEngine's attachChild also sets the parent and rejects a child that already has one.
	 */
	public void attachChild(Entity child) {
		children.add(child);
	}

	public List<Entity> getChildren() {
		return children;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
