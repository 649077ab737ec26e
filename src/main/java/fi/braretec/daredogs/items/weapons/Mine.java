/*
 * Mine weapon that leaves random mines. Each bullet gets one of three mine types at random, and
 * drawProjectile maps that type back to the gray, red or gold animation loaded in the constructor.
 * Firing itself is inherited, so this class only supplies stats, offsets and animations, plus
 * setCooldown to clear the cooldown.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.random;

public class Mine extends  Weapon {

  private final BraretecAnimation mine1;
  private final BraretecAnimation mine2;
  private final BraretecAnimation mine3;

  public Mine(int damage) {
    velocity = 200;
    escapeRotation = 130;
    cooldownTimer = 1f;
    this.damage = damage;

    mine1 = BraretecAssetLibrary.getAnimation("grayMine", false);
    mine2 = BraretecAssetLibrary.getAnimation("redMine", false);
    mine3 = BraretecAssetLibrary.getAnimation("goldMine", false);
  }

  /**
   * Each of the three mine types has equal odds. nextInt(3) yields only 0 to 2, so the default
   * branch is never taken and only keeps type definitely assigned.
   */
  public Bullet.BulletType getBulletType() {
    final Bullet.BulletType type;
    switch (random.rand.nextInt(3)) {
      case 0:
        type = Bullet.BulletType.Mine1;
        break;
      case 1:
        type = Bullet.BulletType.Mine2;
        break;
      case 2:
        type = Bullet.BulletType.Mine3;
        break;
      default:
        type = Bullet.BulletType.Mine1;
        break;

    }


    return type;
  }

  @Override
  public BraretecAnimation getWeaponAnimation() {
    return null;
  }

  @Override
  public void drawProjectile(Bullet bullet) {
    // Any type other than Mine2 or Mine3 is drawn as the gray mine.
    switch (bullet.getType()) {

      case Mine1:
        mine1.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
            bullet.getPositionY(), 1, 1, bullet.getRotation());
        break;
      case Mine2:
        mine2.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
            bullet.getPositionY(), 1, 1, bullet.getRotation());
        break;
      case Mine3:
        mine3.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
            bullet.getPositionY(), 1, 1, bullet.getRotation());
        break;
      default:
        mine1.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
            bullet.getPositionY(), 1, 1, bullet.getRotation());
        break;
    }
  }

  @Override
  protected void disposeCustom() {
    mine1.releaseAsset();
    mine2.releaseAsset();
    mine3.releaseAsset();
  }

  @Override
  protected void resetPosition() {
    setPosition(60 + offsetX, 12 + offsetY);
    // The projectile x offset is negative (-60 against the weapon's +60), so mines appear on the
    // other side of the parent from the weapon.
    setProjectilePosition(-60 + offsetX, 20 + offsetY);
  }

  @Override
  protected boolean stillAnimatingFiring() {
    return false;
  }

  @Override
  protected void getAllProjectilesNames(Array<String> names) {

    names.add("grayMine");
    names.add("goldMine");
    names.add("redMine");

  }

  public void setCooldown() {
    // Any value below zero passes the cooldown < 0 check that the fire methods here use, so the
    // next fire can go off at once.
    cooldown = -1;
  }
}
