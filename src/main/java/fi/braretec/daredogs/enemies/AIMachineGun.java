/*
 * Enemy machine gun that fires Basic bullets at speed 1400 as short timed bursts, not single
 * shots.
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.items.Bullet;

public class AIMachineGun extends AIWeapon {
	
	public AIMachineGun(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet){		
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1400;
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
		// Burst of 4 shots 0.2 apart, the first immediately, each aimed with a random jitter of up
		// to ±0.025 radians (spread 0.05 times a value in [-0.5, 0.5)).
		fireMultiples(parentPosition, parentSpeed,4,0.2f,0.05f);
	}

}
