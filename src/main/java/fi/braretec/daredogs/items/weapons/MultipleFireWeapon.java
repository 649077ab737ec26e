/*
 * Base for weapons that fire a timed burst. fireMultiples fires the first shot and arms the burst.
 * update counts shootTimer down while shots remain, and draw fires the next shot once the timer is
 * negative. The parentSpeed saved at burst start is reused for every later shot in that burst.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.random;

public abstract class MultipleFireWeapon extends Weapon {

  private Vector2 parentSpeed;
  private int shotsSoFar, totalShots;
  private float shootTimer, spread, timeBetweenShots;

  protected void fireMultiples(Vector2 parentPosition, Vector2 parentSpeed,
                               int shots, float timeBetween, float spread) {
    // The cooldown restarts at burst start, so the whole burst counts as one use.
    if (cooldown < 0) {
      cooldown = cooldownTimer;
      this.parentSpeed = parentSpeed;
      firing = true;
      shotsSoFar = 0;
      timeBetweenShots = timeBetween;
      totalShots = shots;
      this.spread = spread;
      fire(parentPosition);
      playSound();
    }
  }

  @Override
  public void update(float delta) {
    super.update(delta);
    if (shotsSoFar < totalShots)
      shootTimer -= delta;
  }

  @Override
  public void draw(Vector2 parentPosition, float parentScaleX, float parentScaleY) {
    super.draw(parentPosition, parentScaleX, parentScaleY);
    // Follow-up shots come from draw, so they fire only when draw is called, from the position
    // passed to it.
    if (shotsSoFar < totalShots)
      if (shootTimer < 0)
        fire(parentPosition);
  }

  @Override
  public void reset() {
    super.reset();
    firing = false;
    shotsSoFar = totalShots;
  }

  protected void fire(Vector2 parentPosition) {
    shotsSoFar++;
    shootTimer = timeBetweenShots;
    deltaTime = 0.3f;
    firing = true;
    float rotationInRadians, rad;
    if (flipped) {
      // Flipping mirrors the aim by adding 180 and subtracting escapeRotation instead of adding
      // it.
      rotationInRadians = (rotation - escapeRotation + 180 + correctionToAim) * MathUtils.degreesToRadians;
    } else {
      rotationInRadians = (rotation + escapeRotation + correctionToAim) * MathUtils.degreesToRadians;
    }

    if (spread != 0) {
      // nextFloat() - 0.5 lies in [-0.5, 0.5), so a spread of 0.05 moves the aim by less than
      // 0.025 rad.
      rotationInRadians += (random.rand.nextFloat() - 0.5f) * spread;
    }

    rad = Game.math.cos(rotationInRadians);
    float rad2 = Game.math.sin(rotationInRadians);
    // At angle 0 with velocity 1800 and parent x speed 200, this gives 1800 + 100 = 1900.
    final float originXspeed = velocity * rad + parentSpeed.x * 0.5f, originYspeed = velocity * rad2 + parentSpeed.y * 0.5f;

    BulletManager.addBullet(projectile.x + parentPosition.x, projectile.y + parentPosition.y, rotation,
      originXspeed,
      originYspeed, damage, unit, this);


  }

  @Override
  public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
    if (cooldown < 0) {
      // With totalShots at 0, shotsSoFar is already past it after this shot, so no follow-up shots
      // fire.
      totalShots = 0;
      cooldown = cooldownTimer;
      firing = true;
      this.parentSpeed = parentSpeed;
      fire(parentPosition);
      playSound();
    }
  }
}
