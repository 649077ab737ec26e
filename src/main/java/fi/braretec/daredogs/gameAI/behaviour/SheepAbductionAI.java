/*
 * Chooses the next flight behaviour for a computer-controlled flyer in the sheep-abduction mode,
 * reading shared static state from SheepAbduction and Game.player. newBehaviour is the decision
 * point, and reset simply reruns it. fetchSheep and carryMySheepHome are sub-decisions that each
 * aim one of the two flight behaviours and then activate it with setBehaviour. The two vector
 * fields are scratch space, reused on every distance check instead of allocating new vectors.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.entities.Sheep;
import fi.braretec.daredogs.entities.UFO;
import fi.braretec.daredogs.levels.gamemodes.SheepAbduction;
import fi.braretec.daredogs.random;

public class SheepAbductionAI extends GameModeAi {

	private Vector2 UFOPosition = new Vector2();
	private Vector2 distanceVector = new Vector2();

	public SheepAbductionAI(Behaviour[] behaviors, BehaviourAI.AIDifficulty difficulty) {
		super(behaviors, difficulty);
	}

	@Override
	public void newBehaviour() {
		// A random draw below chanceToFetchSheep makes fetching win outright. Otherwise the checks
		// run in priority order: carry a sheep home, attack a UFO within 400 of the home platform,
		// chase a nearby player who carries a sheep, and finally fall back.
		if (difficulty.chanceToFetchSheep > random.rand.nextFloat()) {
			fetchSheep();
		} else if (SheepAbduction.enemyIsCarryingSheep) {
			carryMySheepHome();
		} else	if (checkIfUFOHarassesMySheep() < 400) {
			getFlyAndShoot().setTarget(SheepAbduction.getUFOPosition());
			setBehaviour(BehaviourAI.flyToAndShoot);

		} else if (checkIfPlayerIsCloseBySqrt() < 600
				&& SheepAbduction.playerIsCarryingSheep) {
			getFlyAndShoot().setTarget(Game.player.getPosition());
			setBehaviour(BehaviourAI.flyToAndShoot);

		} else {
			// The fallback compares the same chance against a fixed 0.5, so difficulties whose
			// chance is above one half fetch a sheep instead of wandering to a random point.
			if (difficulty.chanceToFetchSheep > 0.5f) {
				fetchSheep();
			} else {
				getFlyToTarget().setRandomTarget();
				setBehaviour(BehaviourAI.flyToTarget);

			}
		}

	}

	private void fetchSheep() {
		if (SheepAbduction.enemyIsCarryingSheep) {
			carryMySheepHome();
		} else if (checkIfPlayerIsCloseBySqrt() < 600
				&& SheepAbduction.playerIsCarryingSheep) {
			getFlyAndShoot().setTarget(Game.player.getPosition());
			setBehaviour(BehaviourAI.flyToAndShoot);
		} else {
			Sheep spawnSheep = UFO.seekAspawnSheep();
			if (spawnSheep != null) {
				getFlyToTarget().setTarget(spawnSheep.getPositionX(),
						spawnSheep.getPositionY());
				setBehaviour(BehaviourAI.flyToTarget);
			} else {
				// When no sheep is found, the flyer heads to fixed coordinates instead.
				getFlyToTarget().setTarget(800, 600);
				setBehaviour(BehaviourAI.flyToTarget);
			}
		}
	}

	private void carryMySheepHome() {

		// If the player also carries a sheep and is closer than 400, attacking takes precedence.
		// Otherwise, including whenever the player carries nothing, the target sits 100 higher in
		// y than the home platform.
		if (SheepAbduction.playerIsCarryingSheep) {
			if (checkIfPlayerIsCloseBySqrt() < 400) {
				getFlyAndShoot().setTarget(Game.player.getPosition());
				setBehaviour(BehaviourAI.flyToAndShoot);
			} else {
				getFlyToTarget().setTarget(
						SheepAbduction.enemyPlatform.getPositionX(),
						SheepAbduction.enemyPlatform.getPositionY() + 100);
				setBehaviour(BehaviourAI.flyToTarget);
			}
		} else {
			getFlyToTarget().setTarget(
					SheepAbduction.enemyPlatform.getPositionX(),
					SheepAbduction.enemyPlatform.getPositionY() + 100);
			setBehaviour(BehaviourAI.flyToTarget);
		}

	}

	/**
	 * Returns the plain Euclidean distance from the UFO to the enemy platform. For example, a UFO
	 * at (300,400) with the platform at the origin gives 500, which is above the 400 threshold in
	 * newBehaviour.
	 */
	private double checkIfUFOHarassesMySheep() {
		UFOPosition.x = SheepAbduction.getUFOPositionX();
		UFOPosition.y = SheepAbduction.getUFOPositionY();
		distanceVector.x = UFOPosition.x - SheepAbduction.enemyPlatform.getPositionX();
		distanceVector.y = UFOPosition.y - SheepAbduction.enemyPlatform.getPositionY();
		return Math.sqrt(distanceVector.x*distanceVector.x + distanceVector.y*distanceVector.y );
	}

	@Override
	public void reset() {
		newBehaviour();
	}

}
