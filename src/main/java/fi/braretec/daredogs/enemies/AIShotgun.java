/*
 * Enemy shotgun that replaces AIWeapon's single-bullet step with a spread of pellets all spawned
 * in one call. It is reached through AIWeapon.fire(position, speed), which checks and resets the
 * cooldown, stores parentSpeed and sets totalShots to 0, so no timed follow-up shots occur.
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.random;

public class AIShotgun extends AIWeapon {
	
	public AIShotgun(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet) {		
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1000;
		this.escapeRotation = 0;
		this.cooldownTimer =fireRate;
		this.damage = damage;
		loadSound("normal_shotgun_Soundeffects.ogg");
	}
	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Basic;
	}

	@Override
	protected void fire(Vector2 parentPosition) {
		// Sets the timer that getWeaponAnimation and stillAnimatingFiring read, as the base fire
		// step does.
		deltaTime = 0.3f;
		int i = 0;
		float brad;
		if(flipped)
			brad = (rotation - escapeRotation + 180) * MathUtils.degreesToRadians;
		else
			brad = (rotation + escapeRotation) * MathUtils.degreesToRadians;
		// The pre-increment with < 5 runs the body for i = 1 to 4, so each blast spawns four
		// pellets.
		while(++i < 5){
			// Each pellet gets its own random offset in [-0.15, 0.15) radians from the shared base
			// angle.
			float rad = brad + (random.rand.nextFloat() - 0.5f) * 0.3f;
			float cos = Game.math.cos(rad);
			float sin = Game.math.sin(rad);

			// As in the base class, half the carrier's speed is added to each pellet's speed.
			float xSpeed = velocity * cos + parentSpeed.x * 0.5f;
			float ySpeed = velocity * sin + parentSpeed.y * 0.5f;
			BulletManager.addBullet(projectile.x +parentPosition.x, projectile.y+parentPosition.y, rotation, xSpeed, ySpeed, damage, unit,this);
			
		}
	}

}
