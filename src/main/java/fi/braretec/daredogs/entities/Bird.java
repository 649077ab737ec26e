/*
 * A bird flies in one direction, driven by a BirdMovement that also acts as its bump handler. Each
 * update draws the hit, glide or flap animation while the bird is in the player's view. It returns
 * true to remove the bird when it dies in view, falls far behind in race mode or leaves the level
 * bounds. Plane collisions push both the plane and the bird, start the hit state, cost health and
 * may play a sound. setNewPositionAndSpeed sets up a bird again for reuse.
 */
package fi.braretec.daredogs.entities;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Rectangle;

/**
 * Bird that flaps and glides in one direction and can be knocked around by
 * planes.
 * 
 */
public class Bird extends Animal {

	/**
	 * The indexes follow the order of the array built in the constructor: flap, hit, glide.
	 */
	private final BraretecAnimation bird = animations[0];
	private final  BraretecAnimation birdHit = animations[1];
	private final BraretecAnimation birdGlide = animations[2];

	private final BirdMovement birdMove;
	
	private float soundTimer;
	
	
	
	public Bird() {
		super(animalType.BIRD, new BraretecAnimation[] {
				BraretecAssetLibrary.getAnimation("albatross",false),
				BraretecAssetLibrary.getAnimation("albatrossHit2",false),
				BraretecAssetLibrary.getAnimation("albatrossGlide2",false),
				
				});
		
		// This is a static value, so every bird's movement uses the glide length set by the most
		// recent construction.
		BirdMovement.glideAnimationTime = birdGlide.frameDuration * birdGlide.frames.length;

		setBShape(new Rectangle(0,0,50,50));
		
		birdMove = new BirdMovement(this);
		
		setMovement(birdMove);
		

	}

	@Override
	public Bumpable getBumpable() {
		return birdMove;
	}

	@Override
	public void setNoShooting(float shootingTimeout) {
		birdMove.setHit(shootingTimeout);
	}

	@Override
	protected boolean update(float deltatime) {

		soundTimer -= deltatime;
		
		Bumpable.bumpScale(this, 1);
		
		// DRAW OR NOT
		if (Game.player.inFOV(position)) {

			// Death is only acted on inside the field of view, so a dead bird off screen stays
			// until a bounds or race check removes it.
			if (health < 0) {
				EffectManager.addBirdExplosion(position.x, position.y, flipped);
				return true;
			}
			
			if (birdMove.getHit() > 0) {
				birdHit.drawOrderDraw(deltaTime, position.x, position.y,
						scaleX, scaleY, rotation);

			} else if (birdMove.gliding()) {
				birdGlide.drawOrderDraw(birdMove.getGlideDelta(), position.x, position.y,
						scaleX, scaleY, rotation);
			} else {
				bird.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
			}

		} else if (DaredogsLevel.levelEndCriteria  == DaredogsLevel.EndCriteria.RACE) {
			// In race mode a bird out of view is dropped once it is more than 1000 units behind
			// the player, e.g. a bird at x 500 when the player is at 1600.
			float xDiff = Game.player.getPositionX() - 1000;
			if (xDiff > position.x) {
				return true;
			}
		}
		
		// Leaving the level width, the camera's left edge, the top or the bottom all remove the
		// bird.
		if (position.x > DaredogsLevel.width) {
			return true;
		} else if (position.x < DaredogsLevel.cameraLeft) {
			return true;
		} else if (position.y > DaredogsLevel.height) {
			return true;
		} else if (position.y < 0) {
			return true;
		}
		
		return false;
	}

	/*
	 * Collision with a plane
	 */
	@Override
	public void hitByPlane(Entity e) {
		boolean player = false;
		Airplane plane = e.getAirplane();

		// The bird is thrown at 2.5 times the plane's velocity, e.g. a plane at 200,40 sends it
		// off at 500,100.
		float speedX = plane.getSpeedX() * 2.5f;
		float speedY = plane.getSpeedY() * 2.5f;
		
		// The plane is bumped with its own velocity plus a tenth of the bird's, so the bird barely
		// changes the plane's push.
		float bX = (plane.getSpeedX() + birdMove.getSpeedX() * 0.1f);
		float bY = (plane.getSpeedY() + birdMove.getSpeedY() * 0.1f);

		plane.bump(bX, bY, this);

		birdMove.bump(speedX,speedY, e);
		
		birdMove.setHit();		
		// From the 30 health set by setNewPositionAndSpeed, the first hit leaves 14 and the second
		// leaves -2, so two plane hits kill the bird.
		health -= 16;
		
		if (e == Game.player) {
			player = true;
		}

		if (player) {
			// soundTimer counts down in update and is set back to 1 here, so the sound plays at
			// most about once per second.
			if (soundTimer < 0) {
				SoundManager.playBirdSound();
				soundTimer = 1;
			}
		} else if (DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.PIRATESREVENGE) {
			
			// Pirates mode, enemy plane hit the bird, reset its AI
			DaredogsLevel.enemy.behAI.reset();
			
		}
	}

	public void setNewPositionAndSpeed(float posX, float posY, float speedX,
			float speedY) {
		health = 30;
		setPosition(posX, posY);
		birdMove.reset(speedX, speedY);
		
		
		deltaTime = 0;
		soundTimer = 0;
		// The sprite is mirrored and flipped for leftward speed, matching the direction
		// BirdMovement.reset picks from the same sign.
		if (speedX < 0) {
			scaleX = -1;
			setFlipped(true);
		} else {
			scaleX = 1;
			setFlipped(false);
		}

	}

	public void takeDamage(int damage) {

		super.takeDamage(damage);
		birdMove.setHit();
		if (soundTimer < 0) {
			soundTimer  = 1;
			SoundManager.playBirdSound();
		}

	}

	

	/**
	 * BirdMovement reads this flap frame to decide between thrust and a weak lift.
	 */
	public int getFlapFrame() {
		return bird.getFrameNumber(deltaTime);
	}

	public void setBirdSpeed(float lowSpeed, float highSpeed, float glideSpeed) {

		birdMove.setLowSpeed(lowSpeed);
		birdMove.setHighSpeed(highSpeed);
		birdMove.setGlideSpeed(glideSpeed);
		
	}

	public void setHealth(int i) {
		this.health = i;
		
	}


	
}
