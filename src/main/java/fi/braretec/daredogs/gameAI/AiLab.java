/*
 * Runs a headless-style training sandbox for enemy steering: the static update() goes through
 * pointer to drawAndUpdate, which advances the logic and then draws the sprites buffered for
 * rendering. The constructor must run before update(), and makeEnemies() before the first frame,
 * because updateLogic and reset dereference every slot of enemies. Each frame tries Gamespeed
 * fixed logic steps, each gated by timer against freezeTime. The function keys change both values.
 * A round restarts when no enemy is left in the field or after 3000 steps.
 */
package fi.braretec.daredogs.gameAI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.enemies.Enemy;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.drawOrder;
import fi.braretec.daredogs.graphics.shapeRenderer;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.random;

public class AiLab implements InputProcessor
{

	
	/**
	 * Set by the constructor to the last built instance; the static update() dispatches through
	 * it.
	 */
	public static AiLab pointer;
	private SpriteBatch gamebatch;
	private shapeRenderer basicRenderer;
	private OrthographicCamera camera;
	private Matrix4 guiProjection;
	
	private Enemy enemies[];
	
	/**
	 * Real seconds that must pass before a logic step runs; static and 0 by default, so by default
	 * every step runs.
	 */
	public static float freezeTime;
	private float timer;
	
	/**
	 * Number of logic steps attempted per frame.
	 */
	private int Gamespeed;
	
	/**
	 * Counts logic steps since the last reset; bestAliveTime keeps the largest finished count.
	 */
	private int playTime;
	private int bestAliveTime;
	
	public AiLab(int width, int height)
	{
		pointer=this;
		gamebatch= new SpriteBatch();			
		basicRenderer= new shapeRenderer(gamebatch);
		camera=new OrthographicCamera(width, height);
		// The camera starts centred on 0,0; shifting by half the size puts 0,0 at the lower-left
		// corner.
		camera.translate(width/2, height/2, 0);
		camera.update();
		guiProjection=camera.combined.cpy();
		Gamespeed=1;
		
		enemies=new Enemy[1];
		
	}
	
	/**
	 * Each copy starts at the level start point moving right at (200, 0).
	 */
	public void makeEnemies()
	{
		Enemy original=DaredogsLevel.enemy;
		for(int i=0;i<enemies.length;i++)
		{
			enemies[i]=original.copy();
			enemies[i].zeroEndZone();
			enemies[i].reset();
			enemies[i].setPosition( DaredogsLevel.enemyStartX, DaredogsLevel.enemyStartY);
			enemies[i].getMovement().setVelocity(200, 0);
		}
		// Every new Enemy makes itself the level's enemy; the original stays it and flies beside
		// its copies.
		DaredogsLevel.enemy=original;
	}
	
	
	public static void update()
	{
		pointer.drawAndUpdate();
	}
	
	/**
	 * Logic runs first so the draw in the same frame reads the buffer references it advanced.
	 */
	private void drawAndUpdate( )
	{
		DrawBuffer.clearDifference();
		
		updateLogic();
		draw();
	}
	
	private void draw()
	{
		
		// Follows the position stored in the render buffer, which the logic set from the level
		// enemy.
		camera.position.x=DrawBuffer.renderReference.cameraX;
		camera.position.y=DrawBuffer.renderReference.cameraY;
		
		camera.update();
		camera.apply(Gdx.gl10);

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			
		gamebatch.setProjectionMatrix(camera.combined);
		gamebatch.begin();
			
			
		for(drawOrder drawThis : DrawBuffer.renderReference.array)
		{						
			// A region is null while it waits in the load queue, e.g. after the window lost focus;
			// it is skipped as the game's render does.
			if(drawThis.region!=null)
			gamebatch.draw(drawThis.region, drawThis.x, drawThis.y, drawThis.originX, drawThis.originY, drawThis.region.getRegionWidth(), drawThis.region.getRegionHeight(), drawThis.scaleX, drawThis.scaleY, drawThis.rotation);
		}
			
		gamebatch.end();

	}
	
	
	private void updateLogic()
	{
		int steps=Gamespeed;
		timer+=Gdx.graphics.getDeltaTime();
		// Simulation always steps a fixed 0.016 s; real frame time only feeds timer.
		float deltatime=0.016f;
		boolean didRender=false;
		while (steps-->0)
		{
			// Because timer is zeroed on the first step, later steps in the same frame run only
			// when freezeTime is 0. With F3 (0.4) at most one step runs per 0.4 s regardless of
			// Gamespeed, and F5 (100) nearly pauses.
			if(timer>=freezeTime)
			{		
				timer=0;
				didRender=true;
				playTime++;
				// Stays true only if every enemy, the level's and each copy, is out of the field
				// this step.
				boolean alldead=true;
		
				DrawBuffer.resetArrayPointer();
				DrawBuffer.setCameraPos(DaredogsLevel.enemy.getPosition());
				DaredogsLevel.map.updateMap(deltatime);
				DaredogsLevel.map.drawMap(DaredogsLevel.enemy.getPosition());
		
					//popuppien updaten
				PopupManager.updatePopups(deltatime);
				
				
				// Out of the field means below y=0 or past the right edge. Such an enemy is not
				// updated and is scored again on every step while it stays out.
				if (DaredogsLevel.enemy.getPositionY()<0 || DaredogsLevel.enemy.getPositionX()>=DaredogsLevel.width)
				{
					setScore(DaredogsLevel.enemy);
				}
				else
				{
					DaredogsLevel.enemy.update(deltatime);
					PopupManager.checkCollisions(DaredogsLevel.enemy);
					alldead=false;
				}
				for(int i=0;i<enemies.length;i++)
				{
					if (enemies[i].getPositionY()<0 || enemies[i].getPositionX()>=DaredogsLevel.width)
					{
						setScore(enemies[i]);
					}
					else
					{
						enemies[i].update(deltatime);
						PopupManager.checkCollisions(enemies[i]);
						alldead=false;
					}
				}
		
				// The step limit of 3000 is 48 s of simulated time at 0.016 s per step.
				if(alldead||playTime>3000)
				{
					reset();
				}
		
				EffectManager.updateEffects(deltatime);
			DrawBuffer.clearRest();
			}
	
		}
		
		// References advance only when a step ran, so a frame with no step redraws the same
		// buffer.
		if(didRender)
		{
			DrawBuffer.incrementLogicReference();
			DrawBuffer.incrementRenderReference();
		}
	}
	
	private void setScore(Enemy enemy) 
	{
		
	}

	/**
	 * Puts the level enemy and every copy back at the start with a random 0–99 offset on each
	 * axis. It also clears their behaviour AI and records the run length before zeroing it.
	 */
	private void reset()
	{
		DaredogsLevel.resetPopups();
		
		DaredogsLevel.enemy.zeroEndZone();
		DaredogsLevel.enemy.reset();
		DaredogsLevel.enemy.setPosition( DaredogsLevel.enemyStartX+random.rand.nextInt(100), DaredogsLevel.enemyStartY+random.rand.nextInt(100));
		DaredogsLevel.enemy.getMovement().setVelocity(200, 0);
		DaredogsLevel.enemy.behAI.reset();
		
		for(int i=0;i<enemies.length;i++)
		{
			enemies[i].zeroEndZone();
			enemies[i].reset();
			enemies[i].behAI.reset();
			enemies[i].setPosition( DaredogsLevel.enemyStartX+random.rand.nextInt(100), DaredogsLevel.enemyStartY+random.rand.nextInt(100));
			enemies[i].getMovement().setVelocity(200, 0);
		}
		
		if(playTime>bestAliveTime)bestAliveTime=playTime;
		
		playTime=0;
		
	}
	
	
	/**
	 * F3, F4 and F5 set the throttle described on freezeTime. Returning false leaves the key
	 * unconsumed.
	 */
	@Override
	public boolean keyDown(int keycode) 
	{
		if(keycode==Keys.ESCAPE)Game.QUIT=true;
		if(keycode==Keys.F1)Gamespeed=1;
		if(keycode==Keys.F2)Gamespeed=4;
		//speeds 1,4,8,16
		if(keycode==Keys.F3)freezeTime=0.4f;
		if(keycode==Keys.F4)freezeTime=0.0f;
		if(keycode==Keys.F5)freezeTime=100.0f;
		if(keycode==Keys.F6)Gamespeed=8;
		if(keycode==Keys.F7)Gamespeed=16;
		
		return false;
	}

	/**
	 * The remaining input handlers ignore events and do not consume them.
	 */
	@Override
	public boolean keyUp(int keycode) 
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character) 
	{
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) 
	{
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) 
	{
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) 
	{
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) 
	{
		return false;
	}

	@Override
	public boolean scrolled(int amount) 
	{
		return false;
	}

}
