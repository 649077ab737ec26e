/*
 * Enemy cannon that shows no gun sprite and lobs grenades, then turns each grenade that comes
 * level with PiratesRevenge.revengeRabbit into a blast and a mine. update counts the cooldown down
 * and, while firing, advances deltaTime, and draw clears the firing flag once stillAnimatingFiring
 * reports 0.55 seconds have passed. explodeToMine recycles the grenade, adds an explosion effect
 * and area damage, then fires a mine from the Mine weapon passed in at construction, heading left
 * at 200 on its sinus movement.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.graphics.Explosion;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.levels.gamemodes.PiratesRevenge;
import fi.braretec.daredogs.managers.EffectManager;

public class HindenBurgCannon extends Weapon{
	private final BraretecAnimation grenade;
	private final Mine mineWeapon;
	public HindenBurgCannon(Mine mineWeapon){
		this.velocity = 0; 
		this.grenade = BraretecAssetLibrary.getAnimation("GlauncherProjectile", false);
		this.cooldownTimer = 0.1f;
		this.rotation = 40;
		this.resetPosition();
		this.mineWeapon = mineWeapon;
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
		}
	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.GrenadeToMine;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return null;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		grenade.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
	}
	public void explodeToMine(Bullet bullet){
		// Only grenades within 15 units of the rabbit's height go off; any other grenade is left
		// untouched and keeps flying.
		if (Math.abs(PiratesRevenge.revengeRabbit.getPositionY() - bullet.getPositionY()) < 15){
			bullet.setState(Bullet.BulletState.RECYCLE);
			EffectManager.addExplosion(bullet.getPositionX(), bullet.getPositionY(), 1);
			Explosion.doAreaDamage(bullet.getPositionX(), bullet.getPositionY(), 140, 20);
			// The grenade's own speed vector is overwritten in place with (-200, 0) and handed to
			// the mine as its launch speed.
			Vector2 bulletSpeed = bullet.getMovement().getSpeed();
			bulletSpeed.x = -200;
			bulletSpeed.y = 0;
			mineWeapon.setCooldown();
			Bullet currentBullet = mineWeapon.fireAndReturnBullet(bullet.getPosition(), bulletSpeed);
			// The mine's movement is swapped for its sinusMovement, which then gets the same
			// leftward velocity of 200.
			currentBullet.setMovement(currentBullet.sinusMovement);
			currentBullet.getMovement().setVelocity(-200, 0);
		}
	}
	@Override
	protected void disposeCustom() {
		grenade.releaseAsset();
	}
	@Override
	protected void resetPosition() {
		this.setPosition(50, 50);
		this.setProjectilePosition(125, 55);
	}
	@Override
	protected boolean stillAnimatingFiring() {
		return (deltaTime < 0.55f);
	}
	@Override
	protected void getAllProjectilesNames(Array<String> names) {
		names.add("GlauncherProjectile");
		
	}
	/**
	 * Lets callers replace the 0.1-second cooldown set in the constructor.
	 */
	public void setCooldownTimer(float time){
		this.cooldownTimer = time;
	}

}
