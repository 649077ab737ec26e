/*
 * Enemy missile launcher with no fire animation (null is passed), so getWeaponAnimation returns
 * null. It fires Grenade-type missiles at speed 2000.
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.items.Bullet;

public class AIMissile extends AIWeapon {
	
	public AIMissile(float offsetX,float offsetY, float fireRate, int damage,String bullet){
		
		super(fireRate,null,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 2000;
		this.escapeRotation = 0;
		this.cooldownTimer = fireRate;
		this.damage = damage;
		loadSound("Missle_Launch-Soundsmith_edited.ogg");
	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Grenade;
	}
	public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
		// Burst of 3 missiles 0.3 apart, the first immediately, each with at most ±0.01 radians of
		// jitter (spread 0.02).
		fireMultiples(parentPosition, parentSpeed, 3, 0.3f, 0.02f);
	}

}
