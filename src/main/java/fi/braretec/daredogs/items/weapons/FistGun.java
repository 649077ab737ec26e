/*
 * Boxing-glove launcher with no weapon sprite of its own. The constructor sets its stats, and each
 * Fist-type projectile is drawn with the boxingGlove animation, mirrored vertically when the
 * bullet is flipped. stillAnimatingFiring always returns false.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class FistGun extends Weapon {
    /**
     * Scratch vertical scale, rewritten on every drawProjectile call; it carries no state from one
     * bullet to the next.
     */
    private int scY;
    private BraretecAnimation boxingGlove;


    public FistGun() {
        velocity = 1000;
        escapeRotation = 10;
        cooldownTimer = 1.0f;
        damage = 20;
        boxingGlove = BraretecAssetLibrary.getAnimation("boxingGlove", false);
        loadSound("missile-explosion_samplehandle.ogg");


    }

    @Override
    protected boolean stillAnimatingFiring() {
        return false;
    }


    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Fist;
    }

    @Override
    protected void resetPosition() {
        setPosition(60+offsetX, 12+offsetY);
        setProjectilePosition(100+offsetX, 18+offsetY);
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        // A flipped bullet is drawn with y scale -1, so the glove is mirrored vertically;
        // otherwise the scale is 1.
        scY=1;
        if (bullet.getFlipped()) scY=-1;
        boxingGlove.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, scY, bullet.getRotation());
    }

    @Override
    protected void disposeCustom() {
        boxingGlove.releaseAsset();
    }


    @Override
    public BraretecAnimation getWeaponAnimation() {
        return null;
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        names.add("boxingGlove");
    }
}
