/*
 * Drives a flying enemy through a timed cycle: it drops in while growing, picks a sheep from a
 * sheep platform or the spawn point, flies above it, beams it upward, then flees and shrinks away
 * before resetting. updateUFO must be called once per frame; it counts down the timers and lets
 * changeState move to the next state when they run out. It then runs the current state's behaviour
 * and draws. setNewHoverPosition hands each state's target to the shared ufoMovement, which steers
 * the position vector this entity also owns. Hits only add to a counter, and four of them force an
 * early flee.
 */
package fi.braretec.daredogs.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.levels.gamemodes.SheepAbduction;
import fi.braretec.daredogs.levels.gamemodes.SheepPlatform;
import fi.braretec.daredogs.physics.BoundingShape;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class UFO extends Entity{

	/**
	 * Counts down the time left in the current state; changeState runs only once both it and
	 * ufoHidingTimer are at or below zero.
	 */
	private float ufoTimer;
	/**
	 * Set to 6 on entering HIDING, so hiding lasts at least 6 seconds even though ufoTimer there
	 * starts at 1.
	 */
	private float ufoHidingTimer;
	
	private Sheep chosenSheep;
	/**
	 * These flags decide which score loses a point in changeState after a successful abduction;
	 * both stay false for a spawn-point sheep.
	 */
	private boolean chosenSheepIsPlayerOwned;
	private boolean chosenSheepIsEnemyOwned;
	
	/**
	 * Set only when the sheep touches the UFO body during BEAM, and cleared by seekAsheep.
	 */
	private boolean successFullAbduct;
	
	/**
	 * Total seconds, not necessarily in a row, that the beam has overlapped the chosen sheep
	 * during ABDUCT; 0.6 of them start the beam early.
	 */
	private float onTargetTimer;
	
	private final ufoMovement ufoMovement;
	/**
	 * Point 170 units above the chosen sheep, read by setNewHoverPosition for the ABDUCT and BEAM
	 * targets.
	 */
	private Vector2 targetPosition;
	
	private ufoState currentUFOState = ufoState.ENTER;
	
	private Array<Sheep> playerPlatformSheepArray;
	private Array<Sheep> enemyPlatformSheepArray;
	
	private  SheepPlatform playerPlatform ;
	private  SheepPlatform enemyPlatform;
	
	/**
	 * Raised by one for any positive hit, whatever its size; four hits force FLEE.
	 */
	private int ufoHitCounter;
	
	/**
	 * Kept 150 units below the UFO's position and applied to beamBoundingShape at the end of each
	 * frame.
	 */
	private  Vector2 beamPosition;
	
	public UFO(SheepPlatform[] platform){
		setBShape(new Rectangle(0, 0, 220, 80));
		beamBoundingShape = new Rectangle(0, 0, 120, 180);
		ufoMovement = new ufoMovement();
		
		setMovement(ufoMovement);
		
		// resetUFO runs before targetPosition exists, which works because it never reads
		// targetPosition.
		resetUFO();
		targetPosition = new Vector2();
	
		// The movement keeps this entity's own position vector, so its steering reads the live
		// position; this must happen before the first updateUFO.
		ufoMovement.givePositionVector(position);
		
		// platform[0] is taken as the player's platform and platform[1] as the enemy's, so the
		// array needs at least two items.
		playerPlatform = platform[0];
		
		enemyPlatform = platform[1];
		
		playerPlatformSheepArray = playerPlatform.getSheepArray();
		
		enemyPlatformSheepArray = enemyPlatform.getSheepArray();
		
		
		health = 30;
		
		ufoHitCounter = 0;
		
		beamPosition = new Vector2();
	
		noCollision = false;

	}
	
	//ufos visible states
	private enum ufoState{
		ENTER, HOVER, BEAM, FLEE, HIDING, ABDUCT
	}
	

	
	protected final BraretecAnimation[] ufoAnimations = {
			
		BraretecAssetLibrary.getAnimation("UFO", false),
		BraretecAssetLibrary.getAnimation("UFOBeam", false),
		BraretecAssetLibrary.getAnimation("UFOglassCrack", false),
		
		};
	
	
	private final BraretecAnimation UFOfloating = ufoAnimations[0];
	private final BraretecAnimation UFOBeaming = ufoAnimations[1];
	private final BraretecAnimation UFOglassCrack = ufoAnimations[2];

	

	
	/**
	 * Static, so one value is shared by all UFO instances; true while any UFO hides, false after a
	 * reset or construction.
	 */
	public static boolean noCollision;
	
	public void dispose(){
		if (disposed == false){
			disposed = true;

			for (BraretecAnimation a: ufoAnimations){
				a.releaseAsset();
			}
		}
	}
	
	@Override
	public Bumpable getBumpable() {
		return ufoMovement;
	}

	@Override
	public void takeDamage(int amount){
		if(amount > 0)
			ufoHitCounter++;
	}
	
	private boolean disposed = false;
	//Animation drawn for the ufo body.
	private final BraretecAnimation drawAnimation = UFOfloating;
	
	private final  BraretecAnimation drawBeamAnimation = UFOBeaming;


	public BoundingShape beamBoundingShape; 
	
	/**
	 * Four or more hits send the UFO to FLEE for 5 seconds, and let go of a sheep it is beaming.
	 * Reads chosenSheep, so a sheep must already be chosen.
	 */
	public void ufoNeedsToRecharge(){
		if(ufoHitCounter >= 4){
			
		currentUFOState =  ufoState.FLEE;
		ufoTimer = 5;
		setNewHoverPosition();
		
		if(chosenSheep.iAmBeingBeamed){
			chosenSheep.iAmBeingBeamed = false;
		}
		}
		
	}
	
	//update ufo method 
	public void updateUFO(float deltatime) {
		
	// The beam shape only moves at the end of this method, so this frame's overlap tests use last
	// frame's beam position.
	beamPosition.x = position.x;
	
	beamPosition.y = position.y - 150;
	
		// calling change state
		ufoTimer -= deltatime;
		ufoHidingTimer -= deltatime;
		
		// During HIDING the 6-second hiding timer holds the state even after ufoTimer reaches
		// zero.
		if(ufoTimer <= 0 && ufoHidingTimer <= 0){
			changeState();
		}
		
		if (currentUFOState == ufoState.ENTER && ufoHidingTimer <= 0) {

			// ufoTimer starts at 1 here, so the scale grows from 0 toward 1 over one second while
			// the UFO descends 150 units per second.
			scaleX = scaleY = 1 - ufoTimer;
			
			position.y -= 150 * deltatime;

		} else if (currentUFOState == ufoState.BEAM) {

			drawBeamAnimation.drawOrderDraw(deltaTime, position.x, position.y - 160, scaleX, scaleY, rotation);
				
			// While the beam covers a sheep nobody has taken, the sheep is handed to
			// capturedAndCarrying and lifted 100 units per second.
			if(chosenSheep.taken == false && beamBoundingShape.overlapPoint(chosenSheep.bShape) ){
				
				chosenSheep.capturedAndCarrying(this, true);
				
				chosenSheep.setPosition(chosenSheep.getPositionX(),chosenSheep.getPositionY() + 100 * deltatime); 
				
				chosenSheep.iAmBeingBeamed = true;
				
			}else if(chosenSheep.taken == false && (beamBoundingShape.overlapPoint(chosenSheep.bShape) || chosenSheep.bShape.overlapPoint(bShape))){
									
				// Reached only when the beam misses the sheep, so in effect the sheep has reached
				// the UFO body; ufoTimer 0 makes the next frame's changeState switch BEAM to FLEE.
				if(chosenSheep.taken == false && chosenSheep.bShape.overlapPoint(bShape)){
					
					successFullAbduct = true;
					chosenSheep.iAmBeingBeamed = false; 
					chosenSheep.recycle();
					//UFO starts cruising to hide with sheep.
					ufoTimer = 0;
					onTargetTimer = 0;
				}
			}
				else{
				
				// The sheep left the beam or was taken, so it is let go and the UFO goes back to
				// ABDUCT with a newly chosen sheep.
				ufoTimer = 8;
				
				currentUFOState =  ufoState.ABDUCT;
				
				chosenSheep.iAmBeingBeamed = false;

				// If the platforms are empty and no spawn-point sheep is found, chosenSheep keeps
				// the old sheep.
				seekAsheep();
				setNewHoverPosition();
				
				onTargetTimer = 0;
					
			}

			// Checked after the beam logic, so four hits override even the switch back to ABDUCT.
			ufoNeedsToRecharge();
			
			updatePosition(deltatime);

		} else if (currentUFOState == ufoState.HOVER ) {
			
			
			ufoNeedsToRecharge();
			
			updatePosition(deltatime);
			

			
			
		} else if (currentUFOState == ufoState.FLEE){

			// Hits are not checked here; the counter stays until changeState clears it at the end
			// of FLEE.
			updatePosition(deltatime);
			
		} else if(currentUFOState == ufoState.HIDING ) {
		
			noCollision  = true;
			
			// ufoTimer starts at 1, so the scale shrinks from 1 to 0 over one second and stays 0
			// for the rest of the hide; no updatePosition call means the UFO stays put.
			if (ufoTimer <=0){
				
				scaleX = scaleY = 0;
			} else{

				scaleX = scaleY = ufoTimer;
			}
	
		}else if( currentUFOState == ufoState.ABDUCT && chosenSheep == null){

			// No sheep has been found yet: the UFO seeks again each frame and holds its 8 seconds
			// of ABDUCT until one is.
			ufoTimer = 8;
			seekAsheep();
			setNewHoverPosition();
			
			updatePosition(deltatime);
			
		}else if( currentUFOState == ufoState.ABDUCT){

			// Example: at 60 frames per second about 36 overlapping frames reach 0.6 seconds, and
			// ufoTimer 0 then makes the next changeState start BEAM before the 8 seconds end.
			if(beamBoundingShape.overlapPoint(chosenSheep.bShape))
				onTargetTimer+=deltatime;
			
			if(onTargetTimer >= 0.6f)
				ufoTimer = 0;
				
			

			ufoNeedsToRecharge();
			
			updatePosition(deltatime);
			
		
		}
	//Update ufo bumps
		Bumpable.bumpScale(this, 1);	
		
		updateDeltaTime(deltatime);
		drawAnimation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
		
		//Draw ufo glasscrack per ufo hit counter status.
		
		if(ufoHitCounter >= 4){
			// Drawn 30 units above the body while the counter is four or more, which lasts through
			// FLEE until changeState clears it.
			UFOglassCrack.drawOrderDraw(deltaTime, position.x,position.y + 30, scaleX, scaleY, rotation);
		}
		
		beamBoundingShape.move(beamPosition);
	}
	
	//change ufos visual state 
	private void changeState() {

		
		// Each branch sets the next state's duration and target; ENTER leads to ABDUCT for up to 8
		// seconds after picking a sheep.
		if (currentUFOState == ufoState.ENTER && ufoTimer <=0) {

			ufoTimer = 8;
			
			currentUFOState = ufoState.ABDUCT;
			
			seekAsheep();
			setNewHoverPosition();
			
		} else if (currentUFOState == ufoState.HOVER && ufoTimer <=0) {
			
			ufoTimer = 2;
			
			currentUFOState = ufoState.BEAM;
			
			setNewHoverPosition();
		
		} else if (currentUFOState == ufoState.BEAM && ufoTimer <= 0) {

			// The beam's time ran out or the sheep reached the body; either way the sheep is let
			// go and the UFO flees for 5 seconds.
			ufoTimer = 5;
			
			chosenSheep.iAmBeingBeamed = false;
			
			currentUFOState = ufoState.FLEE;
			
			setNewHoverPosition();

		} else if (currentUFOState == ufoState.FLEE && ufoTimer <=0) {
		
			// a successful abduction takes one point from the owner of the abducted sheep
			
			if(chosenSheepIsPlayerOwned && successFullAbduct == true){
				
				SheepAbduction.playerScore--;
				
			}else if(chosenSheepIsEnemyOwned && successFullAbduct == true){
				
				SheepAbduction.enemyScore--;
			}
			
			//Ufo hit counter reset.
			ufoHitCounter = 0;
			
			
			ufoTimer = 1;
			currentUFOState = ufoState.HIDING;
			
			// HIDING has no branch in setNewHoverPosition, so the flee point stays the hover
			// target.
			setNewHoverPosition();

			// changeState can't run again until these 6 seconds end, after which resetUFO sends
			// the UFO back to ENTER.
			ufoHidingTimer = 6;

		} else if (currentUFOState == ufoState.HIDING && ufoTimer <=0) {
			

			ufoHitCounter = 0;
			
			resetUFO();
			
		} else if(currentUFOState == ufoState.ABDUCT && ufoTimer <=0){
	
			
			// Reached after 8 seconds or once onTargetTimer reaches 0.6; the beam then lasts 1.4
			// seconds.
			ufoTimer = 1.4f;
			currentUFOState = ufoState.BEAM;
			setNewHoverPosition();

		}

	}
	
	//set new ufo hover positions
	private void setNewHoverPosition(){
		
		// HOVER picks x from 200 to 2199 and y from 200 to 499; BEAM jitters the target by up to
		// 14 units each way; ENTER and HIDING keep the previous target.
		if(currentUFOState == ufoState.HOVER)
			//Ufo hover target is set random at some point.
			ufoMovement.setNewHover(random.rand.nextInt(2000) + 200 , random.rand.nextInt(300) + 200);
		else if(currentUFOState == ufoState.BEAM)
			ufoMovement.setNewBeamMovement(targetPosition.x,targetPosition.y  );
		
		else if(currentUFOState == ufoState.FLEE)
			ufoMovement.setNewFleeMovement();
		else if(currentUFOState == ufoState.ABDUCT)
			ufoMovement.setAbductTarget(targetPosition.x,targetPosition.y );
	}
	
	//Reset ufo 
	public void resetUFO(){
		
		// Clears timers and counters and sends the UFO back to ENTER at zero scale; position,
		// chosen sheep and target point are left unchanged.
		ufoMovement.resetUFO();

		rotation = 0;
		currentUFOState = ufoState.ENTER;

		
		scaleY = 0;
		scaleX = 0;
		
		ufoTimer = 1;
		ufoHidingTimer = 0;
		ufoHitCounter = 0;
		noCollision  = false;
		onTargetTimer = 0;
	}
	
	//Seek a sheep in the game
	public void seekAsheep(){
		
		// Clearing all three flags first means a spawn-point sheep never changes either score.
		successFullAbduct = false;
		
		chosenSheepIsPlayerOwned = false;
		chosenSheepIsEnemyOwned = false;
			
		// Reads as (chance and player platform non-empty) or enemy platform non-empty; inside, the
		// player platform wins when it holds more sheep, otherwise it is taken by chance when
		// non-empty, else the enemy platform.
		if(random.getChance() && playerPlatformSheepArray.size > 0  || enemyPlatformSheepArray.size > 0){
			if(playerPlatformSheepArray.size > enemyPlatformSheepArray.size){
				chosenSheepIsPlayerOwned = true;
				seekAPlatformSheep(true);
			} else if(random.getChance() && playerPlatformSheepArray.size > 0){
				chosenSheepIsPlayerOwned = true;
				seekAPlatformSheep(true);
				
			}else if(enemyPlatformSheepArray.size > 0){
				chosenSheepIsEnemyOwned = true;
				seekAPlatformSheep(false);	
			}else{
				chosenSheepIsPlayerOwned = true;
				seekAPlatformSheep(true);
			}
			
			
		}else{
			
			// Here chosenSheep is replaced only if a spawn-point sheep exists; otherwise it keeps
			// its previous value.
			Sheep sheep = seekAspawnSheep();
			
			if (sheep != null) {
				chosenSheep = sheep;
				targetPosition.x = sheep.getPositionX();
				targetPosition.y = sheep.getPositionY() + 170;
			}

		}
		
		
	}
	
	/**
	 * Pops the last sheep from that platform's array, removing it, so the array must not be empty;
	 * the target sits 170 units above the sheep.
	 */
	private void seekAPlatformSheep(boolean isPlayer) {
		
		if (isPlayer) {
			chosenSheep = playerPlatformSheepArray.pop();

			targetPosition.x = chosenSheep.getPositionX();
			targetPosition.y = chosenSheep.getPositionY()+ 170;

		} else {

			chosenSheep = enemyPlatformSheepArray.pop();

			targetPosition.x = chosenSheep.getPositionX();
			targetPosition.y = chosenSheep.getPositionY() + 170;
		}
		
	}
	
	/**
	 * Returns the first sheep in SheepAbduction.sheepAtSpawnPoint whose atSpawnPoint is true, or
	 * null; the first clause holds only when the second does, so the chance never changes the
	 * pick.
	 */
	public static Sheep seekAspawnSheep() {
			
		Sheep returnSheep = null;
			
			for (Sheep s : SheepAbduction.sheepAtSpawnPoint) {
				
				if((random.getChance() && s.atSpawnPoint1 && s.atSpawnPoint) || (s.atSpawnPoint == true)){
					returnSheep = s;
					return returnSheep;
				}
			}
	
		return returnSheep;
	}
}
