/*
 * Configures a melee hammer. Because the escape rotation is 0, Weapon.fire spawns a bullet
 * straight along the unit's rotation. drawProjectile never draws that bullet and recycles it once
 * its delta passes 0.15.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class WhackHammer extends Weapon {

	private final BraretecAnimation whackHammer;

	public WhackHammer() {
		whackHammer = BraretecAssetLibrary.getAnimation("whackHammer", false);
		velocity = 1000;
		escapeRotation = 0;
		cooldownTimer = 0.5f;
		damage = 10;
		loadSound("kick04_oscillator.ogg");
	}


	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.WhackHammer;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return whackHammer;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		if (bullet.getDelta() > 0.15f) {
			bullet.setState(Bullet.BulletState.RECYCLE);
		}

	}

	@Override
	protected void disposeCustom() {
		whackHammer.releaseAsset();
	}

	@Override
	protected void resetPosition() {
		setPosition(15 + offsetX, 0 + offsetY);
		setProjectilePosition(5 + offsetX, 0 + offsetY);
	}


	@Override
	protected boolean stillAnimatingFiring() {
		// Weapon.fire starts deltaTime at 0.30, so the swing keeps firing set for roughly 0.12
		// seconds of updates.
		return deltaTime < 0.42f;
	}


	@Override
	protected void getAllProjectilesNames(Array<String> s) {
	}

}
