/*
 * Plasma gun with a visible gun animation, firing 80-damage plasma bolts at velocity 1000. A bolt
 * is drawn as plasma in flight. In FOLLOWCENTER it shows the explosion animation until
 * drawProjectile moves it to RECYCLE once its hit time passes 2.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class PlasmaGun extends Weapon {

  private final BraretecAnimation plasma;
  private final BraretecAnimation gun;
  private final BraretecAnimation plasmaExplosion;


  public PlasmaGun() {
    velocity = 1000;
    escapeRotation = 0;
    cooldownTimer = 1;
    damage = 80;
    plasma = BraretecAssetLibrary.getAnimation("bluePlasma", false);
    gun = BraretecAssetLibrary.getAnimation("plasmagun", false);
    plasmaExplosion = BraretecAssetLibrary.getAnimation("bluePlasmaExplosion", false);

    loadSound("ray_gun-SoundAuthorB.ogg");

  }

  @Override
  public Bullet.BulletType getBulletType() {
    return Bullet.BulletType.Plasma;
  }

  @Override
  public BraretecAnimation getWeaponAnimation() {
    return gun;
  }


  @Override
  public void drawProjectile(Bullet bullet) {
    if (bullet.getState() == Bullet.BulletState.FOLLOWCENTER) {
      // The call that sets RECYCLE draws nothing, so the explosion shows only for hit times up to
      // 2.
      if (bullet.getHitTime() > 2)
        bullet.setState(Bullet.BulletState.RECYCLE);
      else
        plasmaExplosion.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
          bullet.getPositionY(), 1, 1, bullet.getRotation());
    } else
      plasma.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
        bullet.getPositionY(), 1, 1, bullet.getRotation());

  }

  @Override
  protected void disposeCustom() {
    plasma.releaseAsset();
    gun.releaseAsset();
    plasmaExplosion.releaseAsset();
  }

  @Override
  protected void resetPosition() {
    setPosition(25 + offsetX, 7 + offsetY);
    setProjectilePosition(90 + offsetX, 15 + offsetY);
  }

  @Override
  protected boolean stillAnimatingFiring() {
    // Weapon firing counts as still animating while deltaTime is under 0.55.
    return deltaTime < 0.55f;
  }

  @Override
  protected void getAllProjectilesNames(Array<String> names) {

    names.add("bluePlasma");
    names.add("bluePlasmaExplosion");

  }

}
