/*
 * Nitro boost that spawns no bullets. When the cooldown is below zero, fire calls speedBoost on
 * the unit's plane, plays a sound and starts the boost indicator animation. update and draw are
 * overridden to run only this indicator timing and the cooldown.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class NitroBoost extends Weapon {

  private final BraretecAnimation boostIndicator;

  public NitroBoost() {
    velocity = 700;
    escapeRotation = 22;
    cooldownTimer = 2;
    damage = 0;
    boostIndicator = BraretecAssetLibrary.getAnimation("rascalBoost", false);
    loadSound("rascalboost.ogg");
  }

  @Override
  public Bullet.BulletType getBulletType() {
    return Bullet.BulletType.Basic;
  }

  @Override
  public BraretecAnimation getWeaponAnimation() {
    return null;
  }

  @Override
  public void fire(Vector2 parentPosition, Vector2 parentSpeed) {

    if (cooldown < 0) {
      cooldown = cooldownTimer;
      firing = true;
      deltaTime = 0.3f;
      unit.getPlane().speedBoost(3f, 0.5f);
      playSound();
    }

  }

  @Override
  public void update(float delta) {
    // super.update is not called. Only the cooldown and, while firing, the animation time advance
    // here.
    cooldown -= delta;
    if (firing)
      deltaTime += delta;
  }

  @Override
  public void draw(Vector2 parentPosition, float parentScaleX, float parentScaleY) {
    if (firing) {
      // fire sets deltaTime to 0.3 and firing ends once it reaches 0.8, so the indicator shows for
      // about 0.5 s. The draw that ends it still draws one frame.
      firing = stillAnimatingFiring();

      boostIndicator.drawOrderDraw(deltaTime, parentPosition.x + position.x,
        parentPosition.y + position.y,
        scaleX * parentScaleX, scaleY * parentScaleY, rotation);
    } else
      deltaTime = 0;
  }


  @Override
  public void drawProjectile(Bullet bullet) {

  }

  @Override
  protected void disposeCustom() {
    boostIndicator.releaseAsset();
  }

  @Override
  protected void resetPosition() {
    setPosition(-55 + offsetX, -15 + offsetY);
    setProjectilePosition(30 + offsetX, 35 + offsetY);
  }

  @Override
  protected boolean stillAnimatingFiring() {
    return deltaTime < 0.8f;
  }

  @Override
  protected void getAllProjectilesNames(Array<String> names) {
    names.add(boostIndicator.name);
  }
}
