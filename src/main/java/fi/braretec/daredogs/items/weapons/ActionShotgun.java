/*
 * Shotgun that, each time its cooldown has run out, fires a spread of five bullets and plays its
 * sound. fire checks and resets the cooldown and marks the weapon as firing. fireCustom then works
 * out one base aim angle and scatters each bullet randomly around it. Each bullet also gets half
 * the shooter's velocity before it is handed to BulletManager. resetPosition sets the muzzle
 * offset that fireCustom adds to the parent position to get every bullet's spawn point.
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

public class ActionShotgun extends Weapon{

    /**
     * Weapon sprite and bullet sprite, both released in disposeCustom.
     */
    private final BraretecAnimation shotgun, bullets;

    public ActionShotgun() {
        velocity = 1200;
        escapeRotation = 5;
        cooldownTimer = 0.8f;
        damage = 5;

        shotgun = BraretecAssetLibrary.getAnimation("ActionShotgunFire",false);
        bullets = BraretecAssetLibrary.getAnimation("bullet4",false);
        loadSound("normal_shotgun_Soundeffects.ogg");

       
        
    }
    
    private void fireCustom(Vector2 parentPosition, Vector2 parentSpeed){
        int i = 0;
        float brad;
        if (flipped){
            // When flipped, the aim turns by 180 degrees and the escape offset is subtracted, so it mirrors the unflipped
            // case.
            brad = (rotation - escapeRotation +180+correctionToAim) * MathUtils.degreesToRadians;
        }
        else
        {
            brad = (rotation + escapeRotation+correctionToAim) * MathUtils.degreesToRadians;
        }
        float rad;
        float speedx, speedy;
        float xspeed;
        
        
        
        
        // Runs for i = 1 through 5, so each shot produces five bullets.
        while(++i < 6){
            // The spread is the random value, centred on zero, times 0.4; a nextFloat of 0.75
            // tilts that bullet by +0.1 radians from the base angle.
            rad = brad + (random.rand.nextFloat() - 0.5f) *(0.4f);
            xspeed = Game.math.cos(rad);
            speedy = Game.math.sin(rad);
            // Half the parent's speed is inherited: aiming at 0 radians with velocity 1200 and a
            // parent x speed of 100 gives speedx 1250.
            speedx = xspeed*velocity + parentSpeed.x* 0.5f;
            speedy = speedy*velocity + parentSpeed.y* 0.5f;
            
            
            
            // The sprite rotation passed is the weapon's rotation, not the randomized rad, so all
            // five bullets share one orientation while their velocities differ.
            BulletManager.addBullet(projectile.x+ parentPosition.x, projectile.y+ parentPosition.y, rotation, speedx, speedy, damage, unit, this);
        }
        playSound();
    }
    
    @Override
    public void fire(Vector2 parentPosition, Vector2 parentSpeed){
        
        // The check is strictly below zero, so a cooldown of exactly 0 does not fire.
        if (cooldown < 0)
        {
            cooldown = cooldownTimer;
            firing = true;
            // Starts deltaTime at 0.3, below the 0.55 threshold that stillAnimatingFiring compares
            // against.
            deltaTime = 0.3f;
            fireCustom(parentPosition, parentSpeed);
        }
        
    }

    @Override
    public Bullet.BulletType getBulletType() {
        return Bullet.BulletType.Basic;
    }

    @Override
    public BraretecAnimation getWeaponAnimation() {
        return shotgun;
    }

    @Override
    public void drawProjectile(Bullet bullet) {
        bullets.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 0.7f, 0.7f, bullet.getRotation());
    }

    @Override
    protected void disposeCustom() {
        shotgun.releaseAsset();
        bullets.releaseAsset();
    }

    @Override
    protected void resetPosition() {
        setPosition(0+offsetX, 5+offsetY);
        setProjectilePosition(75+offsetX, 10+offsetY);
    }

    @Override
    protected boolean stillAnimatingFiring() {
       return (deltaTime < 0.55f);
    }

    @Override
    protected void getAllProjectilesNames(Array<String> names) {
        names.add("bullet4");
    }
}
