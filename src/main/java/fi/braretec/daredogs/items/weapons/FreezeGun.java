/*
 * Freeze gun whose projectile goes through three phases: an ice cube in flight, a hit animation,
 * then a static ice cube, after which the bullet is recycled. The constructor measures the hit and
 * static animation lengths once. drawProjectile uses the bullet's state and hit time to pick the
 * phase and end the bullet.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class FreezeGun extends Weapon {
    private final BraretecAnimation weapon, iceCube, iceCubeHit, iceCubeStatic;
    private final float icecubHitTime, icecubeStaticTime;

    public FreezeGun() {
        velocity = 1200;
        escapeRotation = 12;
        cooldownTimer = 1f;
        damage = 0;

        weapon = BraretecAssetLibrary.getAnimation("freezeGun", false);
        iceCube = BraretecAssetLibrary.getAnimation("iceCube", false);
        iceCubeHit = BraretecAssetLibrary.getAnimation("iceCubeHit", false);
        iceCubeStatic = BraretecAssetLibrary.getAnimation("iceCubeStatic", false);
        // Full length of the hit animation; 5 frames of 0.1 would give 0.5.
        icecubHitTime = iceCubeHit.frames.length * iceCubeHit.frameDuration;
        // The static phase ends 0.1 before its animation would, so its last 0.1 of frames is never
        // shown.
        icecubeStaticTime=iceCubeStatic.frames.length * iceCubeStatic.frameDuration-0.1f;

        loadSound("freezegun.ogg");


    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Freeze;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return weapon;
    }

    @Override
    public void drawProjectile(Bullet bullet) {


        if (bullet.getState()== Bullet.BulletState.FOLLOWCENTER) {
            // With a 0.5 hit phase and a 0.9 static phase, a hit time of 1.5 gives a delta of 1.0
            // and recycles the bullet.
            if (bullet.getHitTime() > icecubHitTime) {
                float delta=bullet.getHitTime()-icecubHitTime;
                // The bullet is still drawn in the same call that marks it for recycling.
                if ( delta> icecubeStaticTime) bullet.setState(Bullet.BulletState.RECYCLE);
                iceCubeStatic.drawOrderDraw(delta, bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
            } else
                iceCubeHit.drawOrderDraw(bullet.getHitTime(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
        }else {
            iceCube.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
        }
    }

    @Override
    protected void disposeCustom() {
        weapon.releaseAsset();
        iceCube.releaseAsset();
        iceCubeHit.releaseAsset();
        iceCubeStatic.releaseAsset();
    }

    @Override
    protected void resetPosition() {
        setPosition(8 + offsetX, 2 + offsetY);
        setProjectilePosition(80 + offsetX, 18 + offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
        return (deltaTime < 0.55f);
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {

        names.add("iceCube");
        names.add("iceCubeHit");
        names.add("iceCubeStatic");

    }
}
