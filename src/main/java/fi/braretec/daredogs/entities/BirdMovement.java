/*
 * Moves a bird using gravity, drag, and its own flapping and gliding forces. updateMovement adds
 * the forces into an acceleration, integrates it into the speed vector and returns that vector. A
 * hit timer turns off the bird's own forces so it only falls. Flapping switches to gliding above
 * highSpeed, and gliding switches back below lowSpeed.
 */
package fi.braretec.daredogs.entities;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.physics.BodyAerodynamics2D;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Forces;
import fi.braretec.daredogs.physics.Movement;

public class BirdMovement extends Bumpable implements Movement {

	private int birdDirection;
	private Bird bird;
	
	private final Vector2 speed;
	private final Vector2 accel;
	private BodyAerodynamics2D aero;

	private float hitTimer;

	private float glideTimer;
	private boolean gliding;

	private float glideDelta;
	/**
	 * Shared by all instances; Bird sets it from the glide animation length so glide bursts line
	 * up with the animation loop.
	 */
	public static float glideAnimationTime;
	

	private float lowSpeed;
	private float highSpeed;
	private float glideSpeed;
	
	public BirdMovement(Bird b) {
		super();
		bird = b;
		
		speed = new Vector2();

		this.accel = new Vector2();
		this.setMovementToeffet(this);
		
		aero = new BodyAerodynamics2D();

		aero.setBodyArea(1f);
		aero.setDensity(1f);
		aero.setDragCoefficient(0.01f);
		aero.setLiftCoefficient(0.01f);
		

		lowSpeed = 250;
		highSpeed = 370;
		glideSpeed = 600;
	}

	public Vector2 updateMovement(float deltatime, float rotation) {

		// Acceleration is rebuilt from zero each call, so forces never carry over between frames.
		accel.x = 0;
		accel.y = 0;
		
		updateBump(deltatime);

		hitTimer -= deltatime;
		
		
		
		accel.add(Forces.Gravity.getEffect());
		
		
		//only fly if not in 'hit' state, otherwise just falling
		if (hitTimer < 0) {


			// glide!
			if (gliding) {
				
				
				//stop gliding when too slow
				if (Math.abs(speed.x) < lowSpeed) {
					// The glide forces below still apply in this frame; flapping only resumes on
					// the next call.
					gliding =false;
				}
				

					
				
				// After 0.7 s of gliding, each full glide animation loop gives a burst of 5000
				// forward and 4000 up. glideTimer drops by three times the loop length, e.g. 1.0
				// minus 3 times 0.5 leaves -0.5.
				if (glideTimer > 0.7f) {
					glideDelta += deltatime;

					if (glideDelta > glideAnimationTime) {
						glideTimer -= 3f * glideDelta;
						
						accel.x += 5000 * (float) birdDirection;
						accel.y +=  4000;
						glideDelta = 0;
						
					}

				}
				

				// Forward pull fades as the glide goes on, e.g. with glideSpeed 600 it is 600 at
				// the start and 495 at 0.7 s.
				accel.x += birdDirection * (glideSpeed - glideTimer * 150f);
				glideTimer += deltatime;
				// almost gravity pull
				accel.y += 450;
				
				
			}
			// flap
			else {
				// A glide can only start once the negative glideTimer left by the last glide has
				// counted down during flapping.
				if (Math.abs(speed.x) > highSpeed && glideTimer < 0) {
					gliding = true;
					glideDelta = 0;
				}
				glideTimer -= deltatime;
				
				// Frames below 8 are the power stroke and give thrust; the rest of the flap gives
				// only a little lift.
				if (bird.getFlapFrame() < 8) {
					accel.x += 1300 * (float) birdDirection;
					accel.y += 900;
				} else {
					accel.y += 200;
				}
			}
		}
		accel.add(aero.getDrag(speed.x, speed.y));
		// Simple Euler step; the returned vector is the speed field itself, not a copy.
		speed.add(accel.x*deltatime, accel.y *deltatime);
		return speed;
	}

	public void setVelocity(float x, float y) {
		speed.x = x;
		speed.y= y;
	}
	public void forceBump(float bumpX, float bumpY) {
		super.forceBump(bumpX, bumpY);
		setHit();
	}

	public float getSpeedY() {
		return speed.y;
	}

	public float getSpeedX() {
		return speed.x;
	}

	public float getSpeedScalar() {
		return 0;
	}

	public Vector2 getSpeed() {
		return speed;
	}
	
	
	public void reset(float speedX, float speedY) {
		this.setVelocity(speedX, speedY);
		
		// A zero or negative x speed makes the bird fly left.
		if (speedX > 0) {
			birdDirection = 1;
		} else {
			birdDirection = -1;
		}
		
		this.resetBumps();
		hitTimer = 0;
		glideTimer = 0;
		gliding = false;
	
	}

	public void setHit() {
		setHit(0.5f);
	}

	public void setHit(float time) {
		// Only extends the hit state, so a short hit cannot cut a longer timeout such as the one
		// from setNoShooting.
		if (this.hitTimer < time)
			hitTimer = time;
			
	}
	
	public float getHit() {
		return hitTimer;
	}
	
	

	public boolean gliding() {
		return gliding;
	}

	public float getGlideDelta() {
		return glideDelta;
	}

	public void setLowSpeed(float speed) {
		lowSpeed = speed;
		
	}

	public void setHighSpeed(float speed) {
		highSpeed = speed;
		
	}

	public void setGlideSpeed(float speed) {
		glideSpeed = speed;
		
	}
	
}
