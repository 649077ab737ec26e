/*
 * Grenade launcher that fires Grenade-type bullets drawn with the GlauncherProjectile animation,
 * mirrored vertically when a bullet is flipped. AntiAirGun uses the same animation and bullet
 * type, but here drawProjectile only draws and never changes bullet state or deals damage. The
 * constructor loads the launcher and grenade animations and the sound, and disposeCustom releases
 * both animations.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class GrenadeLauncher extends Weapon {
    /**
     * Scratch scale, set anew for each bullet drawn.
     */
    private int scY;
    private final BraretecAnimation launcher, grenade;

    public GrenadeLauncher() {
        velocity = 1000;
        escapeRotation = 8;
        cooldownTimer = 0.7f;
        damage = 35;

        launcher = BraretecAssetLibrary.getAnimation("GrenadeLauncherFire", false);
        grenade = BraretecAssetLibrary.getAnimation("GlauncherProjectile", false);
        loadSound("launching-shooting-propelled-grenade_samplecreator.ogg");
        
    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Grenade;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return launcher;
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        scY = 1;
        if (bullet.getFlipped()) scY = -1;
        grenade.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, scY, bullet.getRotation());
    }

    @Override
    protected void disposeCustom() {
        launcher.releaseAsset();
        grenade.releaseAsset();
    }

    @Override
    protected void resetPosition() {
        setPosition(0+offsetX, -4+offsetY);
        setProjectilePosition(90+offsetX, 20+offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
       // Same 0.55 firing-animation threshold as AntiAirGun and ActionShotgun.
       return (deltaTime < 0.55f);
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        names.add("GlauncherProjectile");
    }
}
