/*
 * Anti-air cannon whose Grenade-type projectiles burst on a timer. drawProjectile draws each
 * bullet until its delta passes 0.6. It then marks the bullet for recycling and triggers an
 * explosion effect and area damage at its position. The animations and sound loaded in the
 * constructor are released in disposeCustom.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.graphics.Explosion;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.managers.EffectManager;

public class AntiAirGun extends Weapon {

    private final BraretecAnimation bulletAnim, gun;

    public AntiAirGun() {

        velocity = 1000;
        escapeRotation = 5;
        cooldownTimer = 0.7f;
        damage = 80;

        bulletAnim = BraretecAssetLibrary.getAnimation("GlauncherProjectile", false);
        gun = BraretecAssetLibrary.getAnimation("antiaircannon", false);
        loadSound("AntiAircraftGun-SoundBible.com-JaneDoe.ogg");

    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Grenade;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return gun;
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        // Detonation happens in the draw path, so the check runs only when this bullet is drawn; a
        // bullet drawn at delta 0.61 explodes and is set to RECYCLE in that same call.
        if (bullet.getDelta() > 0.6f) {
            bullet.setState(Bullet.BulletState.RECYCLE);
            EffectManager.addExplosion(bullet.getPositionX(), bullet.getPositionY(), 1);
            Explosion.doAreaDamage(bullet.getPositionX(), bullet.getPositionY(), 140, 20);
        } else {
            // Until detonation the projectile is drawn at full scale with the bullet's own
            // rotation.
            bulletAnim.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
        }
    }

    @Override
    protected void disposeCustom() {
        bulletAnim.releaseAsset();
        gun.releaseAsset();
    }

    @Override
    protected void resetPosition() {
        setPosition(5 + offsetX, -10 + offsetY);
        setProjectilePosition(93 + offsetX, 13 + offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
        return (deltaTime < 0.55f);
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        names.add("GlauncherProjectile");
    }
}
