/*
 * Runs short-lived visual effects: each add method takes an object from its type's pool, sets it
 * up and appends it to one shared list. updateEffects advances every effect each frame, and when
 * an effect reports it is finished it is removed, its particles go back to the shared particle
 * pool and the effect goes back to the pool for its type. initEffects must run first, since it
 * loads the animations and creates the list and pools; dispose releases the animations.
 */
package fi.braretec.daredogs.managers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.graphics.Effect;
import fi.braretec.daredogs.graphics.Explosion;
import fi.braretec.daredogs.graphics.ParachuteJumper;
import fi.braretec.daredogs.graphics.PlaneExplosion;
import fi.braretec.daredogs.graphics.SimpleEffect;
import fi.braretec.daredogs.pools.EffectParticlePool;
import fi.braretec.daredogs.pools.ExplosionPool;
import fi.braretec.daredogs.pools.JumperPool;
import fi.braretec.daredogs.pools.PlaneExplosionPool;
import fi.braretec.daredogs.pools.SimpleEffectPool;

/**
 * Class for controlling added effects.
 *
 */

public class EffectManager  {


	//List containing effects
	private static Array<Effect> effects;
	
	//Pools for effects
	private static ExplosionPool explosionPool;
	/**
	 * Shared by all effect types; every particle an effect still holds is returned here when the
	 * effect is recycled.
	 */
	public static EffectParticlePool effectParticlePool;
	private static JumperPool jumperPool;
	private static PlaneExplosionPool planeExplosionPool;
	private static SimpleEffectPool simplepool;
	
	//Needed for bird effect
	private static BraretecAnimation birdExplosion;
	
	/**
	 * recycle switches on these values to pick the pool an effect goes back to.
	 */
	public enum EffectType{
		Explosion,Jumper,PlaneExplosion,simpleEffect
	}
	
	public static void initEffects(){		
		/*Set static variables for different effects*/
		
		//explosion
		Explosion.explosionAnimation=BraretecAssetLibrary.getAnimation("yellowExplosion", false);
		//plane explosion
		PlaneExplosion.explosion=BraretecAssetLibrary.getAnimation("planeExplosion", false);
		PlaneExplosion.tireLeft=BraretecAssetLibrary.getAnimation("leftTire", false);
        PlaneExplosion.tireRight=BraretecAssetLibrary.getAnimation("rightTire", false);
        PlaneExplosion.propel=BraretecAssetLibrary.getAnimation("frontPropel", false);	
 
		// Unordered, so removing an index moves the last effect into that slot.
		effects=new Array<Effect>(false,10,Effect.class);
		//creates the iterator cache up front
		effects.iterator();
		explosionPool=new ExplosionPool(8);
		jumperPool=new JumperPool(8);
		effectParticlePool = new EffectParticlePool(60);
		planeExplosionPool=new PlaneExplosionPool(5);
		simplepool=new SimpleEffectPool(5);
		birdExplosion=BraretecAssetLibrary.getAnimation("albatrossExplosion3",false);
	}
	
	//Adds new jumper effect
	public static ParachuteJumper addJumper(BraretecAnimation anim,Vector2 pos, Vector2 speed){	
		ParachuteJumper jumper=jumperPool.obtain();
		jumper.setAnimation(anim);
		jumper.setPosAndSpeed(pos, speed);
		effects.add(jumper);
		return jumper;
	}
	
	//Add explosion in given pos
	public static void addExplosion(float x, float y){
		// Delegates with scale 1 and drops the returned explosion.
		addExplosion(x,y,1f);
	}
	public static Explosion addExplosion(float x,float y, float scale){
		Explosion exp=explosionPool.obtain();
		exp.setPosition(x,y);
		exp.setScale(scale);
		effects.add(exp);
		SoundManager.playExplosionSound();
		return exp;
	}

	
	//ADD PLANE EXPLOSION IN GIVEN POSITION
	public static void addPlaneExplosion(float x, float y){
		PlaneExplosion pexp=planeExplosionPool.obtain();
		pexp.resetAndSetPosition(x,y);
		pexp.populateRandomParts();
		effects.add(pexp);
		SoundManager.playPlaneExplosionSound();
	}
	
	//Recycles one effect
	public static void recycle(int index){
		// Removes by index before recycling; recycle(Effect) itself leaves the list untouched.
		recycle(effects.removeIndex(index));
	}
	public static void recycle(Effect e){
		freeEffectParticles(e);
		// An effect whose type has no case here still has its particles freed but is not returned
		// to any pool.
		switch(e.getType()){
			case Explosion:
				explosionPool.free((Explosion)e);
				break;
			case Jumper:
				ParachuteJumper jp = (ParachuteJumper)e;
				jumperPool.free(jp);
				break;
			case PlaneExplosion:
				planeExplosionPool.free((PlaneExplosion)e);
				break;
			case simpleEffect:
				simplepool.free((SimpleEffect)e);
				break;
			default:
				break;
			
		}
	}
	public static void recycleAndRemove(Effect e){
		// Recycles only if the effect was in the list, so calling this twice with one effect frees
		// it once.
		if(effects.removeValue(e, true)){
			recycle(e);
		}
	}

	//Update all effects
	public static void updateEffects(float deltaTime){
		for(int i=0;i<effects.size;i++){       
			// A true return means finished; since the list is unordered the last effect moves into
			// slot i, so i-- updates it next, e.g. with A, B, C and A done, C lands at index 0 and
			// still runs in this pass.
			if(effects.items[i].update(deltaTime)){
				recycle(effects.removeIndex(i));
				i--;
			}
		}
	}

	/*Recycles particles of given effect*/
	private static void freeEffectParticles(Effect e) {
		//FREE ALL PARTICLES FROM EXPLOSION
		while(e.hasParticles()){
			effectParticlePool.free(e.recycleParticle());
		}	
	}
	
	//Recycles all effects 
	public static void cleanup() {
		// Each removal frees one effect, looping until the list is empty.
		while(effects.size>0){
			recycle(effects.removeIndex(0));
		}
	}
	public static void dispose(){
		//Dispose explosion animations
		if(Explosion.explosionAnimation!=null)
			Explosion.explosionAnimation.releaseAsset();
		//Dispose planeexplosion animations
		if(PlaneExplosion.explosion!=null)
			PlaneExplosion.explosion.releaseAsset();
		if(PlaneExplosion.tireLeft!=null)
			PlaneExplosion.tireLeft.releaseAsset();
		if(PlaneExplosion.tireRight!=null)
			PlaneExplosion.tireRight.releaseAsset();
		if(PlaneExplosion.propel!=null)
			PlaneExplosion.propel.releaseAsset();
		//Disconnect animations that might be shared by other plane explosions
		Explosion.explosionAnimation=null;
		PlaneExplosion.explosion=null;
		PlaneExplosion.tireLeft=null;
		PlaneExplosion.tireRight=null;
		PlaneExplosion.propel=null;
		//Bird explosion
		if(birdExplosion!=null)
			birdExplosion.releaseAsset();
	
		birdExplosion=null;
		
	}

	 //Adds Bird Explosion(Done as simple effect)
	public static void addBirdExplosion(float x, float y, boolean flipped) {		
		// Scale, rotation and flip are set on every reuse so a pooled effect keeps no values from
		// its last use.
		SimpleEffect se=simplepool.obtain();
		se.setAnimation(birdExplosion);
		se.setPosition(x, y);
		se.setScale(1,1);
		se.setRotation(0);
		se.setflipped(flipped);
		effects.add(se);
	}


}
