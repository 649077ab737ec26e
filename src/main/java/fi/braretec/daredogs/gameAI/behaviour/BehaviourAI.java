/*
 * Drives one computer-controlled flyer. It builds one instance of every behaviour, and it lets a
 * game-mode AI chosen per level pick among them. It also forces a fresh decision every updateTime
 * seconds, and it tracks when a special ability (hearts or totem) is affecting the flyer. setMode
 * must run before update, reset, tryTofollowBone or the hit handlers, because currentAiMode stays
 * null until then.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.characters.SpecialAbility;
import fi.braretec.daredogs.levels.DaredogsLevel;

public class BehaviourAI {

	/**
	 * These constants are the fixed slots in behaviourArray, and GameModeAi's getters cast by
	 * these indices, so each slot must keep the matching behaviour type.
	 */
	public static final int flyToTarget=0;
	public  static final int flyToAndShoot=1;
	public  static final int flyToWithSpeedBoost=2;
	public  static final int charmed=3;
	public  static final int flyToAndPush=4;
	
	private GameModeAi currentAiMode;
	private final Behaviour[] behaviourArray;
	/**
	 * A single instance is shared by every behaviour and mode, so makeDifficulty overwrites its
	 * fields in place and all holders see the new values.
	 */
	private final AIDifficulty difficulty=new AIDifficulty();
	
	/**
	 * Set by a hearts or totem hit, and cleared at the next timed decision, which also switches
	 * the special ability off.
	 */
	private boolean underSpecialAbility;
	
	
	public class AIDifficulty
	{
		/**
		 * Time in how often the AI makes a new decision.
		 */
		public float updateTime;
		/**
		 * Chance to capture the bone in the flag game (1 - 0)
		 */
		public float chanceToCaptureBone;
		/**
		 * How long after seeing the player should the AI start shooting
		 */
		public float timeToShoot;
		/**
		 * Chance to shoot after seeing the player
		 */
		public float chanceToShootPlayer;
		
		/**
		 * Chance to go for the speed boost
		 */
		public float chanceToSpeedBoost;
		
		public float chanceToFetchSheep;
	}

	private float timer;
	
	public BehaviourAI(Action actOn)
	{
		makeDifficulty(1);
		behaviourArray=new Behaviour[5];
		behaviourArray[flyToTarget]=new flyToTarget(actOn, difficulty);
		behaviourArray[flyToAndShoot]=new flyToAndShoot(actOn, difficulty);
		behaviourArray[flyToWithSpeedBoost]=new flyToWithSpeedBoost(actOn, difficulty);
		behaviourArray[charmed]=new charmedflyTo(actOn, difficulty);
		behaviourArray[flyToAndPush]=new FlyToAndPush(actOn, difficulty);
		
	
		
	
		
		// With updateTime 3, the timer starts at 2, so the first forced decision comes after about
		// one second of updates instead of three.
		timer=difficulty.updateTime-1;
		
		
	}
	
	/**
	 * Chances scale linearly with level/26. For example, chanceToCaptureBone is about 0.131 at
	 * level 1 and 0.9 at level 26, and timeToShoot falls from about 1.94 to 0.5. Levels above 26
	 * push every value past these ends.
	 */
	private void makeDifficulty(int level)
	{
		difficulty.updateTime=3;
		difficulty.chanceToCaptureBone=0.1f+(0.8f*(level/26f));
		difficulty.timeToShoot=2-(1.5f*(level/26f));
		difficulty.chanceToShootPlayer=0.5f+(0.4f*(level/26f));
		difficulty.chanceToSpeedBoost=0.1f+0.5f*(level/26f);
		difficulty.chanceToFetchSheep=0.3f+(level/26f) *0.5f;
		
		
		
	}
	
	public void update(float deltaTime)
	{
		
		timer+=deltaTime;
		
		
		
		
		// Once updateTime passes, a new decision is forced whatever the current behaviour is
		// doing.
		if (timer>difficulty.updateTime)
		{
			timer=0;
			currentAiMode.newBehaviour();
			if (underSpecialAbility)
			{
				underSpecialAbility=false;
				SpecialAbility.setActive(false);
			}
		}
		
		// The mode returns 0 when the behaviour itself asked for a new decision, which restarts
		// the countdown; otherwise it returns the timer unchanged.
		timer=currentAiMode.update(deltaTime, timer);

	
	}
	
	public void reset()  //when level restarts, for example
	{
		currentAiMode.reset();
		SpecialAbility.setActive(false);
		underSpecialAbility=false;
	}
	
	/**
	 * Zeroing the timer gives the bone chase a full updateTime before a forced decision can
	 * replace it.
	 */
	public void tryTofollowBone(Entity e)
	{
		currentAiMode.followBone(e);
		timer=0;
	}
	
	public void setMode(DaredogsLevel.EndCriteria levelEndCriteria, int level)
	{
		// BOSSFIGHT reuses the dog-fight logic. An unlisted criterion keeps the previous mode, or
		// null on the first call.
		switch (levelEndCriteria){
		case RACE:
			currentAiMode=new RaceAI(behaviourArray, difficulty);
			break;
		case CTF:
			currentAiMode=new CTFAI(behaviourArray, difficulty);
			break;
		case HINDENHEIST:
			currentAiMode=new HindenAI(behaviourArray, difficulty);
			break;
		case DOGFIGHT:
			currentAiMode=new DogFightAI(behaviourArray, difficulty);
			break;
		case BOSSFIGHT:
			currentAiMode=new DogFightAI(behaviourArray, difficulty);
			break;
		case TUTORIAL:
			currentAiMode=new TutorialAI(behaviourArray, difficulty);
			break;	
		case SHEEPABDUCTION:
			currentAiMode=new SheepAbductionAI(behaviourArray, difficulty);
			break;
		case PIRATESREVENGE:
			currentAiMode=new PiratesRevengeAI(behaviourArray, difficulty);
			break;
		
		}
		// Difficulty is rebuilt before reset, so the mode's first decision already uses the new
		// level's chances.
		makeDifficulty(level);
		currentAiMode.reset();
	

		
		
	}
	
	
	public void setHitByHearts(float x, float y)
	{

	
			
			// The flyer switches to the charmed behaviour until the next timed decision, or until
			// the behaviour asks for a new one.
			currentAiMode.setBehaviour(charmed);
			setCommonSpecial();
			
	}
	
	public void setHitByTotem(Vector2 totemPosition)
	{

	
		
			
		// The shared flyToTarget is pointed away from the totem and then made current.
		currentAiMode.getFlyToTarget().flyAwayFrom(totemPosition);
		currentAiMode.setBehaviour(flyToTarget);
		setCommonSpecial();
		
	}

	/**
	 * Zeroing the timer makes the effect last a full updateTime (3 seconds) unless
	 * GameModeAi.update ends it earlier.
	 */
	private void setCommonSpecial() {
		
		SpecialAbility.setActive(true);
		underSpecialAbility=true;
		timer=0;
	}
	
	
	/**
	 * Behaviours read the steered entity's position, speed and state through this interface, and
	 * they steer it by calling rotate and shoot.
	 */
	public interface Action
	{
		public void shoot();
		
		/**
		 * To rotate towards target
		 * @param angleToRotate
		 */
		public void rotate(float angleToRotate);
		
		public Vector2 getPosition();
		public float getSpeedX(); //Speed given in vector
		public float getSpeedY(); //Speed given in vector
		public float getSpeedAngle(); //Actual angle that entity moves under current speed
		
		public float getRotation();
		
		public int getHealth();
		public boolean getFlipping();
		public boolean getFlipped();
		
	}
	
	
	
	
}
