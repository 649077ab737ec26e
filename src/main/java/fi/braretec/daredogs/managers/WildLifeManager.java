/*
 * Runs the level's sheep and birds, taken from two pools and held in one list inside a single
 * instance made by init. Each update advances every animal, recycles those that report they are
 * finished, and checks the rest against bullets (birds only), the player plane, the enemy plane
 * and, in the Pirates Revenge mode, the cart. A timer adds a bird every two seconds while fewer
 * than six are active, placed by rules that depend on the level's end criteria. The static methods
 * go through that instance, so init must run first, and dispose sets it back to null.
 */
package fi.braretec.daredogs.managers;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.entities.Animal;
import fi.braretec.daredogs.entities.Bird;
import fi.braretec.daredogs.entities.Sheep;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.PiratesRevenge;
import fi.braretec.daredogs.pools.Animalpool;
import fi.braretec.daredogs.random;

public class WildLifeManager {
	
	private static WildLifeManager self;
	
	private final Animalpool.Sheeps sheepPool;
	private final Animalpool.Birds birdPool;
	
	/**
	 * Active animals; the array is unordered, so removing one moves the last animal into the freed
	 * slot.
	 */
	private Array<Animal> animals;
	
	/**
	 * Seconds since the last bird spawn check, reset to 0 each time it passes 2.
	 */
	private float birdTimer;
	/**
	 * Active bird count: raised by both bird spawners and lowered when a bird is recycled, it caps
	 * spawning at six.
	 */
	private int birds;
	
	public WildLifeManager(){
		animals = new Array<Animal>(false, 20, Animal.class);
		Animalpool pool = new Animalpool();
		sheepPool = pool.new Sheeps(10);
		birdPool = pool.new Birds(10);
	}
	
	public void update(float delta){
		for(int i = 0; i < animals.size; i++){
			Animal animal = animals.items[i];
			// A true result means the animal is finished: it leaves the list and goes back to its
			// pool, which for a bird also lowers the count.
			if(animal.updateAnimal(delta)){//remove this animal
				animals.removeValue(animal, true);
				recycle(animal);
				
			}else{
				//birds can be hit by bullets
				if(animal.getType() == Animal.animalType.BIRD){
					BulletManager.checkCollision(animal);
				}
				
				//animals are hit with planes
				if(checkCollisionWithPlane(animal, Game.player));
				else if(checkCollisionWithPlane(animal, DaredogsLevel.enemy));
				else if(DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.PIRATESREVENGE){
					// Reached only when neither plane hit the animal, because each check in the
					// chain runs only if the one before returned false; a cart hit kills the
					// animal.
					if(PiratesRevenge.cartHitByAnimal(animal)){
						animal.kill();
					}
				}
			}
		}
		
		//if on some level there should be birds then here is the timer
		birdTimer += delta;
		// Each time the timer passes 2 seconds there is one spawn check; with six birds already
		// active the turn is skipped, but the timer still resets.
		if(birdTimer > 2f){
			birdTimer = 0f;
			
			//add bird
			if(birds < 6){
				if(DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.PIRATESREVENGE)
					addBirdPiratesRevenge();
				else
					addBird();
			}
				
		}
	}
	
	/**
	 * Pirates Revenge birds start 1000 units right of the camera x, at a height from 600 up to
	 * 1200, with x speed 250 and 100 health, and they count toward the six-bird cap.
	 */
	private void addBirdPiratesRevenge(){
		float posX, posY;
		
		posX = DrawBuffer.getCameraX() + 1000f;
		posY = 600 + 600 * random.rand.nextFloat();
		
		self.birds++;
		Bird bird = self.birdPool.obtain();
		bird.setNewPositionAndSpeed(posX, posY, 250, 0f);
		bird.setBirdSpeed(50, 100, 150);
		bird.setHealth(100);
		self.animals.add(bird);
	}
	
	
	
	/**
	 * Recycles every animal, so each bird also lowers the bird count.
	 */
	private void clearAnimals(){
		while(animals.size > 0){
			recycle(animals.removeIndex(0));
		}
	}
	
	/**
	 * Disposes animals in place, without returning them to a pool or emptying the list.
	 */
	private void disposeAllAnimals(){
		for(int i = 0; i < animals.size; i++){
			Animal animal = animals.items[i];
			animal.dispose();
		}
	}
	
	/**
	 * Height is random from 500 up to 1300. In Hindenheist and Race modes the bird starts 1000
	 * units right of the camera x; otherwise it starts 800 to 1300 units away on the side toward
	 * the level's middle, so with camera x 200 in a 4000-wide level it starts between 1000 and
	 * 1500.
	 */
	private void addBird(){
		float posX, posY;
		
		posX = DrawBuffer.getCameraX();
		posY = 500 + 800 * random.rand.nextFloat();
		
		//get out from view
		if(DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.HINDENHEIST || DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.RACE)
			posX = posX +  1000f;
		else if(posX < DaredogsLevel.width / 2)
			posX += 800 + 500f * random.rand.nextFloat();
		else
			posX -= 800 + 500f * random.rand.nextFloat();
		
		addBird(posX, posY);
	}
	
	
	/**
	 * A dead unit is skipped; on overlap the animal reacts through hitByPlane and true is
	 * returned, which stops the caller's chain of checks.
	 */
	private boolean checkCollisionWithPlane(Animal animal, Unit unit){
		boolean hit = false;
		if(!unit.getDied() && animal.checkCollision(unit.bShape)){
			animal.hitByPlane(unit);
			hit = true;
		}
		return hit;
	}
	
	/**
	 * Only sheep and birds go back to pools, and this is the only place the bird count drops.
	 */
	private void recycle(Animal animal){
		if(animal.getType() ==  Animal.animalType.SHEEP)
			sheepPool.free((Sheep)animal);
		else if(animal.getType() ==  Animal.animalType.BIRD){
			birdPool.free((Bird)animal);
			birds--;
		}
	}
	
	/**
	 * Takes a sheep from the pool, resets it, makes it active and returns it to the caller.
	 */
	public static Sheep obtainSheep(){
		Sheep sheep = self.sheepPool.obtain();
		sheep.reset();
		self.animals.add(sheep);
		return sheep;
	}
	
	/**
	 * The direction is +1 unless posX is in the right half of the level outside Hindenheist and
	 * Race modes, where it is -1. In a 4000-wide level in another mode, posX 3000 gives an x speed
	 * of -400.
	 */
	public static void addBird(float posX, float posY){
		self.birds++;
		int direction;
		if(posX > DaredogsLevel.width / 2f){
			if(DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.HINDENHEIST || DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.RACE)
				direction = 1;
			else
				direction = -1;
		}else
			direction = 1;
		Bird bird = self.birdPool.obtain();
		bird.setNewPositionAndSpeed(posX , posY, 400 * direction, 0f);
		bird.setBirdSpeed(250, 370, 600);
		self.animals.add(bird);
	}
	
	
	public static void init(){
		self = new WildLifeManager();
	}
	
	public static void updateAnimals(float deltatime){
		self.update(deltatime);
	}
	
	public static void dispose(){
		if(self != null){
			self.disposeAllAnimals();
			self = null;
		}
	}
	
	public static void cleanup(){
		if(self != null)
			self.clearAnimals();
	}
	
	public static Array<Animal> getAnimals(){
		return self.animals;
	}
	
	/**
	 * Calculating squared distance so no sqrt needed
	 * @param x
	 * @param y
	 * @param radiusSquared
	 * @param damage
	 */
	public static void checkAnimalsAreaDamage(float x, float y, float radiusSquared, int damage){
		// Pass the radius squared: a 100-unit blast uses 10000, and each animal strictly inside
		// takes the damage once.
		for(Animal animal : self.animals){
			if(animal.getPosition().dst2(x, y) < radiusSquared){
				animal.takeDamage(damage);
			}
		}
	}
}
