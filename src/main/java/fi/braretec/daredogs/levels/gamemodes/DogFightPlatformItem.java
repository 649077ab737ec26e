/*
 * Runs a pickup that rides on the dog-fight platform and is either a skull or a wrench, chosen at
 * random on every reset. When a living unit touches it while it sits on the platform, a wrench
 * heals that unit by 50 and vanishes. A skull instead orbits the capturer and damages the other
 * side on contact, until it hits, times out, or its carrier dies. Either way the item returns to
 * the platform after respawnTime (5) runs down. update moves it, runs that state machine, and
 * draws it, flickering while blinkTimer is positive.
 */
package fi.braretec.daredogs.levels.gamemodes;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class DogFightPlatformItem extends Entity {
	/**
	 * The inner item reads the outer position, bShape and toKill, and sets the outer blinkTimer,
	 * so it only works through its owning DogFightPlatformItem.
	 */
	private class PlatformItem{
		private float rotation;
		private float takenTime;
		private float scale = 1;
		private final TypeOfItem itemType;
		private final BraretecAnimation anim;
		public PlatformItem(TypeOfItem type) {
			itemType = type;
			switch (itemType) {
			case skull:
				this.anim = BraretecAssetLibrary.getAnimation("skullPlatform", false);
				// The skull is drawn at 0.8 scale, the wrench at 1.
				scale = 0.8f;
				break;
			default:
				this.anim = BraretecAssetLibrary.getAnimation("wrenchPlatform", false);
				break;
			}
		}
		public void reset() {
			switch (itemType) {
			case wrench:
				// A freshly placed wrench tells the enemy AI where the repair item is; the null
				// check covers a level without an enemy.
				if(DaredogsLevel.enemy != null) {
					DaredogsLevel.enemy.setMedikitLocation(position);
				}
				
				break;

			default:
				break;
			}
		}
		public void draw(float deltaTime,float x,float y,float rotation) {
			anim.drawOrderDraw(deltaTime, x, y, scale, scale, rotation);
		}
		public boolean capturedBy(Unit u) {
				boolean result = false;
				switch (itemType) {
				case wrench:
					// result stays false, so the outer item is not marked taken; the wrench
					// disappears and later respawns.
					u.addHealth(50);
					if(u == Game.player) {
						SoundManager.playRepairSound();
					}
					scale = 1.0f;
					break;
				case skull:
					// Returning true makes the outer item follow the capturer. takenTime restarts
					// the skull's lifetime from this capture.
					result = true;
					takenTime = 0;
					scale = 0.8f;
					if(u == Game.player) {
						SoundManager.playSkullSound();
					}
					break;
				default:
					break;
				}
				return result;
		}
		
		public void dispose() {
			anim.releaseAsset();
		}
		public boolean update(float delta) {
			boolean finished = true;
			if(!toKill.getDied()){
					// On contact the target takes 40 damage, and finished stays true, so the outer
					// update resets the item; the skull is spent on its first hit.
					if(bShape.overlapPoint(toKill.bShape)){
						EffectManager.addExplosion(position.x, position.y);
						toKill.takeDamage(40);
					}else{
						rotation += 360*delta;
						takenTime += delta;
						// After 9 units of delta the skull starts blinking once as a warning; the
						// blinkTimer < 0 test stops this from restarting every frame. Past 10 it
						// reports finished.
						if(takenTime > 9 && blinkTimer < 0) {
							blinkTimer = 1;
						}
						if(!(takenTime > 10)){
							finished = false;
						}
					}
			}else{
				// With the target dead, the skull still spins and times out the same way.
				rotation += 360*delta;
				takenTime += delta;
				if(takenTime > 9 && blinkTimer < 0) {
					blinkTimer = 1;
				}
				if(!(takenTime > 10)){
					finished = false;
				}
			}		
			return finished;
		}
		public float getRotation() {
			return rotation;
		}
	}
	private float blinkTimer;
	private enum TypeOfItem{
		wrench,skull
	}
	private boolean taken;
	private boolean onPlatform;
	private float respawnTime;
	private PlatformItem currentItem;
	private final PlatformItem skullItem;
	private final PlatformItem wrenchItem;
	
	private FlagPlatform parent;
	private final FlagPlatform spawn;
	private final Rectangle rect;
	
	private Unit toKill;
	private Unit toFollow;
	
	
	public DogFightPlatformItem(FlagPlatform parent){
		this.parent = parent;
		spawn = parent;
		skullItem = new PlatformItem(TypeOfItem.skull);
		wrenchItem = new PlatformItem(TypeOfItem.wrench);
		rect = new Rectangle(-40,-40,80,80);
		setBShape(rect);
		movement = Flag.nullMovement;
		reset();
	}

	/**
	 * Re-picks the item type and places it 80 above the spawn platform, with a 1.0 blink. It
	 * leaves onPlatform and respawnTime alone, so the caller decides when the item is available
	 * again.
	 */
	private void reset() {
		parent = spawn;
		if(random.getChance()){
			currentItem = skullItem;
		}else{
			currentItem = wrenchItem;
		}
		setPosition(parent.getPositionX(),parent.getPositionY()+80);
		currentItem.reset();
		movement = Flag.nullMovement;
		taken = false;
		blinkTimer = 1.0f;
	}
	/**
	 * Works only when the item is on the platform and not taken. toKill becomes the capturer's
	 * opponent. It returns true for both types, even though only a skull stays taken.
	 */
	public boolean captured(Unit byThis) {
		boolean wasCaptured = false;
		if(!taken){
			if(onPlatform){
				toFollow = byThis;
				if(byThis == Game.player){
					toKill = DaredogsLevel.enemy;
				}else{
					toKill = Game.player;
				}
				onPlatform = false;
				movement = Flag.nullMovement;
				respawnTime = 5;
				taken = currentItem.capturedBy(byThis);
				wasCaptured = true;
			}
		}
		return wasCaptured;
	}
	public void update(float delta) {
		blinkTimer -= delta;
		updateDeltaTime(delta);
		updatePosition(delta);
		calculatePosition();
		
		//UPDATE
		if(taken){
			if(currentItem.update(delta)){
				reset();
			}
			if(toFollow.getDied()){
				reset();
			}
		}else{
			// The countdown runs whenever the item is not taken. Because respawnTime starts at 0,
			// the first update places the item on the platform at once.
			respawnTime -= delta;
			if(respawnTime < 0){
				if(!onPlatform){
					reset();
					onPlatform = true;
				}
			}
		}
		
	//DRAW
		if(blinkTimer > 0){
			if(random.getChance()){
				return;
			}
		}
		if(taken ||onPlatform){
			currentItem.draw(deltaTime,position.x,position.y,rotation);
		}
	}

	private void calculatePosition() {
		
		// A taken skull orbits its carrier at radius 80 using its own spin angle. Otherwise the
		// item sits 80 from the platform at the platform's rotation plus 90.
		if(taken){
			position.x = toFollow.getPositionX();
			position.y = toFollow.getPositionY();
			rotation = currentItem.getRotation();
			MathHelp.calcPosCircle(position, rotation, false,80);
		}else{
			rotation = parent.getRotation();
			position.x = parent.getPositionX();
			position.y = parent.getPositionY();
			MathHelp.calcPosCircle(position, rotation + 90, parent.getFlipped(),80);
		}
	}

	public void dispose() {
		skullItem.dispose();
		wrenchItem.dispose();
	}
	
}
