/*
 * Models one sheep in a sheep-abduction mode. It idles at a spawn point with random animations,
 * can be carried by the player or enemy, dropped onto that carrier's platform for a point, lifted
 * by a UFO, or knocked loose to fall under gravity. Its state lives in a handful of flags (taken,
 * inPlatform, atSpawnPoint, scored flags) plus static counters and lists on SheepAbduction that
 * other sheep and the level share. The capture, platform and bump methods switch between these
 * states. Each frame, update animates, scores or falls, then calculatePosition places the sheep
 * and it is drawn.
 */
package fi.braretec.daredogs.entities;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.Flag;
import fi.braretec.daredogs.levels.gamemodes.SheepAbduction;
import fi.braretec.daredogs.levels.gamemodes.SheepPlatform;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.BoundingShape;
import fi.braretec.daredogs.physics.Forces;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class Sheep extends Animal
{
	private float sheepAnimationTimer = 0;
	public boolean atSpawnPoint;
	private int walkDir =1;
	/**
	 * Each animation field picks an index of the array passed to super in the constructor, so the
	 * two lists must keep the same order.
	 */
	private final BraretecAnimation graySheepStanding = animations[0];
	private final BraretecAnimation graySheepJumping = animations[1];
	private final BraretecAnimation graySheepBlinking = animations[2];
	private final BraretecAnimation graySheepCarried = animations[3];
	private final BraretecAnimation whiteSheepStanding = animations[4];
	private final BraretecAnimation whiteSheepJumping = animations[5];
	private final BraretecAnimation whiteSheepBlinking = animations[6];
	private final BraretecAnimation whiteSheepCarried = animations[7];
	private final BraretecAnimation whiteSheepLifted = animations[8];
	private final BraretecAnimation graySheepLifted = animations[9];
	/**
	 * Animation drawn by update each frame; the state-changing methods swap it.
	 */
	private BraretecAnimation drawAnimation ;
	public boolean atSpawnPoint1;
	public boolean atSpawnPoint2;
	private boolean whiteSheep;
	private Rectangle sheepRectangle;
	/**
	 * Set by recycle so the next update returns true once, asking the caller to remove the sheep,
	 * then clears itself.
	 */
	private boolean recycle;
	/**
	 * Angle offset in degrees along the platform rim; walking bounces it between -11 and 41 once
	 * it passes the limits.
	 */
	private int sheepIndex;
	public Entity toFollow;
	public boolean iAmBeingBeamed;
	public boolean taken;
	public boolean iHaveBeenPlayerScored;
	public boolean iHaveBeenEnemyScored;
	public boolean inPlatform;
	/**
	 * Reused gravity movement for a loose sheep, created once per sheep in the constructor.
	 */
	private Movement freeFalling; 


	public Sheep()
	{

		super(animalType.SHEEP, new BraretecAnimation[] {
				BraretecAssetLibrary.getAnimation("graySheepStanding", false), 
				BraretecAssetLibrary.getAnimation("graySheepJumping", false), 
				BraretecAssetLibrary.getAnimation("graySheepBlinking", false), 
				BraretecAssetLibrary.getAnimation("graySheepCarried", false), 
				BraretecAssetLibrary.getAnimation("whiteSheepStanding", false), 
				BraretecAssetLibrary.getAnimation("whiteSheepJumping", false), 
				BraretecAssetLibrary.getAnimation("whiteSheepBlinking", false),
				BraretecAssetLibrary.getAnimation("whiteSheepCarried", false),
				BraretecAssetLibrary.getAnimation("whiteSheepLifted", false),
				BraretecAssetLibrary.getAnimation("graySheepLifted", false),		
		});

		// Colour is chosen once per sheep; every later animation switch keeps to this colour.
		if(random.getChance())
		{
			drawAnimation = graySheepStanding;
			whiteSheep = false;
		}
		else
		{
			drawAnimation = whiteSheepStanding;
			whiteSheep = true;
		}

		sheepRectangle = new Rectangle(0,0,50,50);
		setBShape(sheepRectangle);
		setMovement(Flag.nullMovement);
		taken = false;
		iHaveBeenPlayerScored = false;
		iHaveBeenEnemyScored = false;
		// Adds gravity to the stored velocity each frame and caps the fall speed, e.g. -690 plus a
		// -20 step gives -710, which is clamped to -700.
		freeFalling = new Movement()
		{
			private final Vector2 sheepVelocity = new Vector2();

			@Override
			public Vector2 updateMovement(float deltatime, float rotation) 
			{
				Vector2 grav = Forces.Gravity.getEffect();				
				sheepVelocity.add(0, grav.y*deltatime);
				if(sheepVelocity.y < -700f)
					sheepVelocity.y = -700f;
				return sheepVelocity;
			}


			@Override
			public void setVelocity(float x, float y)
			{
				sheepVelocity.x = x;
				sheepVelocity.y = y;
			}
			@Override
			public float getSpeedY()	
			{ return sheepVelocity.y; }
			@Override
			public float getSpeedX()	
			{ return sheepVelocity.x; }		
			@Override
			public float getSpeedScalar() 				
			{ return 0; }
			@Override
			public Vector2 getSpeed()
			{ return sheepVelocity; }
		};

	}


	/**
	 * Player or enemy pick the sheep up only once captureTimer has dropped below zero, giving a
	 * one-second grace after a carry ends.
	 */
	@Override
	public void hitByPlane(Entity entity)
	{
		if(entity == Game.player && captureTimer <0)
			capturedAndCarrying(entity,false);
		if(entity == DaredogsLevel.enemy && captureTimer < 0)
			capturedAndCarrying(entity,false);
	}



	/**
	 * Frees whichever spawn slot this sheep held and restarts the 4-second spawn timer; reset sets
	 * atSpawnPoint true, so callers must clear it afterwards.
	 */
	public void MakeSpawnPointAvailable()
	{
		if(atSpawnPoint1 && atSpawnPoint)
		{
			reset();
			SheepAbduction.spawnPoint1Available = true;
			SheepAbduction.spawnTimer = 4f;
		}
		else if(atSpawnPoint2 && atSpawnPoint)
		{
			reset();
			SheepAbduction.spawnPoint2Available = true;
			SheepAbduction.spawnTimer = 4f;
		}
	}
	/**
	 * Returns the sheep to its spawn-state flags; position and toFollow are left unchanged.
	 */
	public void reset()
	{
		rotation = 0;
		taken = false;
		iAmBeingBeamed = false;
		inPlatform = false;
		atSpawnPoint = true;
		recycle = false; 
		iHaveBeenPlayerScored = false;
		iHaveBeenEnemyScored = false;
		setMovement(Flag.nullMovement);
	}



	/**
	 * Takes the sheep off the spawn list and marks it so the next update reports it for removal.
	 */
	public void recycle()
	{
		iHaveBeenPlayerScored = false;
		iHaveBeenEnemyScored = false;
		SheepAbduction.sheepAtSpawnPoint.removeValue(this, true);
		recycle = true;
	}
	/**
	 * Returns true only when the sheep changes state; a carrier already holding a sheep gets false
	 * at once.
	 */
	public boolean capturedAndCarrying(Entity thisUnit, boolean isUFO)
	{  
		//Captured = carried or lifted by the UFO.
		boolean captured = false;
		boolean player = false;
		if(thisUnit == DaredogsLevel.enemy)
		{
			if(SheepAbduction.enemyIsCarryingSheep)
				return captured;

			player = false;
		}
		else if(thisUnit == Game.player)
		{
			if(SheepAbduction.playerIsCarryingSheep)
				return captured;
			player = true;
		}
		// Ground capture needs a sheep that is neither carried nor on a platform; UFO calls take
		// the next branch.
		if(!taken && !inPlatform && !isUFO) //Sheep captured by the player or enemy.
		{
			if(player)
				SheepAbduction.playerIsCarryingSheep = true;
			else
				SheepAbduction.enemyIsCarryingSheep = true;
			// Must run while atSpawnPoint is still true, since MakeSpawnPointAvailable checks it;
			// the next lines then overwrite what reset set.
			if(this.atSpawnPoint)
				MakeSpawnPointAvailable();
			taken  = true;
			toFollow = thisUnit;
			atSpawnPoint = false;
			setMovement(Flag.nullMovement);		
			DaredogsLevel.enemy.resetAi();


			if(!whiteSheep)
				drawAnimation = graySheepCarried;
			else
				drawAnimation = whiteSheepCarried;

			// captureTimer only counts down while the sheep is not taken, so this second starts
			// when it is dropped.
			captureTimer = 1f;
			SheepAbduction.sheepAtSpawnPoint.removeValue(this, true);
			if(!SheepAbduction.isCarried.contains(this, true)) //Avoid adding the sheep twice.
				SheepAbduction.isCarried.add(this);
			captured = true;
		}
		else if(!taken && isUFO) //Sheep lifted by the UFO.
		{
			if(this.atSpawnPoint)
				MakeSpawnPointAvailable();
			taken = false;
			atSpawnPoint = false;
			toFollow = null;
			inPlatform = false;
			setMovement(Flag.nullMovement);
			DaredogsLevel.enemy.resetAi();
			if(!whiteSheep)
				drawAnimation = graySheepLifted;
			else
				drawAnimation = whiteSheepLifted;
			SheepAbduction.sheepAtSpawnPoint.removeValue(this, true);
			if(!SheepAbduction.isCarried.contains(this, true))			
				SheepAbduction.isCarried.add(this);			
			captured = true;
		}
		return captured;
	}
	/**
	 * Drops the sheep into free fall with the given horizontal speed and a fixed upward start of
	 * 300.
	 */
	public void bumpedLoose(float xspeed, float yspeed)
	{
		if(!whiteSheep)
			drawAnimation = graySheepLifted;
		else
			drawAnimation = whiteSheepLifted;
		taken = false;
		movement = freeFalling;
		freeFalling.setVelocity(xspeed, 300f);
		DaredogsLevel.enemy.resetAi();
		SheepAbduction.isCarried.removeValue(this, true);

	}
	/**
	 * Shared timer: a pickup cooldown while loose, and the walking step timer while on a platform.
	 */
	private float captureTimer;
	@Override
	public boolean update(float deltatime)
	{
		// Returns true on the recycle frame or when the sheep fell below the screen, otherwise
		// false.
		boolean remove = true;
		if(recycle)
			recycle = false;
		else
		{
			//////ANIMATION////////////
			sheepAnimationTimer -= deltatime;
			// Idle animations play only at the spawn point: a jump lasts its full frame count
			// times frame duration, a blink 0.5 s (needs the first chance to fail and the second
			// to pass), otherwise standing for 3 s.
			if(!whiteSheep)
			{
				if(sheepAnimationTimer <= 0 && atSpawnPoint)
				{
					if(random.getChance() && atSpawnPoint)
					{
						drawAnimation = graySheepJumping;
						sheepAnimationTimer = graySheepJumping.frames.length * graySheepJumping.frameDuration;
					}
					else if(random.getChance() && atSpawnPoint)
					{
						drawAnimation = graySheepBlinking;
						sheepAnimationTimer = 0.5f;
					}
					else
					{
						drawAnimation = graySheepStanding;
						sheepAnimationTimer = 3f;
					}
				}
			}
			else
			{
				if(sheepAnimationTimer <= 0 && atSpawnPoint)
				{
					if(random.getChance() && atSpawnPoint)
					{
						drawAnimation = whiteSheepJumping;
						sheepAnimationTimer = whiteSheepJumping.frames.length * whiteSheepJumping.frameDuration;
					}
					else if(random.getChance() && atSpawnPoint)
					{
						drawAnimation = whiteSheepBlinking;
						sheepAnimationTimer = 0.5f;
					}
					else
					{
						drawAnimation = whiteSheepStanding;
						sheepAnimationTimer = 3f;

					}
				}

			}
			/////////////////////////
			if(taken)
			{
				// If the carrier's health drops below zero, the sheep goes back to spawn flags.
				if(toFollow.getHealth() < 0)
					reset();
				else if(!whiteSheep)
					drawAnimation = graySheepCarried;
				else
					drawAnimation = whiteSheepCarried;							
			}
			else
			{
				captureTimer -= deltatime;
				if(!inPlatform)
				{
					// A scored sheep that falls out takes its point back before resetting.
					if(position.y < 0) //If the sheep fell off bottom of the screen.
					{
						if(iHaveBeenPlayerScored)
							SheepAbduction.playerScore--;
						else if(iHaveBeenEnemyScored)
							SheepAbduction.enemyScore--;							
						reset();
						return remove;
					}
					if(!taken && !(inPlatform) && !(atSpawnPoint))
					{
						if(!iAmBeingBeamed)
						{
							// Switching only once keeps the 300 upward kick from being reapplied
							// every frame.
							if(movement!= freeFalling)
							{
								movement = freeFalling;
								freeFalling.setVelocity(0, 300f);
							}

							// Landing back on its scoring side's platform re-adds the sheep
							// without scoring again.
							if(iHaveBeenPlayerScored && bShape.overlapPoint(SheepAbduction.playerPlatform.bShape))
							{
								thisSheepLandedBackInOwnPlatform(SheepAbduction.playerPlatform, true);								
							} 
							else if(iHaveBeenEnemyScored && bShape.overlapPoint(SheepAbduction.enemyPlatform.bShape))
							{
								thisSheepLandedBackInOwnPlatform(SheepAbduction.enemyPlatform, false);								
							}
						}
					}
				}
				else //This sheep has been placed in enemy or player platform.
				{
					// Every 0.03 s the sheep steps one degree along the platform.
					if(captureTimer < 0) //step timer for walking on the platform
					{
						sheepIndex+=walkDir;
						if(sheepIndex > 40)
						{
							walkDir = -1;
							// Mirroring the sprite makes it face its new walking direction.
							scaleX = -scaleX;
						}
						else if(sheepIndex < -10)
						{
							walkDir = 1;
							scaleX = -scaleX;
						}
						captureTimer = 0.03f;
					}
				}
			}
			// Drawing happens only when the position is in the player's field of view.
			calculatePosition();
			if(Game.player.inFOV(position))
			drawAnimation.drawOrderDraw(deltaTime, position.x, position.y,scaleX ,1f,rotation);
			remove = false;
		}
		return remove;
	}



	/**
	 * A carried sheep sits 20 units right of its carrier at the same rotation. A platform sheep
	 * sits on a radius-80 circle around the platform at angle rotation+70+sheepIndex, e.g.
	 * rotation 0 and sheepIndex 10 give 80 degrees. Other states leave the position untouched
	 * here.
	 */
	private void calculatePosition() 
	{
		if(taken)
		{
			rotation = toFollow.getRotation();
			position.x = toFollow.getPositionX() +20f;
			position.y = toFollow.getPositionY();
			toFollow.getFlipped();
		}
		else if(inPlatform)
		{
			rotation = toFollow.getRotation();
			MathHelp.helpVector.x = toFollow.getPositionX();
			MathHelp.helpVector.y = toFollow.getPositionY();
			MathHelp.calcPosCircle(MathHelp.helpVector, rotation+70f+sheepIndex, false,80f);
			position.x = MathHelp.helpVector.x;
			position.y = MathHelp.helpVector.y;
		}

	}

	public boolean carriedByEntity(Entity entity)   
	{
		return taken && (entity == toFollow) ;
	}
	/**
	 * Only the carrier's own platform counts. The score goes up once per sheep thanks to the
	 * scored flags, and only the player side plays a sound. Returns true when the sheep lands,
	 * else false.
	 */
	public boolean checkIfCollidesWithPlatform(SheepPlatform sheepPlatform, boolean isPlayerPlatform)
	{
		boolean collided = true;
		if(checkCollisionWithPlatform(sheepPlatform.bShape))
		{
			boolean foundCorrectPlatform = false;
			if(toFollow == Game.player && isPlayerPlatform)
			{
				if(!iHaveBeenPlayerScored)
				{
					SheepAbduction.playerScore++;
					iHaveBeenPlayerScored = true;
					SoundManager.playBoneScore();
				}
				SheepAbduction.playerIsCarryingSheep = false;
				SheepAbduction.playerPlatform.addToPlatform(this);
				foundCorrectPlatform = true;
			}
			else if(!isPlayerPlatform && toFollow == DaredogsLevel.enemy)
			{
				if(!iHaveBeenEnemyScored)
				{
					SheepAbduction.enemyScore++;
					iHaveBeenEnemyScored = true;
				}
				SheepAbduction.enemyPlatform.addToPlatform(this);
				SheepAbduction.enemyIsCarryingSheep = false;
				foundCorrectPlatform = true;
			}
			if(foundCorrectPlatform)
			{
				if(!whiteSheep)
					drawAnimation = graySheepStanding;			
				else
					drawAnimation = whiteSheepStanding;						

				inPlatform = true;
				atSpawnPoint = false;
				taken = false;
				toFollow = sheepPlatform;
				SheepAbduction.isCarried.removeValue(this, true);
				// Start point on the rim is random in 0..29.
				sheepIndex = random.rand.nextInt(30);				
				return collided;
			}
		}
		return false;
	}
	/**Called when this sheep lands back in its own player/enemy sheep platform.*/
	public void thisSheepLandedBackInOwnPlatform(SheepPlatform thisPlatform, boolean isAPlayerSheep)
	{
		toFollow = thisPlatform;
		if(isAPlayerSheep)
			SheepAbduction.playerPlatform.addToPlatform(this);
		else
			SheepAbduction.enemyPlatform.addToPlatform(this);
		inPlatform = true;
		if(!whiteSheep)
			drawAnimation = graySheepStanding;			
		else
			drawAnimation = whiteSheepStanding;		
	}
	/**
	 * Tests contact with a rectangle moved 50 units down, just below the sheep, then restores it
	 * so later collision checks see the true shape.
	 */
	private boolean checkCollisionWithPlatform(BoundingShape bShape)
	{
		float oldY = sheepRectangle.lowerLeft.y;
		sheepRectangle.lowerLeft.y -=50f;
		boolean collision = false;
		if(checkCollision(bShape))
			collision= true;

		sheepRectangle.lowerLeft.y = oldY;
		return collision;
	}
	public boolean getInPlatform()
	{ 
		return inPlatform;
	}
	/**
	 * Keeps exactly one of the two spawn-slot flags set.
	 */
	public void setAtSpawnPoint1or2(boolean isSpawnPoint1)
	{
		if(isSpawnPoint1)
		{
			atSpawnPoint1 = true;
			atSpawnPoint2 = false;
		}
		else
		{
			atSpawnPoint1 = false;
			atSpawnPoint2 = true;	
		}

	}
}
