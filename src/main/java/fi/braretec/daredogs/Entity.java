/*
 * Holds the shared state of a game object: position, rotation, scale, flip, movement, health and a
 * bounding shape. updatePosition advances the position from the Movement's output and keeps the
 * bounding shape in step, as setPosition does.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.physics.BoundingShape;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Movement;

public class Entity 
{
	
	/**
	 * getPosition returns this live vector, so changing it directly moves the entity without
	 * moving bShape.
	 */
	protected final Vector2 position;
	protected float deltaTime;
	protected float scaleX;
	protected float scaleY;
	protected boolean flipped;
	protected float rotation;
	protected Movement movement;
	protected int health;
	protected int maxHealth;
	public BoundingShape bShape;
	protected float noSteering;
	protected float noShooting;
	/**
	 * health is not set here and starts at zero, while maxHealth starts at 100.
	 */
	public Entity()
	{
		deltaTime = 0;
		flipped = false;
		rotation = 0;
		scaleX = 1;
		scaleY = 1;
		position = new Vector2();
		maxHealth = 100;
	}
	public void setBShape(BoundingShape b)
	{
		bShape = b;
	}
	public void setNoSteeringFor(float steeringTimeout) {
		noSteering =  steeringTimeout;
	}
	public void setNoShooting(float shootingTimeout) 
	{
		noShooting = shootingTimeout;
	}

	public Movement getMovement() {
		return movement;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public float getRotation() {
		return rotation;
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getPositionX() {
		return position.x;
	}

	public float getPositionY() {
		return position.y;
	}
	
	public float getScaleX()
	{
		return scaleX;
	}
	public float getScaleY()
	{
		return scaleY;
	}
	public void setScale(float x, float y)
	{
		scaleX = x;
		scaleY = y;
	}
	/**
	 * bShape must be set before this or updatePosition is called, and movement before
	 * updatePosition.
	 */
	public void setPosition(float x, float y)
	{
		position.x = x;
		position.y = y;
		bShape.move(position);					
	}
	public void updatePosition(float deltatime) {
		// The returned vector is scaled by deltatime, so (100, 0) with deltatime 0.5 moves the
		// entity 50 units right.
		Vector2 move = movement.updateMovement(deltatime, rotation);
		position.add(move.x*deltatime,move.y*deltatime);

		bShape.move(position);
	}

	public void updateDeltaTime(float f) {
		deltaTime += f;
	}
	public void setFlipped(boolean b) {
		flipped = b;
	}
	public boolean getFlipped() {
		return flipped;
	}
	
	public boolean checkCollision(BoundingShape b)
	{
		return bShape.overlapPoint(b);
	}
	public void takeDamage(int damage) {
		// There is no lower bound, so health can drop below zero.
		health -= damage;
	}
	public void addHealth(int i) {
		health += i;
		// Healing is capped, so 90 health plus 20 gives 100 with the default maximum.
		if (health > maxHealth)
			health = maxHealth;
	}
	public int getHealth() {
		return health;
	}
	public void setMovement(Movement m) {
		movement = m;
	}
	
	public Bumpable getBumpable()
	{
		// Returns null here, so callers must check before use.
		return null;
	}
	public Airplane getAirplane() {
		return null;
	}
	}
