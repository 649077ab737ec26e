/*
 * Enemy anti-aircraft gun that fires Grenade-type shells at speed 1200. It overrides projectile
 * drawing so that each shell bursts by itself after a short flight, without needing to hit
 * anything.
 */
package fi.braretec.daredogs.enemies;

import fi.braretec.daredogs.graphics.Explosion;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.managers.EffectManager;

public class AIAntiAirGun extends AIWeapon {
	public AIAntiAirGun(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet){
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1200;
		this.escapeRotation = 0;
		this.cooldownTimer = fireRate;
		this.damage = damage;
		loadSound("AntiAircraftGun-SoundBible.com-AlexRiver.ogg");
	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Grenade;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		// Once a shell's delta passes 0.6, it is marked for recycling and spawns an explosion
		// effect plus area damage (140 and 20 as passed) at its position; until then it shows the
		// bullet animation.
		if(bullet.getDelta()>0.6f){
			bullet.setState(Bullet.BulletState.RECYCLE);
			EffectManager.addExplosion(bullet.getPositionX(), bullet.getPositionY(), 1.f);
			Explosion.doAreaDamage(bullet.getPositionX(),bullet.getPositionY(), 140,20);
		}
		else
			bulletAnimation.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(),1,1, bullet.getRotation());
	}

}
