/*
 * Runs the game simulation on its own thread at about one step per 16 ms, writing each frame's
 * camera, sprite orders and primitives into DrawBuffer for GameGFX to draw. updateLogic does work
 * only while logicCanAdvance is set. It then fills the buffer, advances the logic reference, flips
 * both flags so rendering may take the frame, and requests a render. In RUNGAME it updates the
 * world, entities, managers and controls, resolves collisions and watches for the level end. In
 * MAPENDING it only draws the map and result text until endtimer runs out, then switches to
 * MAPENDED.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.WindowedMean;

import fi.braretec.daredogs.characters.SpecialAbility;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.GameModeStatus;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.managers.WildLifeManager;
import fi.braretec.daredogs.physics.Bumpable;

import java.util.concurrent.TimeUnit;

public class GameLogic implements Runnable {
	/**
	 * When non-zero, each step uses this fixed delta. When zero, the mean of the last five
	 * measured deltas is used instead.
	 */
	private float speed;
	private boolean running = true;
	private WindowedMean deltaTime = new WindowedMean(5);

	public void updateLogic(float deltatime) {
		// Clamps long stalls, so a 0.25 s gap advances the game by only 0.1 s.
		if (deltatime > 0.1) deltatime = 0.1f;


		if (DrawBuffer.logicCanAdvance.get()) {
			// Resets the write position so this frame's orders overwrite the buffer from the
			// start.
			DrawBuffer.resetArrayPointer();
			if (Game.gameState == GameState.RUNGAME) {
				Game.clouds.update(deltatime);
				DaredogsLevel.map.updateMap(deltatime);
				DaredogsLevel.map.drawMap(DrawBuffer.getCameraX(), DrawBuffer.getCameraY());
				DaredogsLevel.enemy.update(deltatime);
				SpecialAbility.update(deltatime);
				SpecialAbility.draw(DaredogsLevel.enemy.getPosition());
				Game.player.update(deltatime);
				WildLifeManager.updateAnimals(deltatime);
				// The camera is set after the player update so it follows the player's new
				// position.
				DrawBuffer.setCameraPos(Game.player.getCameraPosition());
				DaredogsLevel.gameMode.update(deltatime);
				PopupManager.updatePopups(deltatime);
				BulletManager.updateBullets(deltatime);
				// On levels whose camera floor is 0, dropping below y 0 deals 1000 damage.
				if (DaredogsLevel.cameraFloor == 0) {
					if (DaredogsLevel.enemy.position.y < 0) {
						DaredogsLevel.enemy.takeDamage(1000);
					}
					if (Game.player.position.y < 0) {
						Game.player.takeDamage(1000);
					}
				}

				checkCollision(Game.player, DaredogsLevel.enemy);


				PlayerCollisionCheck(Game.player);
				PlayerCollisionCheck(DaredogsLevel.enemy);

				CheckLevelEndCriteria(deltatime);

				EffectManager.updateEffects(deltatime);
				GameModeStatus.update(deltatime);
				Game.ui.CheckTouch();
				Game.steering.update(deltatime);
				Game.weaponsControll.update(deltatime);
			} else if (Game.gameState == GameState.MAPENDING) {
				Game.runMode = Game.gameSwitch;
				Game.clouds.update(deltatime);
				DaredogsLevel.map.drawMap(DrawBuffer.getCameraX(), DrawBuffer.getCameraY());
				DaredogsLevel.gameMode.drawWinOrLoseText();
				EffectManager.updateEffects(deltatime);
				Game.canOpenIngameMenu = false;
				// Holds the camera where it was last rendered while the result is shown.
				DrawBuffer.setCameraPos(DrawBuffer.renderReference.cameraX, DrawBuffer.renderReference.cameraY);
				Game.player.plane.stopSound();
				// CheckLevelEndCriteria set endtimer to 2 on entering MAPENDING, so this phase
				// lasts about 2 seconds of logic time.
				endtimer -= deltatime;
				if (endtimer < 0) {
					Game.gameState = GameState.MAPENDED;
				}

			}
			// Runs after all drawing for the frame is queued and before the buffers swap roles.
			DrawBuffer.clearRest();
			DrawBuffer.incrementLogicReference();
			DrawBuffer.logicCanAdvance.set(false);
			DrawBuffer.renderCanAdvance.set(true);

			// Asks for a render each time a new frame is ready.
			Gdx.graphics.requestRendering();

		}




	}

	/**
	 * Once set, stays true until reset is called.
	 */
	private boolean levelIsEnding = false;
	private float endtimer = 2f;

	@Override
	public void run() {


		System.nanoTime();
		long lastTime = System.nanoTime();
		while (running) {
			long startTime = System.nanoTime();
			// Nanoseconds are converted to seconds before entering the five-sample mean.
			deltaTime.addValue((startTime - lastTime) / 1000000000f);
			lastTime = startTime;
			if (speed != 0) updateLogic(speed);
			else updateLogic(deltaTime.getMean());
			// Targets 16,000,000 ns, or 16 ms, per step. A 5 ms step sleeps for 11 ms; a step over
			// 16 ms does not sleep.
			long sleepTime = 16000000 - (System.nanoTime() - startTime);
			if (sleepTime > 0) {
				try {
					TimeUnit.NANOSECONDS.sleep(sleepTime);
				} catch (InterruptedException e) {
					// An interrupt does not end the loop. Only clearing running through stop does.
					e.printStackTrace();
				}
			}
		}
	}

	private void CheckLevelEndCriteria(float deltaTime) {
		if (!levelIsEnding) {
			levelIsEnding = DaredogsLevel.gameMode.levelIsFinished();
			if (levelIsEnding) {
				if (DaredogsLevel.gameMode.getWinner() == 1) {//if player won
					SoundManager.playVictorySound();
				}
				// The game mode's end delay is counted down in the else branch on later steps.
				endtimer = DaredogsLevel.gameMode.getEndTime();
			}

		} else {
			endtimer -= deltaTime;
			if (endtimer <= 0) {
				// Afterwards endtimer is set back to 2, which the MAPENDING branch of updateLogic
				// then counts down.
				Game.gameSwitch.loadAd();
				endtimer = 2;
				Game.gameState = GameState.MAPENDING;

			}
		}

	}



	private void PlayerCollisionCheck(Unit u) {
		PopupManager.checkCollisions(u);
		BulletManager.checkCollision(u);
	}



	/**
	 * Unlike updateLogic, this runs whether or not logicCanAdvance is set, then hands the frame to
	 * rendering unconditionally.
	 */
	public void updateGetReady(float deltatime) {
		DrawBuffer.resetArrayPointer();
		Game.clouds.update(deltatime);
		DaredogsLevel.map.drawMap(Game.player.position);
		Game.player.update(deltatime);
		DrawBuffer.setCameraPos(Game.player.getPosition());
		BulletManager.updateBullets(deltatime);
		if (DaredogsLevel.enemy != null) DaredogsLevel.enemy.update(deltatime);
		DaredogsLevel.gameMode.update(deltatime);
		DrawBuffer.incrementLogicReference();

		DrawBuffer.logicCanAdvance.set(false);
		DrawBuffer.renderCanAdvance.set(true);

		DrawBuffer.clearRest();


	}

	public synchronized void stop() {

		running = false;
	}

	/**
	 * Clears the level-end state so the next level starts with no pending end.
	 */
	public void reset() {
		levelIsEnding = false;
		endtimer = 2;


	}

	public synchronized boolean getRunning() {
		return running;
	}

	public void setSpeed(float speed) {
		this.speed = speed;


	}


	/**
	 * Both speeds are read before either bump, so each entity is bumped with the other's velocity
	 * from before the collision. Nothing happens unless both have health above 0, and the overlap
	 * is tested from e1's side against e2's shape.
	 */
	public static void checkCollision(Entity e1, Entity e2) {
		if (e1.getHealth() > 0 && e2.getHealth() > 0) {
			if (e1.checkCollision(e2.bShape)) {
				float eSx = e1.getMovement().getSpeedX();
				float eSy = e1.getMovement().getSpeedY();
				float pSx = e2.getMovement().getSpeedX();
				float pSy = e2.getMovement().getSpeedY();
				Bumpable b1 = e1.getBumpable();
				if (b1 != null) b1.bump(pSx, pSy, e2);
				Bumpable b2 = e2.getBumpable();
				if (b2 != null) b2.bump(eSx, eSy, e1);
			}
		}
	}


}
