/*
 * Base class for a plane-flying unit that owns an Airplane (also used as its movement and
 * bumpable), a Smoke and a Weapon, and runs the per-frame life cycle. While alive, update counts
 * down the hit, steering and shooting timers and applies queued rotation. It then moves the unit,
 * steers it back when it leaves the level, and animates a roll-over once rotation passes ±100
 * degrees. Finally it draws, fires, and calls die() when health reaches zero. While dead, respawn
 * waits for both respawnTimer and the parachute jumper landing. Subclasses supply drawing,
 * weapons, sounds, death, respawn and weapon flipping.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.ParachuteJumper;
import fi.braretec.daredogs.graphics.Smoke;
import fi.braretec.daredogs.graphics.primitiveOrder;
import fi.braretec.daredogs.items.weapons.Weapon;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.physics.Bumpable;

public abstract class Unit extends Entity{

	public static BraretecAnimation healthBar;

	/**
	 * Set to 1 by reset; counts down only while dead and the level is unfinished.
	 */
	private float respawnTimer;

	protected boolean died;
	protected float hitTimer;//effect time after hit
	private float speedModul;
	
	protected boolean shooting;

	protected Weapon weapon;

	protected float weaponOffsetX, weaponOffsetY;
	
	protected final Airplane plane;
	protected boolean outOfMapX, outOfMapY;

	protected ParachuteJumper parajumper;

	private boolean atEndZone;

	/**
	 * Rotation rate from rotatePlayer, applied once as degrees per second in the next update and
	 * then zeroed, so steering must be re-sent every frame.
	 */
	private float toRotate;

	public float boostCooldown;

	protected float unitScale;

	/**
	 * flipPositive records whether rotation went past +100, which decides whether the finished
	 * flip subtracts or adds 180.
	 */
	protected boolean flipping, flipPositive;

	private boolean canShoot;

	protected final Smoke smoke;

	public Unit(Airplane plane, int smokeID){
		this.plane = plane;
		smoke = new Smoke(smokeID, this);
		movement = this.plane;
		unitScale = 0.7f;
	}

	public void reset() {
		respawnTimer = 1f;
		died = false;
		atEndZone = false;
		scaleX = unitScale;
		scaleY = unitScale;
		shooting = false;
		flipped = false;
		flipping = false;
		flipPositive = false;
		
		
		plane.reset();

		outOfMapX = false;
		outOfMapY = false;
		smoke.cleanup();

		health = maxHealth;
		
		rotation = 0;
		
		canShoot = true;
		
		if(weapon != null)weapon.reset();
		
		hitTimer = 0;
		
		// A 0.2 second lockout on steering and shooting after every reset.
		noSteering = 0.2f;
		noShooting = 0.2f;
		
		resetPlayerCustom();
	}

	@Override
	public void takeDamage(int damage) {
		health -= damage;
		if(damage > 0)hitTimer = 0.25f;
	}

	public void setStart(float x, float y) {
		boolean atLeft = true;

		// In race mode a unit always starts facing right. Otherwise a unit in the right half faces
		// left, e.g. cameraLeft 0, width 2000, x 1500.
		if(DaredogsLevel.levelEndCriteria != DaredogsLevel.EndCriteria.RACE){
			if(x > DaredogsLevel.cameraLeft + DaredogsLevel.width / 2)atLeft = false;
		}

		setPosition(x, y);
		movement.setVelocity(200f, 0);

		if(!atLeft){
			movement.setVelocity(-200f, 0);
			flipped = true;
			rotation = 0;
			scaleX = -unitScale;
			plane.rotateMotor(180);
			plane.setFlipped(flipped);
			setWeaponsStartFlipped();
			plane.setVelocityAngle(180);
		}

	}

	protected void setWeaponsStartFlipped() {
		weapon.rotatePosition(180);
		weapon.setFlipped(flipped);
		weapon.setLastRotation(0);
	}

	public boolean getShooting(){
		return shooting;
	}

	public void update(float deltatime){
		if(died){
			if(!DaredogsLevel.gameMode.levelIsFinished()){
				respawnTimer -= deltatime;

				if(respawnTimer <= 0){
					if(parajumper.isDown()){
						respawn();
					}
				}
			}
			
			smoke.drawSmokes(deltatime);
		}else{
			hitTimer -= deltatime;
			
			noSteering -= deltatime;
			noShooting -= deltatime;
			
			// Each update applies toRotate over deltatime, then zeroes it.
			rotation += toRotate*deltatime;
			toRotate = 0;
			boostCooldown -= deltatime;

			updateDeltaTime(deltatime);
			
			updatePosition(deltatime);
			
			checkUnitPosition();

			plane.setAltitude(position.y);
			
			updateWeapons(deltatime);

			if(!flipping){
				if(rotation > 100f || rotation < -100f){
					flipping = true;
					if(rotation > 100f){
						flipPositive = true;
					}else flipPositive = false;
				}

				Bumpable.bumpScale(this, unitScale);
			}else{

				// The flip squashes scaleY at 4 per second, jumps it from below 0.3 to -0.3, and
				// finishes below -unitScale. From 0.7 this takes about 0.1 s plus 0.1 s.
				scaleY -= 4f*deltatime;

				if(scaleY < 0.3f && scaleY > 0){
					scaleY = -0.3f;
				}

				if(scaleY < -unitScale){
					flipping = false;
					if(flipped){
						flipped = false;
					}else flipped = true;

					scaleX = -scaleX;

					scaleY = unitScale;

					// Rotation is shifted by 180 so the mirrored sprite keeps its heading, e.g.
					// 110 becomes -70.
					if(flipPositive){
						rotation -= 180;
					}else{
						rotation += 180;
					}

					plane.setLastRotation(rotation);
					plane.setFlipped(flipped);

					flipWeapons();
				}
			}

			drawUnit(deltatime);
			shoot();
			updateUnitSounds(deltatime);

			if(health <= 0 && !died){
				died = true;
				die();
			}
		}
	}

	private void drawUnit(float deltatime) {
		boolean visible = true;
		
		// While recently hit, the unit randomly skips frames to flicker.
		if(hitTimer > 0){
			if(random.getChance()){
				visible = false;
			}
		}

		if(visible){			
			speedModul += 10f*deltatime;
			drawSpeedEffect();

			draw();

			weapon.draw(position, scaleX, scaleY);

			drawHealthBar();
		}

		smoke.draw(flipped, deltatime);
	}

	private void drawSpeedEffect() {
		// A speed trail appears only above 500. Example: speed 1000 gives a ratio of 2, squared to
		// 4, so offset is 16 plus 4·cos(speedModul). Four ghosts are drawn back along the heading
		// at 2 to 5 times that offset, with alpha 0.05 to 0.2.
		float speedLenght = plane.getSpeedScalar()/500f;

		if(speedLenght > 1){
			speedLenght *= speedLenght;
			float offset = 4f*speedLenght + Game.math.cos(speedModul)*speedLenght;
			float offX = -offset*Game.math.cos(rotation*MathUtils.degreesToRadians);
			float offY = -offset*Game.math.sin(rotation*MathUtils.degreesToRadians);

			if(offset < 0){
				offX = -offX;
				offY = -offY;
			}

			if(flipped){
				offX = -offX;
				offY = -offY;
			}

			DrawBuffer.setHascolor(true);

		

			draw(5*offX, 5*offY, 0.05f);
			draw(4*offX, 4*offY, 0.1f);
			draw(3*offX, 3*offY, 0.15f);
			draw(2*offX, 2*offY, 0.2f);

			DrawBuffer.setHascolor(false);
		}
	}

	protected abstract void draw(float offsetX, float offsetY, float alpha);

	protected abstract void updateWeapons(float deltatime);

	protected abstract void draw();

	protected abstract void updateUnitSounds(float deltatime);

	protected void shoot() {
		if(shooting && noShooting < 0){

			weapon.fire(position, movement.getSpeed());

			shooting = false;
		}
	}

	protected void drawHealthBar() {
		if(health >= 0){
			float xpos = position.x;
			float ypos = position.y+65;

			primitiveOrder black = DrawBuffer.getPrimitiveOrder();
			black.type = primitiveOrder.primitiveOrderType.box;
			// Black box width is the missing health share of 60 pixels, with its right edge at
			// xpos+30. With maxHealth 100 and health 25, width is 45 and x is xpos-15.
			black.width = 60*(((float)(maxHealth-health)/(float)maxHealth));
			black.height = 8f;
			black.col = Color.BLACK;
			black.x = xpos-black.width+30;
			black.y = ypos-4;

			healthBar.drawOrderDraw(0, xpos, ypos, 1, 1, 0);
		}
	}

	protected void checkUnitPosition() {
		if(position.x > DaredogsLevel.width || position.x < DaredogsLevel.cameraLeft){
			fixUnitDirectionX();
			plane.setNoCanBump();
			outOfMapX = true;
		}else outOfMapX = false;

		// The vertical bounds are checked only while the unit is horizontally inside, so outOfMapX
		// and outOfMapY are never both true.
		if((position.y > DaredogsLevel.height || position.y < 0) && !outOfMapX){
			fixUnitDirectionY();
			plane.setNoCanBump();
			outOfMapY = true;
		}else outOfMapY = false;
	}

	private void fixUnitDirectionY() {
		if(!flipping){
			// Below the floor the unit gets a fixed 40 degree climb (sign by facing) plus a boost;
			// above the ceiling it is pointed down without a boost.
			if(position.y < 0){
				if(flipped){
					rotation = -40;
				}else rotation = 40;

				speedBoostBackInToMap();
			}

			if(position.y > DaredogsLevel.height){
				if(flipped){
					rotation = 40;
				}else rotation = -40;
			}
		}
	}

	private void fixUnitDirectionX() {


		// While still moving outward, the unit turns gradually and not mid-flip. Once its x speed
		// points back inward, it keeps turning even mid-flip and gets a boost.
		if(position.x < DaredogsLevel.cameraLeft){
			if(plane.getSpeedX() < 0){
				if(!flipping){
					if(flipped){
						rotation -= 9;
					}else rotation *= 0.9f;
				}
			}else{
				if(flipped){
					rotation -= 9;
				}else rotation *= 0.9f;

				speedBoostBackInToMap();
			}
		}else if(position.x > DaredogsLevel.width){
			if(plane.getSpeedX() > 0){
				if(!flipping){
					if(!flipped){
						rotation += 9;
					}else rotation *= 0.9f;
				}

			}else{
				if(!flipped){
					rotation += 9;
				}else rotation *= 0.9f;

				speedBoostBackInToMap();
			}
		}
	}

	private void speedBoostBackInToMap(){
		// Boosts only at normal speed, with a larger amount in HINDENHEIST levels.
		if(plane.getNormalSpeed()){
			if(DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.HINDENHEIST)
				plane.speedBoost(15, 0.1f);
			else plane.speedBoost(5f, 0.1f);
		}
	}

	public void setShooting(boolean value){
		if(canShoot)shooting = value;
	}

	public Weapon getWeapon() {
		return weapon;
	}

	public void setCanShoot(boolean can){
		canShoot = can;
		shooting = false;
	}

	public void rotatePlayer(float amount){
		// Steering is dropped outside the map or during the lockout; for the player's unit the
		// steering controls are also reset.
		if(!outOfMapX && !outOfMapY && noSteering < 0){
			toRotate = amount;
		}else{
			if(this == Game.player){
				Game.steering.resetControlls();
			}
		}
	}
	
	public void zeroEndZone(){
		atEndZone = false;
	}

	public void atEndZone() {
		// Records the first unit to reach the end zone; later arrivals don't replace it.
		if(GameProgression.firstAtEndZone == null)GameProgression.firstAtEndZone = this;
		atEndZone = true;
	}

	public boolean getEndZone(){
		return atEndZone;
	}

	protected abstract void die();

	public void setWeapon(Weapon newWeapon) {
		// The old weapon is disposed before replacement, and the new one gets this unit and its
		// mount offset.
		if(weapon != null)weapon.dispose();
		weapon = newWeapon;

		weapon.setUnit(this);
		weapon.setOffset(weaponOffsetX, weaponOffsetY);
	}

	public boolean getDied(){
		return died;
	}

	public abstract void resetPlayerCustom();

	@Override
	public Bumpable getBumpable() {
		return plane;
	}

	public Airplane getPlane() {
		return plane;
	}

	public abstract BraretecAnimation getJumper();

	protected abstract void respawn();

	protected abstract void flipWeapons();

	@Override
	public Airplane getAirplane() {
		return plane;
	}
}
