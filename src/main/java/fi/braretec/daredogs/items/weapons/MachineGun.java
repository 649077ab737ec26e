/*
 * Machine gun that fires four Basic bullets per trigger pull through fireMultiples, at speed 1400
 * and 10 damage each. getWeaponAnimation returns the muzzle flash only while deltaTime is
 * positive. resetPosition chooses the mount point and projectile start from the player's exact
 * character class.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.characters.Bravo;
import fi.braretec.daredogs.characters.Indie;
import fi.braretec.daredogs.characters.Rascal;
import fi.braretec.daredogs.characters.Ronya;
import fi.braretec.daredogs.items.Bullet;

public class MachineGun extends MultipleFireWeapon{
	/**
	 * This initializer runs before the constructor body, so the flash animation is loaded first.
	 */
	private final BraretecAnimation fire = BraretecAssetLibrary.getAnimation("weaponFire", false);
	private final BraretecAnimation bulletAnimation;

	public MachineGun(){
		super();
		this.velocity = 1400; 
		this.escapeRotation = 0;
		this.cooldownTimer = 1f;
		damage = 10;
		bulletAnimation = BraretecAssetLibrary.getAnimation("bullet4", false);
		this.loadSound("Automatic_Machine_Gun-SoundBible.com_JohnDoe.ogg");
	}
	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Basic;
	}
	@Override
	public BraretecAnimation getWeaponAnimation() {
		// A null return means no flash is drawn between bursts.
		return (deltaTime > 0)? fire : null;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		bulletAnimation.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
		
	}
	@Override
	protected void disposeCustom(){
		bulletAnimation.releaseAsset();
		fire.releaseAsset();
	}
	
	@Override
	public void fire(Vector2 parentPosition, Vector2 parentSpeed){
		// four shots per trigger pull
		this.fireMultiples(parentPosition, parentSpeed, 4, 0.2f, 0.05f);
	}
	@Override
	protected void resetPosition() {
		float x = 0;
		float y = 0;
		// Classes are compared exactly, so a subclass of these characters, or any other character,
		// gets (0, 0).
		if (Game.player.getClass() == Rascal.class){
			x = 60;
			y = 18;
		}else if(Game.player.getClass() == Bravo.class){
			x = 58;
			y = 16;
		}else if (Game.player.getClass() == Ronya.class){
			x = 58;
			y = 17;
		}else if (Game.player.getClass() == Indie.class){
			x = 70;
			y = 5;
		}
		this.setPosition(x, y);
		// Bullets leave from the same point the gun is drawn at.
		this.setProjectilePosition(x, y);
	}
	
	@Override
	protected boolean stillAnimatingFiring() {
		// Firing counts as still animating for 0.55 seconds of deltaTime.
		return (deltaTime < 0.55f);
	}
	@Override
	protected void getAllProjectilesNames(Array<String> names) {
		// Only the bullet sprite is listed; the flash animation is not.
		names.add("bullet4");
	}
}
