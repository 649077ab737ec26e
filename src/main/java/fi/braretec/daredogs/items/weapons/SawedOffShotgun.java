/*
 * Sawed-off shotgun that fires a whole fan of pellets in one call once the cooldown is below zero.
 * It plays one sound, then spawns eight 6-damage bullets spread at random around an aim computed
 * once from the weapon's rotation. The pellets are drawn with the bullet4 animation at 0.7 scale.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.random;

public class SawedOffShotgun extends Weapon {
  private final BraretecAnimation shotgun;
  private final BraretecAnimation bullets;

  public SawedOffShotgun() {
    velocity = 800;
    escapeRotation = 5;
    cooldownTimer = 1.2f;
    damage = 6;
    shotgun = BraretecAssetLibrary.getAnimation("SawedOffShotgunFire", false);
    bullets = BraretecAssetLibrary.getAnimation("bullet4", false);
    loadSound("GUN_FIRE_SoundAuthorC.ogg");
  }

  private void fireCustom(Vector2 parentPosition, Vector2 parentSpeed) {
    float rad;
    int i = 0, escapeCount = 9;
    float rotation;

    float brad;
    if (flipped)
      brad = (this.rotation - this.escapeRotation + 180 + correctionToAim) * MathUtils.degreesToRadians;
    else
      brad = (this.rotation + this.escapeRotation + correctionToAim) * MathUtils.degreesToRadians;

    playSound();
    // ++i < 9 with i starting at 0 runs for i = 1 to 8, so eight pellets leave per shot, up to 48
    // damage if all hit.
    while (++i < escapeCount) {
      // Each pellet is turned by (nextFloat() - 0.5) * 0.5, which is less than 0.25 rad (about 14
      // degrees) either way from the base aim.
      rotation = brad + (random.rand.nextFloat() - 0.5f) * 0.5f;
      rad = Game.math.cos(rotation);
      float rad2 = Game.math.sin(rotation);

     // Every pellet also carries half the parent's speed.
     final float originXspeed = velocity * rad + parentSpeed.x * 0.5f, originYspeed = velocity * rad2 + parentSpeed.y * 0.5f;
      // The local rotation shadows the field, so this.rotation gives every pellet the weapon's
      // unspread rotation for its sprite.
      BulletManager.addBullet(projectile.x + parentPosition.x, projectile.y + parentPosition.y,
        this.rotation,
        originXspeed,
        originYspeed, damage, unit, this);

    }
  }

  @Override
  public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
    if (cooldown < 0) {
      cooldown = cooldownTimer;
      firing = true;
      deltaTime = 0.3f;
      fireCustom(parentPosition, parentSpeed);
    }
  }

  @Override
  public Bullet.BulletType getBulletType() {
    return Bullet.BulletType.Basic;
  }

  @Override
  public BraretecAnimation getWeaponAnimation() {
    return shotgun;
  }

  @Override
  public void drawProjectile(Bullet bullet) {
    bullets.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 0.7f, 0.7f,
      bullet.getRotation());
  }

  @Override
  protected void disposeCustom() {
    shotgun.releaseAsset();
    bullets.releaseAsset();
  }

  @Override
  protected void resetPosition() {
    setPosition(offsetX + 10, 3 + offsetY);
    setProjectilePosition(70 + offsetX, offsetY + 10);
  }

  @Override
  protected boolean stillAnimatingFiring() {
    return deltaTime < 0.55f;
  }

  @Override
  protected void getAllProjectilesNames(Array<String> names) {
    names.add("bullet4");
  }
}
