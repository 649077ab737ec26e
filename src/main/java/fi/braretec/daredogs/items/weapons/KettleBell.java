/*
 * Kettlebell launcher with no held sprite whose drawing depends on the bullet's state. A
 * FOLLOWBEHIND bell is drawn at the hit entity's rotation plus followBehindRot and switches to
 * DROPPING after 2.5 seconds of hit time. A DROPPING bell keeps its own rotation. Any other bell
 * is drawn plainly as it flies.
 */
package fi.braretec.daredogs.items.weapons;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class KettleBell extends Weapon{
	private BraretecAnimation bulletAnim;
	public KettleBell(){
		super();
		this.velocity = 1200; 
		this.escapeRotation = 7;
		this.cooldownTimer = 1f;
		damage = 10;
		this.bulletAnim = BraretecAssetLibrary.getAnimation("kettleBellFire", false);
		loadSound("missile_kettlebell_jdoe.ogg");
	}

	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.KettleBell;
	}

	@Override
	public BraretecAnimation getWeaponAnimation() {
		return null;
	}

	@Override
	public void drawProjectile(Bullet bullet) {
		// The sprite is mirrored horizontally unless the bullet is flipped.
		int scX = -1;
		if (bullet.getState() == Bullet.BulletState.FOLLOWBEHIND){ 
			// rot reads followBehindRot before the lines below update it, so a change of flip
			// shows in the angle one frame later.
			float rot = bullet.getEntityHitted().getRotation()+ bullet.followBehindRot;
			if (bullet.getFlipped()){
				// A flipped bell sits at +90 degrees from the entity's rotation and is not
				// mirrored; an unflipped one sits at -90.
				scX = 1; bullet.followBehindRot = 90;
				}
			else bullet.followBehindRot = -90;
			// Both tests hold only once hit time exceeds 2.5, so that is when the bell starts
			// dropping.
			if(bullet.getHitTime()> 0.3f && bullet.getHitTime()>2.5f)//TODO: further tune the hittime
				bullet.setState(Bullet.BulletState.DROPPING);
			bulletAnim.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), scX, 1, rot);
		}else if (bullet.getState() == Bullet.BulletState.DROPPING){
			float rot = bullet.getRotation();
			// A flipped dropping bell is turned 180 degrees and drawn unmirrored.
			if (bullet.getFlipped()){ rot+=180; scX = 1;}
			bulletAnim.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), scX, 1, rot);
		}
		else {bulletAnim.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());}
		
	}

	@Override
	protected void disposeCustom() {
		bulletAnim.releaseAsset();
		
	}

	@Override
	protected void resetPosition() {
		this.setPosition(30+offsetX, 2+offsetY);
		this.setProjectilePosition(80+offsetX, 17+offsetY);
	}

	@Override
	protected boolean stillAnimatingFiring() {
		return false;
	}
	
	protected void getAllProjectilesNames(Array<String> names){
	}
}
