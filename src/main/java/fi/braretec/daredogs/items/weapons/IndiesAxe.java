/*
 * Thrown-axe weapon with no held sprite: each shot is an Axe bullet at speed 1000 for 40 damage on
 * a one-second cooldown. Each shot is drawn with the axe animation at the bullet's rotation.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class IndiesAxe extends Weapon{
	
	private final BraretecAnimation axe;
	
	public IndiesAxe(){
		super();
		this.velocity = 1000; 
		this.escapeRotation = 22;
		this.cooldownTimer = 1f;
		damage = 40;
		this.axe = BraretecAssetLibrary.getAnimation("IndiesAxe", false);
	}
	
	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Axe;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return null;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		axe.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
	}

	@Override
	protected void disposeCustom() {
		axe.releaseAsset();
		
	}

	@Override
	protected void resetPosition() {
		// Both positions include offsetX and offsetY as they stand when this runs.
		this.setPosition(60 + offsetX, 12 + offsetY);
		this.setProjectilePosition(30 + offsetX, 35+offsetY);
	}

	@Override
	protected boolean stillAnimatingFiring() {
		// There is no firing animation, so the firing state ends at once.
		return false;
	}
	@Override
	protected void getAllProjectilesNames(Array<String> names){
	}

}
