/*
 * Pins a pirate ship to the left edge of the camera and fires mines from a cannon on a random
 * timer. On each update it draws the ship and advances the cannon and the mine weapon. It counts
 * down the shot and berserk timers, fires when the shot timer has expired and the revenge rabbit
 * is in position, then rerolls the interval. The launch velocity comes from outside through
 * setProjectileVelocity and must be set before update for that frame's shot.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.weapons.HindenBurgCannon;
import fi.braretec.daredogs.items.weapons.Mine;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class PirateShipFront extends Entity{
	
	/**
	 * Static and reassigned by every constructor, so it always holds the cannon of the most
	 * recently built ship.
	 */
	public static HindenBurgCannon pirateShipCannon;
	
	private float shootInterval;
	private BraretecAnimation pirateShipFront = BraretecAssetLibrary.getAnimation("pirateShipFront",false);
	private Rectangle pirateShipFrontRectangle;
	
	private final Mine mineWeapon;
	private final Vector2 projectileFireVelocity;
	private float berserkTimer;
	private boolean inBerserkMode;
	public PirateShipFront() {
		
		
		pirateShipFrontRectangle = new Rectangle(0, 0, 100, 100);
		this.setBShape(pirateShipFrontRectangle);
		mineWeapon = new Mine(15);
		// The cannon launches the mine weapon, which is why update advances both of them each
		// frame.
		pirateShipCannon = new HindenBurgCannon(mineWeapon);
		projectileFireVelocity = new Vector2(300, 300);
		berserkTimer = 0;
		inBerserkMode = true;
	}
	

	public void update(float deltatime) {
		updateDeltaTime(deltatime);
		pirateShipFront.drawOrderDraw(deltaTime, DaredogsLevel.cameraLeft-10, position.y, 1, 1, 0);
		pirateShipCannon.update(deltatime);
		mineWeapon.update(deltatime);
		position.x = DaredogsLevel.cameraLeft-10;
		
		shootInterval-=deltatime;
		berserkTimer -= deltatime;
		
		// When the rabbit is not in position the shot is skipped, but the interval below is still
		// rerolled.
		if(shootInterval <= 0 && PiratesRevenge.revengeRabbit.inPosition()){
			pirateShipCannon.fire(position, projectileFireVelocity);
		}
		
		// Berserk mode rerolls within 0.2s and normal mode within 2s; berserk ends at the first
		// reroll where berserkTimer has reached zero, and then the timer is set to 3.
		if(!inBerserkMode && shootInterval <= 0){
			shootInRandomInterval(2.0f);
		}else if(inBerserkMode && shootInterval <= 0){
			shootInRandomInterval(0.2f);
			if(berserkTimer <= 0){
				inBerserkMode = false;
				berserkTimer = 3;
			}
		}
	}
	
	public void shootInRandomInterval(float intervalTime){
		// nextFloat is in [0,1), so the interval lies in [0, intervalTime); for example 0.5 × 2.0
		// gives 1.0s.
		float interval = random.rand.nextFloat()*intervalTime;
		shootInterval = interval;
	}
	
	public boolean berserkCannonMode(){
		return inBerserkMode;
	}
	
	
	public void setProjectileVelocity(float x, float y){
		projectileFireVelocity.x = x;
		projectileFireVelocity.y = y;
	}
	

}
