/*
 * Autocannon built on MultipleFireWeapon. The constructor sets speed, cooldown, damage and assets,
 * and each fire call goes to the inherited fireMultiples with fixed arguments. drawProjectile
 * renders each Cannon-type bullet with the autocannonBullet animation at full scale. disposeCustom
 * releases that animation and the gun sprite.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class AutoGun extends MultipleFireWeapon {

    private final BraretecAnimation projectile, gun;

    public AutoGun() {

        velocity = 1500;
        escapeRotation = 0;
        cooldownTimer = 0.8f;
        damage = 25;

        projectile = BraretecAssetLibrary.getAnimation("autocannonBullet", false);
        gun = BraretecAssetLibrary.getAnimation("autocannon", false);
        loadSound("Blast_SoundBible_JaneDoe.com.ogg");

    }

    

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Cannon;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return gun;
    }

    @Override
    public void fire(Vector2 parentPosition, Vector2 parentSpeed) {
        // This override does no cooldown check of its own; it always passes 3, 0.15 and 0.1
        // unchanged to fireMultiples.
        fireMultiples(parentPosition, parentSpeed, 3, 0.15f, 0.1f);
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        projectile.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
    }

    @Override
    protected void disposeCustom() {
        projectile.releaseAsset();
        gun.releaseAsset();
    }

    @Override
    protected void resetPosition() {
        setPosition(30 + offsetX, 4 + offsetY);
        setProjectilePosition(80 + offsetX, 17 + offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
        return (deltaTime < 0.55f);
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        // Same name as the projectile animation loaded in the constructor.
        names.add("autocannonBullet");
    }
}
