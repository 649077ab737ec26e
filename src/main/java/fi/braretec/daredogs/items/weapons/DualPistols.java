/*
 * Pair of pistols that fire a burst of three volleys per trigger, five bullets per volley. The
 * public fire checks the cooldown, stores the shooter's speed and fires the first volley. update
 * then counts shootTimer down while the burst is incomplete, and draw fires each later volley once
 * that timer drops below zero. shotsSoFar and the stored parentSpeed are the state these calls
 * share.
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

public class DualPistols extends Weapon {

    /**
     * Time left before the next volley; each volley resets it to 0.4.
     */
    private float shootTimer;
    private final BraretecAnimation pistols, bullets;
    /**
     * Snapshot of the shooter's speed at trigger time, reused by the later volleys because draw
     * has no speed argument.
     */
    private final Vector2 parentSpeed;
    /**
     * Number of volleys fired in the current burst; 3 means no burst is running, which is why the
     * constructor starts it there.
     */
    private int shotsSoFar;

    public DualPistols() {

        velocity = 1500;
        escapeRotation = 0;
        cooldownTimer = 1.8f;
        damage = 5;

        pistols = BraretecAssetLibrary.getAnimation("DualPistolsFire", false);
        bullets = BraretecAssetLibrary.getAnimation("bullet4", false);
        parentSpeed = new Vector2();
        shotsSoFar = 3;

    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (shotsSoFar < 3) {
            shootTimer -= delta;
        }

    }

    @Override
    public void draw(Vector2 parentPosition, float parentScaleX, float parentScaleY) {
        super.draw(parentPosition, parentScaleX, parentScaleY);
        if (shotsSoFar < 3) {
            // Later volleys also need firing to still be true, and they use the parent position at
            // this draw, not the one from trigger time.
            if (firing && shootTimer < 0) {
                fire(parentPosition);
            }
        }

    }

    private void fire(Vector2 parentPosition) {
        shotsSoFar++;
        // With 0.4 between volleys, the third volley comes about 0.8 after the first, in the units
        // that update receives.
        shootTimer = 0.4f;
        float rad;
        int i = 0;
        float speedx, speedy;
        float xspeed;
        // Five iterations per volley; the base angle is recomputed on each pass but comes out the
        // same for all five.
        while (++i < 6) {
            if (flipped) {
                rad = (rotation - escapeRotation + 180 + correctionToAim) * MathUtils.degreesToRadians;
            } else {
                rad = (rotation + escapeRotation + correctionToAim) * MathUtils.degreesToRadians;
            }

            // Half the shotgun's spread: a nextFloat of 0.75 adds 0.05 radians.
            rad += (random.rand.nextFloat() - 0.5f) * (0.2f);
            xspeed = Game.math.cos(rad);
            speedy = Game.math.sin(rad);
            speedx = xspeed * velocity + parentSpeed.x * 0.5f;
            speedy = speedy * velocity + parentSpeed.y * 0.5f;

            BulletManager.addBullet(projectile.x + parentPosition.x, projectile.y + parentPosition.y, rotation, speedx, speedy, damage, unit, this);

        }
    }

    @Override
    public void fire(Vector2 parentPosition, Vector2 parentSpeed) {

        if (cooldown < 0) {
            cooldown = cooldownTimer;

            this.parentSpeed.x = parentSpeed.x;
            this.parentSpeed.y = parentSpeed.y;
            firing = true;
            deltaTime = 0.3f;
            shotsSoFar = 0;
            fire(parentPosition);
        }

    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Basic;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return pistols;
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        bullets.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 0.7f, 0.7f, bullet.getRotation());
    }

    @Override
    protected void disposeCustom() {
        pistols.releaseAsset();
        bullets.releaseAsset();
    }

    @Override
    protected void resetPosition() {
        setPosition(50 + offsetX, -10 + offsetY);
        setProjectilePosition(100 + offsetX, 20 + offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
        // A longer threshold than the 0.55 most weapons use, covering the whole burst.
        return deltaTime < 1.5;
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        names.add("bullet4");
    }

}
