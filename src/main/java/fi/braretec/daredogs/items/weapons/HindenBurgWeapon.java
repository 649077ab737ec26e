/*
 * Gun arm on HindenHeist.hindenburg that swings toward a target, fires grenades on a timed fuse
 * and reports where its muzzle sits in the world. trackTarget turns the arm by at most 3 degrees
 * per call while the target's angle falls in quadrant 2 or 3, and sets targetInSight when the
 * horizontal gap is under 600. Otherwise it drifts the arm back toward -180. It also rebuilds the
 * muzzle offset that getProjectileX and getProjectileY add to the airship's position. newTarget
 * picks whichever of the player and DaredogsLevel.enemy stands further right.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.graphics.Explosion;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.maths.MathHelp;

public class HindenBurgWeapon extends Weapon {
	private final BraretecAnimation gun, grenade;
	private Unit target;
	public boolean targetInSight;
	public HindenBurgWeapon(){
		super();
		this.velocity = 1000; 
		this.resetPosition();
		calculateFlipRotation();
		this.escapeRotation = 0;
		cooldownTimer = 1f;
		damage = 30;
		gun = BraretecAssetLibrary.getAnimation("pirateGunArm", false);
		grenade = BraretecAssetLibrary.getAnimation("GlauncherProjectile", false);
		rotation = -180;
		this.loadSound("Cannon-SoundBibleJohnDoe.ogg");
		// The player is the starting target until newTarget picks again.
		this.target = Game.player;
	}
	
	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Grenade;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return gun;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		// Grenades use a time fuse rather than contact: after 0.6 seconds of flight the bullet is
		// recycled and explodes where it is, and before that it is only drawn.
		if (bullet.getDelta() > 0.6f){
			bullet.setState(Bullet.BulletState.RECYCLE);
			EffectManager.addExplosion(bullet.getPositionX(), bullet.getPositionY(), 1);
			Explosion.doAreaDamage(bullet.getPositionX(), bullet.getPositionY(), 140, 20);

		}else{
		grenade.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(),1,1, bullet.getRotation());
		}
	}

	@Override
	protected void disposeCustom() {
		gun.releaseAsset();
		grenade.releaseAsset();
		
	}

	@Override
	protected void resetPosition() {
		this.setPosition(105, 0);
		this.setProjectilePosition(-80, -10);
	}

	@Override
	protected boolean stillAnimatingFiring() {
		return (deltaTime < 0.55f);
	}
	@Override
	public void update(float delta){
		cooldown -= delta;
		if (firing)
			deltaTime+=delta;
	}
	@Override
	public void draw(Vector2 parentPosition, float parentScaleX, float parentScaleY){
		if (firing){
			firing = stillAnimatingFiring();
			// While firing, the arm pivots about (160, 22) and plays its animation from deltaTime.
			gun.drawOrderDrawWithRotationPoint(deltaTime, parentPosition.x + position.x + 50 + offsetX, parentPosition.y + position.y + offsetY + 5.0f, scaleX*parentScaleX, scaleY*parentScaleY, rotation+180, 160f, 22f);
		}else{
			// Resetting deltaTime here shows the first frame while idle and makes the next shot's
			// animation start from zero.
			deltaTime = 0;
			// The idle arm pivots about (94, 18), not the firing pivot.
			gun.drawOrderDrawWithRotationPoint(deltaTime, parentPosition.x + position.x + 50 + offsetX, parentPosition.y + position.y + offsetY + 5.0f, scaleX*parentScaleX, scaleY*parentScaleY, rotation+180, 160f-66f, 22f-4f);
		}
	}
	public void trackTarget(Vector2 parentPosition){
		if (target!=null){
			// The horizontal distance is measured from 105 units right of the parent, the same x
			// that resetPosition gives the weapon.
			float xdist = target.getPositionX() - (parentPosition.x +105); float ydist = target.getPositionY() - parentPosition.y;
			// A target above is weighted by 1.4 and one below is shrunk by a fifth; for example, a
			// ydist of 50 becomes 70 and -50 becomes -40.
			if (ydist>0) ydist*=1.4f;
			else ydist-=0.2f*ydist;
			float angleToTarget = MathUtils.atan2(ydist, xdist)*MathUtils.radiansToDegrees;
			int quadrant = MathHelp.findQuadrant(angleToTarget);
			if (quadrant==3 || quadrant ==2){
				// The correction is clamped to ±3 degrees per call, so a 10-degree gap closes over
				// four calls (3, 3, 3, 1).
				float correctionToRotation = MathHelp.angleDifference(angleToTarget, rotation);
				if (correctionToRotation >3)correctionToRotation = 3;
				if (correctionToRotation < -3)correctionToRotation = -3;
				this.rotation += correctionToRotation;
				if (xdist < 600)
					this.targetInSight = true;
				else this.targetInSight = false;
			}else {
				this.targetInSight = false;
				
				// Outside those quadrants the arm creeps 0.5 degrees per call toward -180.
				if (rotation> -180) this.rotation -= 0.5f;
				else this.rotation +=0.5f;
			}
			// The muzzle point starts again from (135, 0) before calcPosCircle, so each call works
			// from the same base rather than last call's result.
			this.projectile.x = 135;
			this.projectile.y = 0;
			MathHelp.calcPosCircle(projectile, rotation, false, 100);
		}
	}
	public void newTarget(){
		// On equal x positions the enemy is chosen.
		if (Game.player.getPositionX() > DaredogsLevel.enemy.getPositionX())
			target = Game.player;
		else{
			target = DaredogsLevel.enemy;
		}

	}
	public float getProjectileX(){
		// The airship's position is used here, not the parent position passed to trackTarget.
		return HindenHeist.hindenburg.getPositionX() + projectile.x;
	}
	public float getProjectileY(){
		return HindenHeist.hindenburg.getPositionY() + projectile.y;
	}
	protected void getAllProjectilesNames(Array<String> names){
		names.add("GlauncherProjectile");
		
	}
	public void setAnimationOffset(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}
}
