/*
 * Flies a RabbitPlane unit after a moving target while dropping mines on a timer. Each update
 * moves the unit, shoots when the shot timer expires, and picks a target: the race leader in RACE
 * mode, otherwise the pirate-mode target point. It then tilts toward the target's height within a
 * band, boosts according to horizontal distance, and draws itself when the player can see it.
 * Subclasses adjust canShoot, canDie, maxY and boost.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.airplanes.RabbitPlane;
import fi.braretec.daredogs.gameAI.behaviour.RaceAI;
import fi.braretec.daredogs.items.weapons.Mine;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class Rabbit extends Unit {

	protected boolean canShoot = true;
    protected boolean canDie = false;
    protected float maxY = 800;
    private Vector2 raceLeaderPosition;
    private float shootTime;
    private final BraretecAnimation rabbit;
	
    public Rabbit(BraretecAnimation rabbitAnimation){
		super(new RabbitPlane(), 10);
		this.rabbit = rabbitAnimation;
		setBShape(new Rectangle(0, 0, 100, 60));
		setWeapon(new Mine(34));
		reset();
	}
	
	/**
	 * The ±20 start is beyond the ±16 clamp in rotateRabbit, so the first update pulls it back to
	 * 16 in size.
	 */
	public void setStartRotation(){
		if(random.getChance()){
			rotation = 20;
		}else{
			rotation = -20;
		}
	}
	
	@Override
	protected void respawn() {}

	@Override
	public void update(float deltatime) {
		updateDeltaTime(deltatime);
		updatePosition(deltatime);
		weapon.update(deltatime);
		this.boostCooldown -= deltatime;
		this.shootTime -= deltatime;
		if(shootTime<0 && canShoot){
			weapon.fire(position, movement.getSpeed());
			// The reload time falls with difficulty: 3 − 0.1×difficulty, so 2s at difficulty 10.
			shootTime = 3 - GameProgression.getDifficulty()*0.1f;
		}
		if(DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.RACE){
			if(RaceAI.playerAhead(DaredogsLevel.enemy.getPositionX())){
				this.raceLeaderPosition = Game.player.getPosition();
			}else{
				this.raceLeaderPosition = DaredogsLevel.enemy.getPosition();
			}			
		}else{
			this.raceLeaderPosition = PiratesRevenge.getTargetCartPosition();
		}
		// Positive when the rabbit is to the right of the target, negative when it is behind it.
		float dist = position.x - raceLeaderPosition.x;
		
		float ydist = raceLeaderPosition.y - this.position.y;
		// Below 200 it always tilts up and above maxY it always tilts down; in between it tilts
		// toward the target's height.
		if(position.y<200){
			rotateRabbit(1);
		}else if(position.y>maxY){
			rotateRabbit(-1);
		}else if(ydist <0){
			rotateRabbit(-1);
		}else{
			rotateRabbit(1);
		}
		boost(dist);
		this.plane.setAltitude(position.y);
		// While canDie is false, health is reset to 100 every frame, so damage never carries over.
		if(!canDie){
			this.health = 100;
		}else{
			if(this.health<=0){
				die();
				respawn();
			}
		}
		
		if(Game.player.inFOV(position)){
			rabbit.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
			weapon.draw(position, scaleX, scaleY);
		}	
	}

	/**
	 * Each call turns by a random amount in [0,1) degrees, reversed when the unit is flipped, and
	 * the result is clamped to ±16.
	 */
	private void rotateRabbit(int i){
		if(!flipped){
			rotation += i*random.rand.nextFloat();
		}else{
			rotation -= i*random.rand.nextFloat();
		}
		if(rotation > 16){
			rotation = 16;
		}else if(rotation < -16){
			rotation = - 16;
		}
	}
	protected void boost(float dist){
		// factor = 4 − dist/100. At 200 behind the target, factor is 6 and the boost is 36. From
		// about 330 ahead up to 1000 nothing happens. Beyond 1000 the boost factor is 0 and the
		// height snaps to 500.
		float factor = 4f-(dist/100);
		if(factor>0.7f){
			speedBoost(factor*factor);
		}else if(dist>1000){
			speedBoost(0);
			this.position.y = 500;
		}
	}
	protected void speedBoost(float factor){
		// The boost is only requested while the plane reports normal speed.
		if(plane.getNormalSpeed()){
			plane.speedBoost(factor,0.2f);
		}
	}
	
	@Override
	protected void updateWeapons(float deltatime) {
		
	}
	@Override
	protected void flipWeapons() {}
	@Override
	protected void updateUnitSounds(float deltatime) {}
	@Override
	protected void draw() {}
	@Override
	protected void draw(float offsetX, float offsetY, float part) {}
	@Override
	public void resetPlayerCustom() {}
	@Override
	protected void die() {}
	
	@Override
	public BraretecAnimation getJumper() {
		return null;
	}
	
	public void dispose(){
		rabbit.releaseAsset();
		this.weapon.dispose();
		this.smoke.dispose();
	}
	public BraretecAnimation getAnimation() {
		return rabbit;
	}
	
}
