/*
 * Enemy plasma gun that fires Plasma-type bullets at speed 1100. A bullet in the FOLLOWCENTER
 * state switches to an explosion animation named by the extra constructor argument and is recycled
 * once its hit time exceeds 2; other bullets draw the normal bullet animation.
 */
package fi.braretec.daredogs.enemies;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class AIPlasmaGun extends AIWeapon {
	
	private final BraretecAnimation plasmaExplosion;

	public AIPlasmaGun(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet,String explosion) {		
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1100;
		this.escapeRotation = 0;
		this.cooldownTimer = fireRate;
		this.damage = damage;
		// Acquired separately from the base animations, so disposeCustom must release it too.
		plasmaExplosion = BraretecAssetLibrary.getAnimation(explosion, false);
		loadSound("ray_gun-Alex_River.ogg");

	}
	@Override
	protected void disposeCustom() {
		// Releases the same two base animations as AIWeapon.disposeCustom does, then the explosion
		// animation.
		if(fireAnimation!=null)
			fireAnimation.releaseAsset();
		if(bulletAnimation!=null)
			bulletAnimation.releaseAsset();
		plasmaExplosion.releaseAsset();
	}
	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Plasma;
	}
	@Override
	public void drawProjectile(Bullet bullet) {
		if(bullet.getState() == Bullet.BulletState.FOLLOWCENTER){
			// The recycle test reads getHitTime, while the explosion frames are picked by
			// getDelta.
			if(bullet.getHitTime()>2){
				bullet.setState(Bullet.BulletState.RECYCLE);
			}
			else
				plasmaExplosion.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
		}
		else
			bulletAnimation.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(),1,1, bullet.getRotation());
	}
	

}
