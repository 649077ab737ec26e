/*
 * Maintains a set of drifting background clouds, each with one of five animations, a
 * height-derived scale and a horizontal speed. The constructor draws one shared base speed for all
 * clouds, creates the clouds and sorts them by animation index. Each update moves every cloud,
 * queues it for drawing when the player can see it, and moves it back into play once it leaves the
 * level. draw is a separate path that renders straight to a SpriteBatch, keeping clouds at y 400
 * and between x 100 and 900. checkCollision tests a point against each cloud's box and lets that
 * cloud emit a particle.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.physics.Overlap;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class Clouds {
	
	private Array<Cloud> cloudPositions;
	/**
	 * One box shared by all clouds; checkCollision moves its corner onto each cloud in turn, so it
	 * only holds the last cloud tested.
	 */
	private Rectangle bounds = new Rectangle(1,1,1000,150);
	
	private BraretecAnimation cloud1 = BraretecAssetLibrary.getAnimation("cloud1",false);
	private BraretecAnimation cloud2 = BraretecAssetLibrary.getAnimation("cloud2",false);
	private BraretecAnimation cloud3 = BraretecAssetLibrary.getAnimation("cloud3",false);
	private BraretecAnimation cloud4 = BraretecAssetLibrary.getAnimation("cloud4",false);
	private BraretecAnimation cloud5 = BraretecAssetLibrary.getAnimation("cloud5",false);
	
	public Clouds(int count)
	{
		// Unordered array sized to count and typed, so the loops below can index items directly up
		// to size.
		cloudPositions = new Array<Cloud>(false,count,Cloud.class);
		// Base speed in [-100, 100), shared by every cloud; each cloud scales it by its own scaleY
		// and adds a little jitter.
		float xspeed = random.rand.nextFloat()*200-100;
		for (int i=0;i<count;i++)
		{
			// nextInt(5) yields 0 to 4, one per cloud animation.
			Cloud cloud = new Cloud(xspeed,random.rand.nextInt(5));
			cloudPositions.add(cloud);
		}
		// Sorts by animNr through compareTo, so clouds using the same animation sit next to each
		// other.
		cloudPositions.sort();
	}
	
	public void update(float deltatime)
	{
		for (int i=0; i<cloudPositions.size;i++)
		{
			cloudPositions.items[i].update(deltatime);
		}
	}
	
	public void checkCollision(Vector2 positionTest,Vector2 speed, float rotation)
	{
		for (Cloud clouds : cloudPositions)
		{
			// Offsets centre the 1000 by 150 box on the cloud horizontally, with 80 below and 70
			// above its position.
			bounds.lowerLeft.x = clouds.position.x-500;
			bounds.lowerLeft.y = clouds.position.y-80;
			if (Overlap.pointInRectangle(bounds,positionTest))
			{
				clouds.punchThrough(positionTest,speed,rotation);
			}
		}
	}
	
	public void setSpeed(float speed)
	{
		for (int i=0;i<cloudPositions.size;i++)
		{
			cloudPositions.items[i].xSpeed = speed;
			// Higher clouds, which have a larger scaleY, move faster. Here DaredogsLevel.width
			// must be positive, or nextInt throws.
			cloudPositions.items[i].speed.x = cloudPositions.items[i].scaleY * speed;
			cloudPositions.items[i].position.x = DaredogsLevel.cameraLeft + random.rand.nextInt(DaredogsLevel.width);
		}
	}
	
	public void draw(SpriteBatch gamebatch)
	{
		float delta = Gdx.graphics.getDeltaTime();
		for (int i=0;i<cloudPositions.size;i++)
		{
			// Overwrites the height chosen by randomYpos on every frame.
			cloudPositions.items[i].position.y = 400;
			cloudPositions.items[i].stateTime += delta;
			cloudPositions.items[i].position.add(cloudPositions.items[i].speed.x*delta,cloudPositions.items[i].speed.y*delta);
			
			// A cloud moving right re-enters at 100, and any other cloud re-enters at 900.
			if (cloudPositions.items[i].position.x < 100 || cloudPositions.items[i].position.x > 900)
			{
				if (cloudPositions.items[i].speed.x > 0)cloudPositions.items[i].position.x = 100;
				else cloudPositions.items[i].position.x = 900;
				cloudPositions.items[i].randomYpos();
			}
			cloudPositions.items[i].anim.draw(cloudPositions.items[i].stateTime, cloudPositions.items[i].position.x, cloudPositions.items[i].position.y,gamebatch);
		}
	}
	
	private class Cloud implements Comparable<Cloud> 
	{
		/**
		 * Base speed that randomYpos scales by height. Only setSpeed assigns it.
		 */
		public float xSpeed;
		private final int animNr;
		private Vector2 position;
		private Vector2 speed;
		private float scaleY,scaleX;
		private float stateTime;
		private BraretecAnimation anim; 
		private int cooldown;
		
		public Cloud(float xspeed,int type)
		{
			animNr = type;
			// x lies in [0, 1024). randomYpos runs before speed exists, so its null check skips
			// the speed update but still sets scaleY, which the next line needs.
			position = new Vector2(random.rand.nextFloat()*1024,0);
			randomYpos();
			// For example, xspeed 50 and scaleY 0.7 give 35 plus jitter in [-5, 5).
			speed = new Vector2(scaleY*xspeed+random.rand.nextFloat()*10-5,0);
			// A random start time keeps the clouds from animating in step.
			stateTime = random.rand.nextFloat()*10;
			
			switch(type)
			{
			case 0:anim = cloud1;break;
			case 1:anim = cloud2;break;
			case 2:anim = cloud3;break;
			case 3:anim = cloud4;break;
			case 4:anim = cloud5;break;
			default:anim = cloud1;break;
			}
		}
		
		public void punchThrough(Vector2 positionPunch,Vector2 scatterSpeed, float rotation)
		{
			// Fires only when cooldown is not positive, and then sets it to 50.
			if (cooldown <= 0)
			{
				cooldown = 50;
				EffectParticle cloudEffect = EffectManager.effectParticlePool.obtain();
				cloudEffect.reset();
				cloudEffect.x = positionPunch.x;
				cloudEffect.y = positionPunch.y;
				cloudEffect.rotation = rotation;
				cloudEffect.scale = 3;
				// The particle takes on twice the velocity of whatever hit the cloud.
				cloudEffect.speed.x = scatterSpeed.x*2;
				cloudEffect.speed.y = scatterSpeed.y*2;
			}
		}
		
		public void update(float delta)
		{
			stateTime += delta;
			position.add(speed.x*delta,speed.y*delta);
			
			if (Game.player.inFOV(position)) //cloud visible to the player
			{
				// A negative scaleX draws the cloud mirrored.
				anim.drawOrderDraw(stateTime, position.x, position.y,scaleX,scaleY,0);
			}
			else if ((DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.RACE || DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.TUTORIAL) && Math.abs(Game.player.getPositionX()-position.x) > 3000)
			{
				// In race and tutorial levels, a cloud more than 3000 units from the player is
				// moved 1500 to 2499 units ahead in the player's direction of travel. For example,
				// a player at x 2000 moving right puts it between 3500 and 4499.
				if (Game.player.getMovement().getSpeedX() > 0)
				{
					position.x = Game.player.getPositionX()+1500+random.rand.nextInt(1000);
				}
				else
				{
					position.x = Game.player.getPositionX()-1500-random.rand.nextInt(1000);
				}
				randomYpos();
			}
			
			if (position.x < DaredogsLevel.cameraLeft-100 || position.x > DaredogsLevel.width+100)
			{
				// A cloud moving right restarts at -100, and any other cloud restarts just past
				// the right edge of the level.
				if (speed.x > 0)position.x = -100;
				else position.x = DaredogsLevel.width+100;
				randomYpos();
			}
		}

		
		private void randomYpos()
		{
			// ypos lies in [500, 1000), so scaleY lies in [0.2, 1.45). For example, 700 gives
			// (200/400) + 0.2 = 0.7.
			float ypos = random.rand.nextFloat()*500+500;
			scaleY = (ypos-500)/400+0.2f;
			if (random.getChance()) scaleX = scaleY;
			else scaleX = -scaleY;
			position.y = ypos;
			if (speed != null)speed.x = xSpeed*scaleY;
		}



		@Override
		public int compareTo(Cloud o) {
			// Orders clouds by animNr in ascending order.
			return animNr > o.animNr ? 1:(animNr < o.animNr ? -1:0);
		}
	
	}
}
