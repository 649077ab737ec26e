/*
 * Weapon that does no damage and has no weapon sprite. It draws Hearts-type projectiles with the
 * HeartBullets animation at full scale, has a cooldown of 3.0 and never reports a firing
 * animation. The constructor loads the animation and sound, and disposeCustom releases the
 * animation.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class Hearts extends Weapon{
    private final BraretecAnimation hearts;
    
    
    public Hearts() {
        velocity = 800;
        escapeRotation = 0;
        cooldownTimer = 3.0f;
        damage = 0;
        hearts = BraretecAssetLibrary.getAnimation("HeartBullets",false);
        loadSound("blowKiss.ogg");

    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Hearts;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return null;
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        hearts.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
    }

    @Override
    protected void disposeCustom() {
        hearts.releaseAsset();
        
       
    }

    @Override
    protected void resetPosition() {
        setPosition(60+offsetX, 12+offsetY);
        // The spawn point 30,5 sits low next to Bone's 30,35, though both use the weapon position
        // 60,12.
        setProjectilePosition(30+offsetX, 5+offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
        return false;
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        
    }
    
}
