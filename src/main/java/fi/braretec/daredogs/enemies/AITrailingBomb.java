/*
 * Enemy bomb dropper with no fire animation that fires TrailingBomb bullets at speed 1000, always
 * drawn unrotated.
 */
package fi.braretec.daredogs.enemies;

import fi.braretec.daredogs.items.Bullet;

public class AITrailingBomb extends AIWeapon {
	
	public AITrailingBomb(float offsetX,float offsetY, float fireRate, int damage,String bullet) {		
		super(fireRate,null,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1000;
		this.escapeRotation = 0;
		this.cooldownTimer =fireRate;
		this.damage = damage;
		loadSound("trailingbomb.ogg");

	}
	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.TrailingBomb;
	}
	@Override
	public void drawProjectile(Bullet bullet) {
		// After a bomb's delta passes 4, setBMovement is called on every draw and the animation is
		// held at time 0; before that it plays with the bullet's delta.
		if(bullet.getDelta()>4){
			bullet.setBMovement();			
			bulletAnimation.drawOrderDraw(0, bullet.getPositionX(), bullet.getPositionY(),1,1, 0);
		}
		else
			bulletAnimation.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(),1,1, 0);
	}
	

}
