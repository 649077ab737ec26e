/*
 * Enemy grenade launcher that fires single Grenade-type bullets at speed 1000. It keeps AIWeapon's
 * plain projectile drawing, so these grenades get no timed burst as the anti-air shells do.
 */
package fi.braretec.daredogs.enemies;

import fi.braretec.daredogs.items.Bullet;

public class AIGrenadeLauncher extends AIWeapon {
	
	public AIGrenadeLauncher(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet){
		
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1000;
		this.escapeRotation = 0;
		this.cooldownTimer = fireRate;
		this.damage = damage;
		loadSound("launching-shooting-propelled-grenade_audiomaker.ogg");
	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Grenade;
	}
	

}
