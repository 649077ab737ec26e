/*
 * Base for the player-controlled characters: each wraps an airplane, a plane animation, a jumper
 * animation, a regular weapon and a character-specific special weapon. makePlayer picks the
 * subclass, plane and animations for a Character value. A special shot is requested through
 * shootSpecial and carried out on the next draw, which hands the fired bullet to the subclass's
 * specialAbility. resetPlayerCustom applies bought engine and armor upgrades, and die and respawn
 * move the camera target between the plane and its jumper.
 */
package fi.braretec.daredogs.characters;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.SelectableWeapons;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.airplanes.BravoPlane;
import fi.braretec.daredogs.airplanes.IndiePlane;
import fi.braretec.daredogs.airplanes.RascalPlane;
import fi.braretec.daredogs.airplanes.RonyaPlane;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.Weapon;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.DogFight;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.physics.Rectangle;

public abstract class Player extends Unit {

	private final BraretecAnimation animation, jumper;
	protected BraretecAnimation specialIndicator;

	/**
	 * Set by shootSpecial and consumed once by draw.
	 */
	private boolean fireSpecial;
	protected final Weapon specialWeapon;

	public enum Character {

		Indie, Bravo, Ronya, Rascal;

	}

	public Player(Airplane plane, BraretecAnimation planeAnim,
			BraretecAnimation jumperAnim, Weapon special) {
		super(plane, 15);
		this.specialWeapon = special;
		specialWeapon.setUnit(this);
		animation = planeAnim;
		jumper = jumperAnim;
		bShape = new Rectangle(-40f, -40f, 80f, 80f);
		// Runs before the subclass constructor body, so specialIndicator and the weapon offsets
		// set there are not yet assigned while reset executes.
		reset();

	}
	
	public abstract void setSpecial();
	protected abstract void specialAbility(Bullet b);
	protected abstract void setHealth(float modifier);

	
	public String getPlaneAnimationName(){
		
		return animation.name;
		
	}

	public void dispose() {

		animation.releaseAsset();
		jumper.releaseAsset();
		// specialIndicator must have been set by the subclass, or this throws
		// NullPointerException.
		specialIndicator.releaseAsset();
	}

	@Override
	protected void draw() {

		animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX,
				scaleY, rotation);

		if (fireSpecial) {

			// Cleared before firing, so one shootSpecial request fires the special at most once.
			fireSpecial	= false;

			specialAbility(specialWeapon.fireAndReturnBullet(position,
					movement.getSpeed()));
		}
		specialWeapon.draw(position, scaleX, scaleY);

	}

	@Override
	protected void draw(float offsetX, float offsetY, float alpha) {

		DrawBuffer.setColor(1f, 1f, 0, alpha);
		animation.drawOrderDraw(deltaTime, position.x + offsetX, position.y
				+ offsetY, scaleX, scaleY, rotation);

	}

	@Override
	public Vector2 getPosition() {

		return position;
	}

	/**
	 * True when the point lies strictly inside a box centered on the camera with half-extents 500
	 * by 350 scaled by zoom; at zoom 2, x must fall within 1000 of the camera x. Points on the
	 * edge count as outside.
	 */
	public boolean inFOV(Vector2 posToCheck) {

		float chopx = DrawBuffer.getCameraX();
		float chopy = DrawBuffer.getCameraY();
		float cameraXaxis = 500f * DrawBuffer.getZoom();
		float cameraYaxis = 350f * DrawBuffer.getZoom();

		return posToCheck.x > chopx - cameraXaxis
				&& posToCheck.x < chopx + cameraXaxis
				&& posToCheck.y < chopy + cameraYaxis
				&& posToCheck.y > chopy - cameraYaxis;
	}

	public boolean inFOV(float x, float y) {

		float chopx = DrawBuffer.getCameraX();
		float chopy = DrawBuffer.getCameraY();
		float cameraXaxis = 500f * DrawBuffer.getZoom();
		float cameraYaxis = 350f * DrawBuffer.getZoom();

		return x > chopx - cameraXaxis
				&& x < chopx + cameraXaxis && y < chopy + cameraYaxis
				&& y > chopy - cameraYaxis;
	}

	@Override
	protected void die() {
		EffectManager.addPlaneExplosion(position.x, position.y);
		plane.stopSound();
		DogFight.playerDied++;
		// Keeps the spawned jumper so getCameraPosition can follow it while dead.
		parajumper = EffectManager.addJumper(getJumper(), position,
				movement.getSpeed());
		if (DaredogsLevel.enemy != null) {
			// Resets the enemy AI after each player death, when an enemy exists.
			DaredogsLevel.enemy.behAI.reset();
		}
	}

	public void addGold(int amount, Vector2 pos) {

		PopupManager.addCashText(amount, pos);
		GameProgression.addGold(amount);
		SoundManager.playCoinSound();
	}

	public Vector2 getCameraPosition() {

		// Relies on parajumper having been set by die() whenever died is true.
		return died ? parajumper.getPosition() : position;
	}

	@Override
	protected void respawn() {

		reset();
		setStart(DaredogsLevel.playerStartX, DaredogsLevel.playerStartY);
		Game.steering.resetControlls();
	}

	@Override
	public BraretecAnimation getJumper() {
		return this.jumper;
	}

	/**
	 * Returns null only if value matches no case; each of the four Character values has a case,
	 * and a null value throws NullPointerException at the switch.
	 */
	public static Player makePlayer(Character value) {

		Player player = null;

		switch (value) {

		case Indie:
			player = new Indie(new IndiePlane(), 
					BraretecAssetLibrary.getAnimation("IndiePlane",false),
					BraretecAssetLibrary.getAnimation("IndieJumps",false));
			break;

		case Bravo:
			player = new Bravo(new BravoPlane(), 
					BraretecAssetLibrary.getAnimation("BravoPlane",false),
					BraretecAssetLibrary.getAnimation("BravoJumps",false));
			break;

		case Ronya:
			player = new Ronya(new RonyaPlane(), 
					BraretecAssetLibrary.getAnimation("RonyaPlane",false),
					BraretecAssetLibrary.getAnimation("RonyaJumps",false));
			break;
			
		case Rascal:
			player = new Rascal(new RascalPlane(), 
					BraretecAssetLibrary.getAnimation("RascalPlane",false),
					BraretecAssetLibrary.getAnimation("RascalJumps",false));
			break;
		
		default:
			break;
		}

		return player;

	}

	@Override
	public void resetPlayerCustom() {
		SpecialAbility.setActive(false);
		specialWeapon.reset();
		plane.playSound();
		fireSpecial = false;

		// The upgrade is based on the motor force the plane reports now.
		float force = plane.getMotorForce();
		float engine = 0f;

		// The engine tiers overwrite rather than add, so the highest bought tier wins: force 800
		// with Engine1 and Engine2 bought gives 800*0.15 = 120 extra, 920 in all.
		if (GameProgression.currentGame.itemIsBought(SelectableWeapons.SelectableWeaponType.Engine1.ordinal())) {
			engine = force * 0.1f;
		}
		if (GameProgression.currentGame.itemIsBought(SelectableWeapons.SelectableWeaponType.Engine2.ordinal())) {
			engine = force * 0.15f;
		}
		if (GameProgression.currentGame.itemIsBought(SelectableWeapons.SelectableWeaponType.Engine3.ordinal())) {
			engine = force * 0.2f;
		}

		plane.setNewMotorForce(force + engine);

		// Armor works the same way, with the last bought tier's modifier applied; with no armor
		// bought, setHealth is not called here, so health stays as other code left it.
		if (GameProgression.currentGame.itemIsBought(SelectableWeapons.SelectableWeaponType.Armor1.ordinal()))
			setHealth(1.1f);
		if (GameProgression.currentGame.itemIsBought(SelectableWeapons.SelectableWeaponType.Armor2.ordinal()))
			setHealth(1.15f);
		if (GameProgression.currentGame.itemIsBought(SelectableWeapons.SelectableWeaponType.Armor3.ordinal()))
			setHealth(1.2f);

	}

	public void shootSpecial() {

		fireSpecial = true;

	}

	/**
	 * Both weapons get the same rotation and flip state, so they stay aligned with the plane.
	 */
	@Override
	protected void flipWeapons() {

		weapon.setLastRotation(rotation);
		weapon.setFlipped(flipped);
		specialWeapon.setLastRotation(rotation);
		specialWeapon.setFlipped(flipped);
	}

	@Override
	protected void updateWeapons(float deltatime) {

		weapon.update(deltatime);
		weapon.rotatePosition(rotation);
		specialWeapon.update(deltatime);
		specialWeapon.rotatePosition(rotation);

	}

	@Override
	protected void setWeaponsStartFlipped() {

		super.setWeaponsStartFlipped();
		specialWeapon.rotatePosition(180);
		specialWeapon.setFlipped(flipped);
		specialWeapon.setLastRotation(0);

	}

	public float getWeaponCooldownRatio() {

		return weapon.getCooldownRatio();
	}

	public float getSpecialCooldownRatio() {

		return specialWeapon.getCooldownRatio();
	}

	public Weapon getSpecialWeapon() {

		return specialWeapon;
	}

	public String getSpecialIndicator() {

		return specialIndicator.name;
	}

	@Override
	public void updateUnitSounds(float deltatime) {

		plane.setPitch(deltatime);

	}

	@Override
	protected void shoot() {

		// Fires only on a pending shot request while the noShooting counter is below zero;
		// shooting is cleared after firing, so each request fires once.
		if (shooting && noShooting < 0) {

			if (DaredogsLevel.enemy != null) {

				// Facing angle is the rotation, plus 180 when the plane is flipped.
				float angle2 = rotation;
				if (flipped)
					angle2 += 180;

				float angle1 = MathHelp.getAngleToUnit(position,
						DaredogsLevel.enemy.getPosition());
				float diff = MathHelp.angleDifference(angle1, angle2);

				// Auto-aim works only inside a 20-degree window: an angle difference of 15 is
				// passed as aim correction, while 25 gives none.
				if (Math.abs(diff) < 20)
					weapon.setAimCorrection(diff);
				else
					weapon.setAimCorrection(0);
			} else
				weapon.setAimCorrection(0);

			weapon.fire(position, movement.getSpeed());
			shooting = false;
		}
	}

}
