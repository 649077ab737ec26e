/*
 * Base for enemy weapons: loads optional fire and bullet animations, spawns bullets through
 * BulletManager, and supports both single shots and timed bursts. A burst starts in fireMultiples,
 * which fires once and records the shot count, interval and spread. update then counts shootTimer
 * down while shots remain, and draw fires the next shot once it drops below zero, so a burst
 * advances only if both are called every frame. The single-shot fire sets totalShots to 0, which
 * ends any burst.
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.Weapon;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.random;

public abstract class AIWeapon extends Weapon{

	/**
	 * Time left before the next burst shot; it only counts down while shotsSoFar is below
	 * totalShots.
	 */
	private float shootTimer;
	private float timeBetweenShots;
	/**
	 * Reference stored when a shot is triggered and read on every later burst shot; half of it is
	 * added to bullet velocity.
	 */
	protected Vector2 parentSpeed;
	private int totalShots;
	private int shotsSoFar;
	/**
	 * Total width in radians of the random aim jitter; 0 turns the jitter off.
	 */
	private float spread;	
	protected final BraretecAnimation fireAnimation;
	protected final BraretecAnimation bulletAnimation;
	public AIWeapon(float fireRate,String fire,String bullet){
		cooldownTimer =fireRate;
		
		if(fire!=null){
			fireAnimation = BraretecAssetLibrary.getAnimation(fire, false);
		}
		else
			fireAnimation = null;
		if(bullet!=null){
			bulletAnimation = BraretecAssetLibrary.getAnimation(bullet, false);
		}
		else
			bulletAnimation=null;
		this.volume = 0.3f;
	}
	@Override
	protected void getAllProjectilesNames(Array<String> names) {
		if(fireAnimation!=null)
			names.add(fireAnimation.name);
		// Unlike fireAnimation, bulletAnimation is used with no null check here and in
		// drawProjectile, so a weapon needs a bullet name.
		names.add(bulletAnimation.name);
	}
	@Override
	public void setOffset(float weaponOffsetX, float weaponOffsetY) {
		resetPosition();
		calculateFlipRotation();
	}
	@Override
	public BraretecAnimation getWeaponAnimation() {
		// The fire animation is shown only while deltaTime is positive, and it is null for weapons
		// built without one.
		return deltaTime>0 ? fireAnimation : null;
	}

	@Override
	protected void disposeCustom() {
		if(fireAnimation!=null)
			fireAnimation.releaseAsset();
		if(bulletAnimation!=null)
			bulletAnimation.releaseAsset();
	}


	@Override
	public void drawProjectile(Bullet bullet) {
		bulletAnimation.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(),1,1, bullet.getRotation());
	}
	
	@Override
	protected void resetPosition() {
		setPosition(offsetX, offsetY);
		setProjectilePosition(offsetX,offsetY);
	}
	
	@Override
	protected boolean stillAnimatingFiring() {
		// True for any deltaTime below 0.6, which includes the 0.3 set on every shot.
		return deltaTime< 0.6f;
	}

	public void drawPosition(float parentX,float parentY){
		DrawBuffer.getPrimitiveOrder().drawCircle(position.x+parentX, position.y+parentY,5, Color.BLUE);
	}

	/**
	 * Acts only when cooldown has gone negative: resets it, records the burst parameters, fires
	 * the first shot at once and plays the sound once for the whole burst. E.g. shots 4 and
	 * timeBetween 0.2 give shots at about 0, 0.2, 0.4 and 0.6 after the trigger, subject to frame
	 * timing.
	 */
	protected void fireMultiples(Vector2 parentPosition,Vector2 parentSpeed,int shots,float timeBetween,float spread){
		if(cooldown<0){
			cooldown = cooldownTimer;
			this.parentSpeed = parentSpeed;
			firing = true;
			// Reset before the first shot, so fire counts that shot as 1.
			shotsSoFar = 0;
			this.timeBetweenShots = timeBetween;
			this.totalShots = shots;
			this.spread = spread;
			fire(parentPosition);
			playSound();
		}
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		// After the last shot, shotsSoFar equals totalShots and the timer stops.
		if(shotsSoFar< totalShots){
			shootTimer-=delta;
		}	
	}
	@Override
	public void draw(Vector2 parentPosition, float parentScaleX, float parentScaleY) {
		super.draw(parentPosition,parentScaleX,parentScaleY);
		if(shootTimer <0){
			// Firing resets shootTimer to timeBetweenShots, so a shot happens at most once per
			// interval.
			fire(parentPosition);
		}
	}
	protected void fire(Vector2 parentPosition){
		shotsSoFar++;
		shootTimer =timeBetweenShots;
		deltaTime = 0.3f;
		float rad;
		// Angles are in degrees. A flipped weapon aims the other way and
		// mirrors escapeRotation.
		if(flipped)
			rad = (rotation - escapeRotation + 180) * MathUtils.degreesToRadians;
		else
			rad = (rotation + escapeRotation) * MathUtils.degreesToRadians;
		// nextFloat lies in [0, 1), so the offset lies in [-spread/2, spread/2).
		if(spread!=0)
			rad+=( random.rand.nextFloat() - 0.5f) * spread;
		float cos = Game.math.cos(rad);
		float sin = Game.math.sin(rad);
		// Half the carrier's speed is added: velocity 1000 at angle 0 with carrier speed (200, 0)
		// gives (1100, 0).
		float xSpeed = velocity * cos + parentSpeed.x * 0.5f;
		float ySpeed = velocity * sin + parentSpeed.y * 0.5f;

		BulletManager.addBullet(projectile.x +parentPosition.x, projectile.y+parentPosition.y, rotation, xSpeed, ySpeed, damage, unit,this);
	}
	@Override
	public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
		if(cooldown<0){
			// Zeroing totalShots stops the burst countdown in update, so a single shot ends any
			// burst in progress.
			totalShots = 0;
			cooldown = cooldownTimer;
			firing = true;
			this.parentSpeed = parentSpeed;
			fire(parentPosition);
			playSound();
		}
	}
	public void drawPositionYellow(float parentX,float parentY){
		DrawBuffer.getPrimitiveOrder().drawCircle(position.x+parentX, position.y+parentY, 5, Color.YELLOW);
	}

	public void setUnitScale(float unitScale) {
		// Multiplies in place, so repeated calls compound (0.85 twice gives 0.7225); setOffset
		// must be called afterwards for the new offsets to reach position.
		offsetX *= unitScale;
		offsetY *= unitScale;
	}
}
