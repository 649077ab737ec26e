/*
 * Moves a plane each frame by adding gravity, drag, lift and a rotated engine thrust into one
 * acceleration, then integrating it into a velocity that bumps can also change. Speed boosts and
 * parachutes scale the thrust vector, and timers held here expire them. A looping propeller sound
 * starts after a delay, and its pitch follows the speed.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.managers.SoundManager;

public abstract class Airplane extends Bumpable implements Movement{
	
	// **********************************************************
	// *                  Airplane Class Info                   *
	// **********************************************************
	//
	// Abstract class for any kind of airplane.
	// Handles aerodynamics and sound.
	
	private static final String defaultPropellerSound = "pullover-aus-milch_propeller.ogg";
	
	/**
	 * Sound state: soundUpdate throttles pitch changes, and startPlayingSound counts down to the
	 * start of the loop.
	 */
	private SoundManager.SoundAsset propellerAsset;
	private float soundUpdate, startPlayingSound;
	private long propellerSoundId;
	private boolean propellerSoundPlaying;

	
	private final Vector2 acceleration = new Vector2();  //the entity's acceleration in pixels/s^2
	private final Vector2 velocity = new Vector2(); //the entity's speed in pixels/s
	private boolean flipped, normalSpeed;
	/**
	 * boostFactor is the product of all active boost factors. It is capped at 20, or at
	 * maxparachutedSpeed while a parachute is on.
	 */
	private float speedBoostTime, boostFactor, maxparachutedSpeed;
	/**
	 * Counts overlapping parachute hits; parachuteOn stays true while the count is above zero.
	 */
	private int parachutes;
	private boolean parachuteOn;
	
	/**
	 * This vector defines the direction and strength of engine's thrust
	 */
	protected final Vector2 motor = new Vector2();
	
	/**
	 * lastRotation is the rotation the motor and velocity were last turned to; each frame only the
	 * change from it is applied.
	 */
	protected float motorForce, lastRotation, propellerFactor;
	protected int motorRps; //revolutions per second
	protected final BodyAerodynamics2D aero = new BodyAerodynamics2D();
	private float velocityAngle;
	
	// -------------------------------------------------------------------------------------
	// ---------------------------------- METHODS ------------------------------------------
	// -------------------------------------------------------------------------------------
	
	public Airplane(){
		lastRotation = 0;
		maxparachutedSpeed = 2;
		
		// Makes the bump methods inherited from Bumpable read and set this plane's velocity.
		this.setMovementToeffet(this);
	}
	/**
	 * Sets velocity to zero, clears boost, flip and parachute state, and points thrust along +x
	 * with full motorForce.
	 */
	protected void resetBasics(){
		lastRotation = 0;
		velocity.x = 0;
		velocity.y = 0;
		velocityAngle = 0;
		resetBumps();
		normalSpeed = true;
		flipped = false;
		boostFactor = 1;
		parachutes = 0;
		parachuteOn = false;
		
		acceleration.x = 0;
		acceleration.y = 0;
		velocity.x = 0;
		velocity.y = 0;
		motor.x = motorForce;
		motor.y = 0;
	}
	
	
	/**
	 * Applies the standard 2D rotation matrix in place, using the game's own sin and cos.
	 */
	private static void rotate(float angle, Vector2 toRotate){
		float radAngle = angle * MathUtils.degreesToRadians;
		
		float cosx = Game.math.cos(radAngle);
		float sinx = Game.math.sin(radAngle);
		
		float newX = toRotate.x * cosx - toRotate.y * sinx;
		float newY = toRotate.x * sinx + toRotate.y * cosx;
		
		toRotate.x = newX;
		toRotate.y = newY;
	}

	/**
	 * Recomputes acceleration from zero every call, then adds it to velocity times deltatime and
	 * returns the velocity.
	 */
	public Vector2 updateMovement(float deltatime, float rotation){
  
        acceleration.x = 0; //reset acceleration
        acceleration.y = 0;
        
        //first timer updates
        updateBump(deltatime);
        // A boost ends once its time goes below zero.
        speedBoostTime -= deltatime;
        if(speedBoostTime < 0){
        	resetSpeedBoost();
        }
        
        //-------------------------------------------------
        
        //First add gravity to the equation.
        acceleration.add(Forces.Gravity.getEffect());
        
        // omega scales the thrust by air density, so thinner air gives less thrust.
        float omega = propellerFactor * aero.getDensity();
        // Reference speed at which thrust falls to zero; for example, propellerFactor 1,
        // motorForce 10 and motorRps 20 give 200.
        float topspeed = propellerFactor * motorForce * motorRps;
        
        // Uses vSquared from the drag computed on the previous call, since this frame's drag is
        // added below. With vSquared 50 and topspeed 200, speedfactor is 0.25 and advanceRatio is
        // 0.75.
        float speedfactor = aero.getVelocitySquared() / topspeed;
        float advanceRatio = 1 - speedfactor;
        
        // Only the change in rotation is applied, so motor and velocity keep their headings
        // between calls.
        if(rotation != lastRotation){
			
        	final float angleToRotate = rotation - lastRotation;
			rotate(angleToRotate, motor);
			
			
			//rotate the velocity a bit, sorta leaving only the lift to affect...
			//not perfect way to do this 100% realistically, but should work fairly well I guess...
			
			final float rot = angleToRotate * (2f * speedfactor);
			
			velocityAngle += angleToRotate;
			// The velocity turns by twice speedfactor times the turn; with speedfactor 0.25, a 10
			// degree turn turns it 5 degrees.
			rotate(rot, velocity);
			
			lastRotation = rotation;
		}

        //Next up drag and lift!
        acceleration.add(aero.getDrag(velocity.x, velocity.y));
        // Must follow getDrag, because lift uses the speed that getDrag stored.
        acceleration.add(aero.getLift(velocity.x, velocity.y, rotation));
        
        //Motor effect, maximum effect when not moving.
        float factor = omega * advanceRatio;
        // Thrust shrinks as speed rises and turns negative once vSquared exceeds topspeed.
        acceleration.add(motor.x * factor, motor.y * factor);

        //update the speed with the correct acceleration
        velocity.add(acceleration.x * deltatime, acceleration.y * deltatime);
        
        // Returns the internal vector, so callers that change it change this plane's velocity.
        return velocity;
	}
	
	public void setVelocityAngle(float angle){
		velocityAngle = angle;
	}
	
	public void rotateMotor(float rotation){
		motor.rotate(rotation);
	}
	
	public float getVelocityAngle(){
		return velocityAngle;
	}
	
	/**
	 * Restores unboosted thrust aimed at lastRotation, turned a further 180 degrees when flipped.
	 */
	private void resetSpeedBoost(){
		if(!normalSpeed){
			normalSpeed = true;
			motor.x = motorForce;
			motor.y = 0;
			if(flipped){
				motor.rotate(lastRotation+180);
			}else{
				motor.rotate(lastRotation);
			}
			boostFactor = 1;
		}
	}
	
	/**
	 * Rebuilds the thrust vector from the new force, using the same heading rule as a boost.
	 */
	public void setNewMotorForce(float f){
		motorForce = f;
		motor.x = motorForce;
		motor.y = 0;
		if(flipped){
			motor.rotate(lastRotation+180);
		}else{
			motor.rotate(lastRotation);
		}
	}
	
	public float getMotorForce(){
		return motorForce;
	}
	 
	public void setFlipped(boolean b){
		flipped = b;
	}
	
	/**
	 * Boosts multiply together: factor 3 twice gives 9. With a parachute on, the product is capped
	 * at maxparachutedSpeed (2 by default); otherwise it is capped at 20. The new time replaces
	 * any time still left.
	 */
	public void speedBoost(float factor, float time){
		boostFactor *= factor;
		if(parachuteOn){
			if(boostFactor > maxparachutedSpeed)
				boostFactor = maxparachutedSpeed;
		}else if(boostFactor > 20){
			boostFactor = 20;
		}
		speedBoostTime = time;
		motor.x = motorForce * boostFactor;
		motor.y = 0;
		if(flipped){
			motor.rotate(lastRotation+180);
		}else{
			motor.rotate(lastRotation);
		}
		normalSpeed = false;
	}
	
	public boolean getNormalSpeed(){
		return normalSpeed;
	}
	
	public void setMaxparachuteSpeed(float f){
		maxparachutedSpeed = f;
	}	
	
	public void setVelocity(float x, float y){
		this.velocity.x = x;
		this.velocity.y = y;
	}
	
	public float getSpeedX() {
		return  velocity.x;
	}

	public float getSpeedY() {
		return velocity.y;
	}
	
	public void setLastRotation(float rotation){
		lastRotation = rotation;
	}

	/**
	 * Density falls linearly with altitude: 1024 gives 1 - 512/2048 = 0.75, and 4096 gives 0.
	 */
	public void setAltitude(float alt) {
		final float newDensity = 1f - (0.5f * alt) / 2048f;
		aero.setDensity(newDensity);
	}

	public Vector2 getSpeed() {
		return velocity;
	}

	public float getSpeedScalar() {
		return aero.getVelocity();
	}
	
	/**
	 * Each true call must be matched by a false call, or the parachute stays on.
	 */
	public void setHitByParachute(boolean b){
		if(b){
			parachutes++;
		}else{
			parachutes--;
		}
		if(parachutes > 0){
			parachuteOn = true;
		}else{
			parachuteOn = false;
		}
	}
	
	/**
	 * After a stop, the loop restarts 0.2 seconds later through setPitch.
	 */
	public void stopSound(){
		if(propellerSoundPlaying && !propellerAsset.isDisposed)
			SoundManager.stop(propellerAsset.sound, propellerSoundId);
		propellerSoundPlaying = false;
		startPlayingSound = 0.2f;
	}
	
	public void playSound(){
		if(SoundManager.soundAvailable()){
			if(propellerAsset == null){
				loadSound();
			}else if(propellerAsset.isDisposed){
				loadSound();
			}
		}else{
			propellerSoundPlaying = false;
		}
	}
	/**
	 * Loading delays the start of the loop by 2 seconds.
	 */
	private void loadSound(){
		propellerAsset = SoundManager.loadAndGetSoundAsset(defaultPropellerSound);
		propellerSoundPlaying = false;
		startPlayingSound = 2f;
	}
	
	/**
	 * Called each frame. While playing, the pitch is updated about every 0.2 seconds as speed/500
	 * + 0.3, so a speed of 350 gives 1.0. Otherwise the sound is reloaded if needed, and the loop
	 * starts once the delay has run out and sound is available.
	 */
	public void setPitch(float deltatime){
		if(propellerSoundPlaying){
			soundUpdate += deltatime;
			if(soundUpdate > 0.2f){
				soundUpdate = 0;
				final float pitch = getSpeedScalar()/500 + 0.3f;
				SoundManager.setPitch(propellerAsset.sound, propellerSoundId, pitch);
			}
		}else{
			if(propellerAsset == null){
				loadSound();
			}else if(propellerAsset.isDisposed){
				loadSound();
			}else{
				startPlayingSound -= deltatime;
				if(startPlayingSound < 0 && SoundManager.soundAvailable()){
					propellerSoundPlaying = true;
					propellerSoundId = SoundManager.loop(propellerAsset.sound);
				}
			}
		}
	}

	public BodyAerodynamics2D getAeroDynamics() {
		return aero;
	}
	
	public abstract void reset();

}
