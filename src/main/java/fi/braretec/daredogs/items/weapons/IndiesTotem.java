/*
 * Totem weapon that deals no damage: it throws a Totem bullet at speed 400 on a three-second
 * cooldown with its own sound. The totem is always drawn upright. Once a bullet enters the
 * DROPPING state, it is drawn only on frames where random.getChance() is true. After more than one
 * second of hit time it is marked for recycling.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.random;

public class IndiesTotem extends Weapon{
	
	private final BraretecAnimation totem;
	
	public IndiesTotem(){
		super();
		this.velocity = 400; 
		this.escapeRotation = 90;
		this.cooldownTimer = 3f;
		// Zero damage: a hit does harm only if other code acts on the Totem bullet type.
		damage = 0;
		this.totem = BraretecAssetLibrary.getAnimation("indiesTotem", false);
		loadSound("scaryTotem.ogg");
	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Totem;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return null;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		if (bullet.getState() == Bullet.BulletState.DROPPING){
			if (bullet.getHitTime() > 1){
				// The recycle mark does not stop drawing, so the totem may still show on this
				// frame.
				bullet.setState(Bullet.BulletState.RECYCLE);
			}
			if (random.getChance())
				totem.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, 0);
		}else{
		// Rotation 0 keeps the totem upright whatever the bullet's rotation is.
		totem.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, 0);
		}
	}

	@Override
	protected void disposeCustom() {
		totem.releaseAsset();
		
	}

	@Override
	protected void resetPosition() {
		this.setPosition(60 + offsetX, 12 + offsetY);
		this.setProjectilePosition(30 + offsetX, 5+offsetY);
	}

	@Override
	protected boolean stillAnimatingFiring() {
		return false;
	}
	protected void getAllProjectilesNames(Array<String> names){
	}

}
