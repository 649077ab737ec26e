/*
 * Enemy freeze cannon that fires Freeze-type bullets at speed 1100, with three extra ice-cube
 * animations for flight, impact and a lingering frozen phase. A bullet in the FOLLOWCENTER state
 * first plays the hit animation, then the static one, and is recycled once both have run; any
 * other bullet shows the flying cube.
 */
package fi.braretec.daredogs.enemies;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;

public class AIIceCannon extends AIWeapon {
	
	private BraretecAnimation iceCube;
	private BraretecAnimation iceCubeHit;
	private BraretecAnimation iceCubeStatic;
	private float icecubHitTime;
	private float icecubeStaticTime;
	
	public AIIceCannon(float offsetX,float offsetY, float fireRate, int damage,String fire,String bullet) {		
		super(fireRate,fire,bullet);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.velocity = 1100;
		this.escapeRotation = 0;
		this.cooldownTimer = fireRate;
		this.damage = damage;
		loadSound("freezegun.ogg");
		iceCube = BraretecAssetLibrary.getAnimation("iceCube", false);
		iceCubeHit = BraretecAssetLibrary.getAnimation("iceCubeHit", false);
		iceCubeStatic = BraretecAssetLibrary.getAnimation("iceCubeStatic", false);
		// Hit phase length in the same time units as getHitTime: frame count times frame duration,
		// e.g. 5 frames of 0.1 gives 0.5.
		icecubHitTime = iceCubeHit.frames.length * iceCubeHit.frameDuration;
		// The static phase is cut 0.1 short, so with 10 frames of 0.1 the bullet is recycled once
		// the static delta passes 0.9.
		icecubeStaticTime = iceCubeStatic.frames.length * iceCubeStatic.frameDuration-0.1f;
	}
	@Override
	protected void disposeCustom() {
		// Releases the base fire and bullet animations through super, then the three ice-cube
		// animations acquired in the constructor.
		super.disposeCustom();
		iceCube.releaseAsset();
		iceCubeHit .releaseAsset();
		iceCubeStatic.releaseAsset();
	}
	@Override
	public Bullet.BulletType getBulletType() {
		return Bullet.BulletType.Freeze;
	}
	@Override
	public void drawProjectile(Bullet bullet) {
		if(bullet.getState() == Bullet.BulletState.FOLLOWCENTER){
			if(bullet.getHitTime()>icecubHitTime){
				// Time into the static phase, measured from the end of the hit animation, e.g. hit
				// time 0.7 with a 0.5 hit phase gives 0.2.
				float delta = bullet.getHitTime()-icecubHitTime;
				if(delta>icecubeStaticTime){
					// Recycling is only flagged here; the static frame is still drawn below in
					// this same call.
					bullet.setState(Bullet.BulletState.RECYCLE);
				}
				iceCubeStatic.drawOrderDraw(delta, bullet.getPositionX(), bullet.getPositionY(),  1, 1, bullet.getRotation());
			}
			else{				
				iceCubeHit.drawOrderDraw(bullet.getHitTime(), bullet.getPositionX(), bullet.getPositionY(),  1, 1, bullet.getRotation());
			}
		}
		else
			iceCube.drawOrderDraw(bullet.getDelta(), bullet.getPositionX(), bullet.getPositionY(), 1, 1, bullet.getRotation());
	}
}
