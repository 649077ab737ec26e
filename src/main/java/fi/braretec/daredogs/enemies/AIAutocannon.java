/*
 * Enemy autocannon that fires single Cannon-type bullets at speed 1500, using AIWeapon's default
 * single-shot firing and projectile drawing; the constructor only sets offsets, cooldown, damage
 * and sound.
 */
package fi.braretec.daredogs.enemies;

import fi.braretec.daredogs.items.Bullet;

public class AIAutocannon extends AIWeapon {
	
	public AIAutocannon(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet) {
		
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1500;
		this.escapeRotation = 0;
		this.cooldownTimer = fireRate;
		this.damage = damage;
		loadSound("Blast_SoundBible_AlexRiver.example.ogg");
	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Cannon;
	}
	

}
