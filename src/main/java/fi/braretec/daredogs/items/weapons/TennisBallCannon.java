/*
 * Configures a cannon weapon. The constructor sets a speed of 1500, a 7 degree escape angle, a one
 * second cooldown and 10 damage, and loads the gun and ball animations and a sound; disposeCustom
 * releases both animations. Every shot is handed to fireMultiples.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class TennisBallCannon extends MultipleFireWeapon {

	private final BraretecAnimation bulletAnim;
	private final BraretecAnimation gun;

	public TennisBallCannon() {
		velocity = 1500;
		escapeRotation = 7;
		cooldownTimer = 1f;
		damage = 10;
		bulletAnim = BraretecAssetLibrary.getAnimation("tennisball", false);
		gun = BraretecAssetLibrary.getAnimation("tennisballCannon", false);
		loadSound("dsglaun_wildweasel.ogg");
	}


	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.TennisBall;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return gun;
	}

	@Override
	public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
		fireMultiples(parentPosition, parentSpeed, 3, 0.25f, 0.05f);
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		// The ball is drawn at half scale, turned by the bullet's rotation and animated by the
		// bullet's own elapsed time.
		bulletAnim.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 0.5f, 0.5f, bullet.getRotation());
	}

	@Override
	protected void disposeCustom() {
		bulletAnim.releaseAsset();
		gun.releaseAsset();
	}

	@Override
	protected void resetPosition() {
		setPosition(45 + offsetX, 7 + offsetY);
		setProjectilePosition(110 + offsetX, 15 + offsetY);
	}


	@Override
	protected boolean stillAnimatingFiring() {
		// Weapon.update keeps firing true, and so keeps the gun animation advancing, only while
		// deltaTime stays under 0.55 seconds.
		return deltaTime < 0.55f;
	}

	@Override
	protected void getAllProjectilesNames(Array<String> names) {
		names.add("tennisball");
	}

}
