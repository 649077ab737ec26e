/*
 * Configures a bomb weapon with no gun sprite, so Weapon.draw skips it and getWeaponName returns
 * an empty string. The 90 degree escape angle makes Weapon.fire launch at rotation plus 90; for
 * example, rotation 0 gives a speed of (0, 800) plus half the parent's speed.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class TrailingBomb extends Weapon {

	private final BraretecAnimation bomb;

	public TrailingBomb() {
		velocity = 800;
		escapeRotation = 90;
		cooldownTimer = 2f;
		damage = 30;
		bomb = BraretecAssetLibrary.getAnimation("TrailingBomb", false);
		loadSound("trailingbomb.ogg");
	}
	

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.TrailingBomb;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return null;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		// For the first 4 seconds the bomb plays its animation; after that it is held at frame
		// time 0, and setBMovement is called on every draw.
		if (bullet.getDelta() > 4f) {
			bullet.setBMovement();
			bomb.drawOrderDraw(0f, bullet.getPositionX(), bullet.getPositionY(), 1, 1, 0);
		} else {
			bomb.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, 0);
		}
	}

	@Override
	protected void disposeCustom() {
		bomb.releaseAsset();
	}

	@Override
	protected void resetPosition() {
		setPosition(offsetX + 0, offsetY + 0);
		setProjectilePosition(offsetX+0, 30+offsetY);
	}


	@Override
	protected boolean stillAnimatingFiring() {
		return false;
	}

	@Override
	protected void getAllProjectilesNames(Array<String> names) {
		names.add(bomb.name);
	}

}
