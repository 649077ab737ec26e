/*
 * Thrown bone that does no damage and has no weapon sprite, since getWeaponAnimation returns null;
 * its Bone-type projectiles are drawn with the IrresistibleBone animation at full scale. Its speed
 * of 400, cooldown of 3.0 and escapeRotation of 70 set it apart from the guns.
 * stillAnimatingFiring always returns false, so it never reports a firing animation.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class Bone extends Weapon{
    
    private final BraretecAnimation bone;
    
    public Bone() {
        velocity = 400;
        escapeRotation = 70;
        cooldownTimer = 3.0f;
        damage = 0;
        bone = BraretecAssetLibrary.getAnimation("IrresistibleBone",false);
        loadSound("boneThrow.ogg");

    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Bone;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return null;
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        bone.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
    }

    @Override
    protected void disposeCustom() {
        bone.releaseAsset();
        
       
    }

    @Override
    protected void resetPosition() {
        setPosition(60+offsetX, 12+offsetY);
        setProjectilePosition(30+offsetX, 35+offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
        return false;
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        names.add("IrresistibleBone");
    }
    
}
