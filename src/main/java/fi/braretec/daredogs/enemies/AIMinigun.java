/*
 * Enemy minigun that fires Basic bullets at speed 2000 in long, fast, loosely aimed bursts.
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.items.Bullet;

public class AIMinigun extends AIWeapon {
	
	public AIMinigun(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet) {		
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 2000;
		this.escapeRotation = 0;
		this.cooldownTimer = fireRate;
		this.damage = damage;
		loadSound("Automatic_Machine_Gun-SoundBible.com_AlexRiver.ogg");

	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Basic;
	}

	public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
		// Burst of 8 shots 0.05 apart, the first immediately, each with up to ±0.1 radians of
		// random jitter (spread 0.2).
		fireMultiples(parentPosition, parentSpeed, 8, 0.05f, 0.2f);
	}
	

}
