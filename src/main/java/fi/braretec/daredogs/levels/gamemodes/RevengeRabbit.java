/*
 * Defines a rabbit that cannot shoot but can die, with a stronger motor and lower lift than the
 * base rabbit. When it is killed it explodes, and it respawns at the camera's left edge at height
 * 900 with full health. inPosition reports whether it has pulled far enough ahead while staying
 * above height 400.
 */
package fi.braretec.daredogs.levels.gamemodes;

import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.EffectManager;

public class RevengeRabbit extends Rabbit {

	private boolean inPosition;

	public RevengeRabbit() {
		super(BraretecAssetLibrary.getAnimation("rabbit", false));
		canShoot = false;
		canDie = true;
		maxY = 2000;
		inPosition = false;
		getPlane().setNewMotorForce(300);
		getPlane().getAeroDynamics().setLiftCoefficient(0.04f);
	}

	@Override
	protected void boost(float dist) {

		// The factor falls from 5 at distance 0 toward 1 at 8000, but boosting only happens below
		// 800, so it stays between 4.6 and 5. For example, a distance of 400 gives a factor of
		// 4.8.
		float factor = 5 - (4f * (dist / 8000f));

		if (dist < 800) {
			speedBoost(factor);

		}

		if (dist > 700)
			inPosition = true;
		// This check runs after the distance check, so a low rabbit is never in position whatever
		// its distance.
		if (position.y < 400)
			inPosition = false;
	}

	@Override
	protected void die() {
		inPosition = false;
		EffectManager.addExplosion(position.x, position.y, 1);
	}

	@Override
	protected void respawn() {
		health = 100;
		setPosition(DaredogsLevel.cameraLeft, 900);
	}

	public boolean inPosition() {
		return inPosition;
	}

}
