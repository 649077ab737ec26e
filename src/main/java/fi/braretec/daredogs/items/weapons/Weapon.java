package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.SoundManager;

public abstract class Weapon {
	protected Unit unit;
	protected Vector2 position = new Vector2();
	protected Vector2 projectile = new Vector2();
	protected float offsetX, offsetY;
	protected float cooldown;
	protected float cooldownTimer;
	protected float rotation;
	protected float lastRotation;
	protected float escapeRotation;
	protected float velocity;
	protected int damage;
	protected boolean firing;
	protected float deltaTime;
	protected float scaleX = 1;
	protected float scaleY = 1;

	protected float flipRotation;
	protected boolean flipped;
	protected float flipProjectileRotation;

	protected SoundManager.SoundAsset weaponSound;
	protected float volume = 0.5f;
	protected long soundId;
	protected boolean hasSound;


	protected void loadSound(String path) {
		weaponSound = SoundManager.loadAndGetSoundAsset(path);
		hasSound = true;
	}

	protected void playSound() {
		if (hasSound) {
			soundId = SoundManager.play(weaponSound.sound, volume);
		}
	}

	/**
	 * @param u the unit holding this weapon.
	 */
	public void setUnit(Unit u) {
		unit = u;
	}

	/**
	 * Sets position of this weapon relative to the <b>unit</b>
	 */
	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}

	/**
	 * @param rotation of the parent of this weapon.
	 */
	public void rotatePosition(float rotation) {
		if (rotation != lastRotation) {
			this.rotation = rotation;
			// Positions are rotated by the change only. lastRotation must equal the angle the
			// points currently sit at; setLastRotation changes it without moving them.
			position.rotate(rotation - lastRotation);
			projectile.rotate(rotation - lastRotation);
			lastRotation = rotation;
		}
	}

	/**
	 * Sets the position, relative to the unit, from which the projectile is fired.
	 */
	public void setProjectilePosition(float x, float y) {
		projectile.x = x;
		projectile.y = y;
	}

	protected float correctionToAim = 0;

	/**
	 * @param correction to aim this weapon at a certain angle.
	 */
	public void setAimCorrection(float correction) {
		correctionToAim = correction;
	}

	/**
	 * Fires the weapon from (parentPosition + projectile position)
	 * with the angle of (rotation +/- escapeAngle corrected by correctionToAim)
	 *
	 * @param parentPosition the origin from wich the bullet escapes.
	 * @param parentSpeed    that was the speed of the parent
	 */
	public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
		// Strictly below zero: after reset() sets cooldown to 0, at least one update with a
		// positive delta is needed before the first shot.
		if (cooldown < 0) {
			cooldown = cooldownTimer;
			firing = true;
			// The firing animation starts 0.30 s in. Subclass stillAnimatingFiring thresholds
			// count from this value, not from 0.
			deltaTime = 0.30f;

			// degrees to radians
			float angle;
			// A flipped weapon mirrors the launch angle: the escape angle is subtracted and the
			// shot turned 180°. The factor is pi/180, so 90° gives 1.5708 rad.
			if (flipped) angle = (rotation - escapeRotation + 180 + correctionToAim) * MathUtils.degreesToRadians;
			else angle = (rotation + escapeRotation + correctionToAim) * MathUtils.degreesToRadians;

			float cos = Game.math.cos(angle);
			float sin = Game.math.sin(angle);
			// The bullet inherits half the parent's speed. For example, velocity 1500 at angle 0
			// with parent x speed 200 gives 1600.
			float bulletSpeedX = (velocity * cos) + (parentSpeed.x * 0.5f);
			float bulletSpeedY = (velocity * sin) + (parentSpeed.y * 0.5f);

			BulletManager.addBullet(projectile.x + parentPosition.x, projectile.y + parentPosition.y, rotation, bulletSpeedX, bulletSpeedY, damage, unit, this);
			playSound();
		}
	}

	public Bullet fireAndReturnBullet(Vector2 parentPosition, Vector2 parentSpeed) {

		// The cooldown is checked here so the bullet returned is the one fire() just added, not an
		// older bullet.
		if (cooldown < 0) {
			fire(parentPosition, parentSpeed);
			return BulletManager.getLastAddedBullet();
		} else return null;
	}

	private boolean isDisposed = false;

	/**
	 * release all resources owned by this weapon.
	 */
	public void dispose() {
		// Safe to call repeatedly; resources are released only once.
		if (!isDisposed) {
			isDisposed = true;
			if (hasSound && !weaponSound.isDisposed) {
				SoundManager.release(weaponSound);
				weaponSound = null;
				hasSound = false;
			}
			disposeCustom();
		}
	}

	/**
	 * Resets the state of this weapon.
	 */
	public void reset() {
		cooldown = 0;
		// resetPosition() runs last and overwrites whatever the rotate and unflip steps did to the
		// positions; those steps mainly clear the rotation and flip state.
		rotatePosition(0);
		if (flipped) {
			setLastRotation(rotation);
			setFlipped(false);
		}
		firing = false;
		resetPosition();
		// The sound may have been released elsewhere, so it is reloaded by its path.
		if (hasSound && weaponSound.isDisposed) {
			weaponSound = SoundManager.loadAndGetSoundAsset(weaponSound.path);
		}
	}


	/**
	 * Updates the cooldown logic and firing logic.
	 *
	 * @param delta is the time in seconds since last frame.
	 */
	public void update(float delta) {
		// Cooldown keeps falling while idle, so getCooldownRatio() goes negative once the weapon
		// is ready.
		cooldown -= delta;
		if (firing) {
			// The threshold is checked before deltaTime advances, so firing ends one frame after
			// crossing it.
			firing = stillAnimatingFiring();
			deltaTime += delta;
		} else deltaTime = 0;

	}


	/**
	 * Draws the animation of the weapon, if it has one.
	 *
	 * @param parentPosition in wich the unit to which the weapon belongs is.
	 * @param parentScaleX   the horizontal scaling to which the unit is subjected to.
	 * @param parentScaleY   the vertical scaling to which the unit is subjected to.
	 */
	public void draw(Vector2 parentPosition, float parentScaleX, float parentScaleY) {
		BraretecAnimation anim = getWeaponAnimation();
		if (anim != null)
			anim.drawOrderDraw(deltaTime, parentPosition.x + position.x, parentPosition.y + position.y, scaleX * parentScaleX, scaleY * parentScaleY, rotation);
	}


	/**
	 * sets the rotation of the unit this weapon belongs.
	 * This makes the rotation change immediate
	 * so you can use it to position the Weapon relative to the Unit.
	 */
	public void setLastRotation(float playerRotation) {
		rotation = playerRotation;
		lastRotation = playerRotation;
	}

	/**
	 * @param flip whether to mirror the weapon and projectile positions.
	 */
	public void setFlipped(boolean flip) {
		flipped = flip;
		// Each call rotates the points regardless of the current state, so true and false calls
		// must alternate.
		if (flipped) {
			position.rotate(-flipRotation);
			projectile.rotate(-flipProjectileRotation);
		} else {
			position.rotate(flipRotation);
			projectile.rotate(flipProjectileRotation);
		}
	}

	/**
	 * Calculates the angle you need to input to
	 * rotate() so it ends up at same position across the X axis
	 */
	protected void calculateFlipRotation() {
		// radians to degrees
		flipRotation = (float) (Math.atan(position.y / position.x) * 57.2957763671875);
		flipRotation *= 2;
		flipProjectileRotation = (float) (Math.atan(projectile.y / projectile.x) * 57.2957763671875);
		flipProjectileRotation *= 2;
	}

	public boolean getflipped() {
		return flipped;
	}

	/**
	 * Sets the weapon offset relative to the unit and recalculates the positions.
	 */
	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		// The flip angles depend on the new positions, so resetPosition() must run first.
		resetPosition();
		calculateFlipRotation();
	}

	public float getDeltaTime() {
		return deltaTime;
	}

	public float getCooldownRatio() {
		return cooldown / cooldownTimer;
	}

	public String[] getProjectileNames() {
		// Typed as String so toArray() returns a String[].
		Array<String> names = new Array<>(false, 10, String.class);
		getAllProjectilesNames(names);
		return names.toArray();
	}

	public String getWeaponName() {
		return getWeaponAnimation() != null ? getWeaponAnimation().name : "";
	}

	/**
	 * Build a list of all projectile names.
	 * These are the animations names of the projectiles.
	 */
	protected abstract void getAllProjectilesNames(Array<String> names);

	/**
	 * @return the BulletType of this weapon.
	 */
	public abstract Bullet.BulletType getBulletType();

	/**
	 * Resets the weapon and projectile positions to their initial offsets.
	 */
	protected abstract void resetPosition();

	/**
	 * @return the animation that should be played for the weapon itself.
	 */
	public abstract BraretecAnimation getWeaponAnimation();

	/**
	 * @return true while the firing animation of the Weapon is not over.
	 */
	protected abstract boolean stillAnimatingFiring();

	/**
	 * Draw the projectile fired.
	 */
	public abstract void drawProjectile(Bullet bullet);

	/**
	 * Releases all resources owned by the Weapon.
	 */
	protected abstract void disposeCustom();

}
