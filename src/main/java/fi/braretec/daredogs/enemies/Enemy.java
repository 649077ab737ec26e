/*
 * Represents one AI-flown enemy unit on top of an EnemyPlane, with the behaviour AI reading and
 * steering it through an anonymous Action bridge. All three main constructors end in initCommon.
 * It registers the unit as the level's current enemy, sets its hit box, picks the parachute-jumper
 * animation and sets the AI mode and maximum health. Each weapon update runs the AI first and then
 * the weapon. die() spawns explosions and a jumper and switches off the special ability, and
 * respawn() restores position, AI state and the ability.
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.airplanes.EnemyPlane;
import fi.braretec.daredogs.characters.SpecialAbility;
import fi.braretec.daredogs.gameAI.behaviour.BehaviourAI;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.DogFight;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.physics.Rectangle;

public class Enemy extends Unit {

	/**
	 * Copies made through the copy constructor hold this same animation object.
	 */
	protected BraretecAnimation animation;
	/**
	 * Chosen by name in initCommon and handed to the effect manager as the parachute jumper when
	 * the unit dies.
	 */
	private BraretecAnimation jumper;
	private final String name;
	/**
	 * Passed to the behaviour AI's mode and reused when a copy re-arms itself through the factory.
	 */
	private final int difficulty;

	// Bridge that lets the behaviour AI read and steer this unit
	private final BehaviourAI.Action action = new BehaviourAI.Action() {

		// Rotation reported to the AI is the plane's velocity angle, not the unit's rotation
		// field, so this and getSpeedAngle return the same value.
		@Override
		public float getRotation() {
			return plane.getVelocityAngle();
		}

		@Override
		public Vector2 getPosition() {
			return position;
		}

		@Override
		public boolean getFlipped() {
			return flipped;
		}

		@Override
		public boolean getFlipping() {
			return flipping;
		}

		@Override
		public int getHealth() {
			return health;
		}

		@Override
		public float getSpeedY() {
			return plane.getSpeedY();
		}

		@Override
		public float getSpeedAngle() {
			return plane.getVelocityAngle();
		}

		@Override
		public float getSpeedX() {
			return plane.getSpeedX();
		}

		@Override
		public void rotate(float counter) {
			// The AI's counter is scaled by 5, so a counter of 1 turns by 5 and -1 by -5.
			rotatePlayer(5 * counter);
		}

		@Override
		public void shoot() {
			// Only raises the shooting flag; nothing is fired in this method.
			setShooting(true);
		}
	};
	/**
	 * Field initializers run after the super call and before any constructor body, so the bridge
	 * and the AI exist by the time initCommon calls setMode.
	 */
	public final BehaviourAI behAI = new BehaviourAI(action);

	public Enemy(Enemy copy) {
		// The plane is rebuilt from the source's plane, but the animation assigned below is the
		// same object the source holds. The weapon is the copy's own: it is taken from an enemy
		// that the factory arms for the same name, whose other assets are released.
		super(new EnemyPlane(copy.plane), 15);
		animation = copy.animation;
		name = copy.getName();
		difficulty = copy.difficulty;
		Enemy armed = EnemyFactory.makeEnemy(name, difficulty);
		armed.animation.releaseAsset();
		armed.jumper.releaseAsset();
		armed.smoke.dispose();
		// Must follow makeEnemy: building the armed enemy also ran initCommon and pointed
		// DaredogsLevel.enemy at it, and this call points it back at the copy.
		initCommon();
		setWeapon(armed.weapon);
	}

	public String getPlaneAnimationName() {
		return animation.name;
	}

	public Enemy(XmlReader.Element e, AIWeapon weap, int diff) {
		this(e, diff);
		setWeapon(weap);
	}

	public Enemy(XmlReader.Element enemy, int diff) {
		super(new EnemyPlane(enemy, diff), 15);

		// The animation key comes from the element's planeName attribute, while the name is read
		// with get.
		animation = BraretecAssetLibrary.getAnimation(enemy.getAttribute("planeName"), false);

		name = enemy.get("name");
		difficulty = diff;

		initCommon();

	}

	/**
	 * Builds the plane from plain strings and sets no weapon itself.
	 */
	public Enemy(String name, String motor, String mover, String animations, String maxVel, String l, String a,
			String e, String attruva, int diff) {
		super(new EnemyPlane(motor, mover, maxVel, l, a, e, attruva), 15);

		animation = BraretecAssetLibrary.getAnimation(animations, false);

		this.name = name;
		difficulty = diff;

		initCommon();

	}

	private void initCommon() {
		// Static slot, so whichever enemy was constructed last is the one the level sees.
		DaredogsLevel.enemy = this;

		// Hit box of 80 by 80 with both offsets at -40.
		bShape = new Rectangle(-40, -40, 80, 80);

		// These four names have jumper keys that are not simply the name plus "Jumps"; any other
		// name uses that form, so "Ajax" looks up "AjaxJumps".
		if (name.equals("Goofy Doofy")) {
			jumper = BraretecAssetLibrary.getAnimation("GoofyDoofyJumps", false);
		} else if (name.equals("Old Jack")) {
			jumper = BraretecAssetLibrary.getAnimation("OldJackJumps", false);
		}

		else if (name.equals("Blue-Eyes")) {
			jumper = BraretecAssetLibrary.getAnimation("BlueEyesJumps", false);
		}

		else if (name.equals("Captain Brown")) {
			jumper = BraretecAssetLibrary.getAnimation("CaptainBrownJumps", false);
		} else {
			jumper = BraretecAssetLibrary.getAnimation(name + "Jumps", false);
		}

		behAI.setMode(DaredogsLevel.levelEndCriteria, difficulty);

		// Uses the global game difficulty, not the difficulty field: a game difficulty of 2 gives
		// 2 * 10 + 100 = 120.
		maxHealth = GameProgression.getDifficulty() * 10 + 100;

		SpecialAbility.setCanBeActivated(true);

	}

	public void cleanUp() {
		smoke.cleanup();
	}

	@Override
	protected void draw() {
		animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
	}

	@Override
	protected void draw(float offset, float y, float seethrough) {
		// Tints yellow with the given alpha and draws the animation shifted by the two offsets.
		DrawBuffer.setColor(1, 1, 0, seethrough);
		animation.drawOrderDraw(deltaTime, position.x + offset, position.y + y, scaleX, scaleY, rotation);
	}

	@Override
	protected void die() {
		DogFight.enemyDied++;
		EffectManager.addExplosion(position.x, position.y);
		EffectManager.addPlaneExplosion(position.x, position.y);
		// The jumper starts at the wreck's position with the plane's current speed.
		parajumper = EffectManager.addJumper(getJumper(), position, movement.getSpeed());

		// The ability stays blocked until respawn() or a new enemy's initCommon enables it again.
		SpecialAbility.setActive(false);
		SpecialAbility.setCanBeActivated(false);

	}

	public Enemy copy() {
		return new Enemy(this);
	}

	public void setMedikitLocation(Vector2 new_location) {
	}

	public String getName() {
		return name;
	}

	/**
	 * Releases both animations, the weapon and the smoke, unlike cleanUp, which only cleans up the
	 * smoke.
	 */
	public void dispose() {
		animation.releaseAsset();
		jumper.releaseAsset();
		weapon.dispose();
		smoke.dispose();
	}

	@Override
	protected void respawn() {
		// Resets the unit first, then places it at the level's enemy start, then clears the AI
		// state.
		reset();
		setStart(DaredogsLevel.enemyStartX, DaredogsLevel.enemyStartY);
		resetAi();
		SpecialAbility.setCanBeActivated(true);

	}

	@Override
	public BraretecAnimation getJumper() {
		return jumper;
	}

	public void tryTofollowBone(Entity bone) {
		behAI.tryTofollowBone(bone);
	}

	public void resetAi() {
		behAI.reset();

	}

	@Override
	public void resetPlayerCustom() {
		resetAi();
	}

	@Override
	protected void updateWeapons(float deltatime) {
		// The AI steers and sets the shooting flag before the weapon updates and is turned to the
		// unit's rotation.
		behAI.update(deltatime);
		weapon.update(deltatime);
		weapon.rotatePosition(rotation);

	}

	@Override
	protected void flipWeapons() {
		// Keeps the weapon's orientation in step with the unit whenever it flips.
		weapon.setLastRotation(rotation);
		weapon.setFlipped(flipped);
	}

	@Override
	protected void updateUnitSounds(float deltatime) {
	}

}
