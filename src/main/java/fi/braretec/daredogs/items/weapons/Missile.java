/*
 * Missile launcher that fires bursts of three missiles through MultipleFireWeapon, each with 30
 * damage and velocity 1800. Each missile is drawn with one animation, which freezes on its first
 * frame once the bullet's delta passes 4.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class Missile extends MultipleFireWeapon {

  private final BraretecAnimation missile;

  public Missile() {
    velocity = 1800;
    escapeRotation = 0;
    cooldownTimer = 1f;
    damage = 30;

    missile = BraretecAssetLibrary.getAnimation("missile", false);

    loadSound("Missle_Launch-SoundAuthorA_edited.ogg");
  }

  @Override
  public Bullet.BulletType getBulletType() {
    return Bullet.BulletType.Grenade;
  }

  @Override
  public BraretecAnimation getWeaponAnimation() {
    return null;
  }

  @Override
  public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
    // With 3 shots, 0.2 s between them and a spread of 0.05, the first missile leaves now and the
    // other two follow after about 0.2 s and 0.4 s. Each is turned by less than 0.025 rad either
    // way.
    fireMultiples(parentPosition, parentSpeed, 3, 0.2f, 0.05f);
  }

  @Override
  public void drawProjectile(Bullet bullet) {
    // Past a delta of 4, setBMovement is called on every draw and the animation is held at time 0.
    // Before that it plays by the bullet's delta.
    if (bullet.getDelta() > 4) {

      bullet.setBMovement();

      missile.drawOrderDraw(0, bullet.getPositionX(), bullet.getPositionY(), 1, 1,
          bullet.getRotation());
    } else {
      missile.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(),
        1, 1, bullet.getRotation());
    }
  }

  @Override
  protected void disposeCustom() {
    missile.releaseAsset();
  }

  @Override
  protected void resetPosition() {
    setPosition(60 + offsetX, 12 + offsetY);
    setProjectilePosition(110 + offsetX, 18 + offsetY);
  }

  @Override
  protected boolean stillAnimatingFiring() {
    return false;
  }

  @Override
  protected void getAllProjectilesNames(Array<String> names) {

  }
}
