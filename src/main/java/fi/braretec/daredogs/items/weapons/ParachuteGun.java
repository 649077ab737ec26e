/*
 * Parachute gun that shoots zero-damage projectiles at velocity 1000, drawn according to bullet
 * state. A bullet in flight shows the flying animation. In FOLLOWBEHIND it plays the deploy
 * animation, then the airborne one, and in DROPPING it shows the airborne animation again.
 * drawProjectile also moves bullets from FOLLOWBEHIND to DROPPING, so drawing drives part of the
 * bullet's state.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class ParachuteGun extends Weapon {
    private final BraretecAnimation flying;
    private final BraretecAnimation onTarget;
    private final BraretecAnimation deploy;

    public ParachuteGun() {
        velocity = 1000;
        escapeRotation = 0;
        cooldownTimer = 1;
        damage = 0;

        flying = BraretecAssetLibrary.getAnimation("slowParachuteFire", false);
        onTarget = BraretecAssetLibrary.getAnimation("slowParachuteAir", false);
        deploy = BraretecAssetLibrary.getAnimation("slowParachuteDeploy", false);
        loadSound("parachutegun.ogg");
    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Parachute;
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
    public void drawProjectile(Bullet bullet) {

        // Sprites are mirrored on x (-1) by default and drawn unmirrored only for flipped bullets.
        int scX = -1;

        if (bullet.getState() == Bullet.BulletState.FOLLOWBEHIND) {
            if (bullet.getFlipped())
                scX = 1;

            // Hit time picks the stage. Up to 0.3 s the deploy animation plays, timed by hitTime
            // rather than delta. After that the airborne animation runs. Past 2.5 s the state
            // switches to DROPPING, while this frame still draws the airborne animation.
            if (bullet.getHitTime() > 0.3f) {

                if (bullet.getHitTime() > 2.5f) {
                    bullet.setState(Bullet.BulletState.DROPPING);
                }

                onTarget.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
                        bullet.getPositionY(), scX, 1, bullet.getRotation());
            } else {
                deploy.drawOrderDraw(bullet.getHitTime(), bullet.getPositionX(),
                        bullet.getPositionY(), scX, 1, bullet.getRotation());
            }
        } else if (bullet.getState() == Bullet.BulletState.DROPPING) {
            float rot = bullet.getRotation();

            if (bullet.getFlipped()) {
                // A flipped dropping bullet is also rotated 180 degrees besides being drawn
                // unmirrored.
                rot += 180;
                scX = 1;
            }

            onTarget.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
                    bullet.getPositionY(), scX, 1, rot);
        } else {
            flying.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(),
                    bullet.getPositionY(), scX, 1, bullet.getRotation());
        }
    }

    @Override
    protected void disposeCustom() {
        flying.releaseAsset();
        onTarget.releaseAsset();
        deploy.releaseAsset();
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return null;
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        // These names match the three animations loaded in the constructor.
        names.add("slowParachuteFire");
        names.add("slowParachuteAir");
        names.add("slowParachuteDeploy");
    }

}
