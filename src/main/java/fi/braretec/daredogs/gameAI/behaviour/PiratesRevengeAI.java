/*
 * Chooses decisions for the cart-race levels, trying three actions in priority order. First it
 * pushes the rabbit toward the player's cart when the rabbit is level with the enemy cart. Next it
 * pushes the bird closest to the enemy cart. Otherwise it guards the enemy cart. Each action sets
 * a target and an x limit on the chosen behaviour, then makes that behaviour current.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.PiratesRevenge;
import fi.braretec.daredogs.maths.MathHelp;

public class PiratesRevengeAI extends GameModeAi {
	
	/**
	 * The guard zone reaches this far ahead of the enemy cart in x.
	 */
	private static final float GuardDistance = 600f;
	private final float distance;
	
	
	public PiratesRevengeAI(Behaviour[] behaviors, BehaviourAI.AIDifficulty difficulty)
	{
		super(behaviors, difficulty);
		// This holds the square of GuardDistance, which is 360000.
		distance=GuardDistance*GuardDistance;
	}
	
	@Override
	public void newBehaviour() {
		
		if (killPushRabbit() == false)
		{
			if (pushBird()==false)
			{
				guardCart();
			}
		}
        
        
	}


	/**
	 * The rabbit counts as level with the enemy cart when their y values differ by less than 100.
	 * In that case it is pushed toward the player's cart, with an x limit in direction 1 instead
	 * of the -1 used by the other actions.
	 */
	private boolean killPushRabbit() {
		boolean result = true;
		
		if ( Math.abs( PiratesRevenge.revengeRabbit.getPositionY() - PiratesRevenge.enemyCart.getPositionY()) < 100)
        {
            getFlyToAndPush().setTarget(PiratesRevenge.revengeRabbit.getPosition(), PiratesRevenge.playerCart.getPosition());        
            getFlyToAndPush().setLimitX(PiratesRevenge.revengeRabbit.getPosition(), 1);
            setBehaviour(BehaviourAI.flyToAndPush);
          
        }
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * The flyer guards the enemy cart by hovering around GuardDistance ahead of it.
	 */
	private void guardCart() {
		float xpos; 
	    float ypos;
		
		float distanceX = DaredogsLevel.enemy.getPositionX() - PiratesRevenge.enemyCart.getPositionX();
		// When more than 600 ahead of the cart, the flyer keeps its x and moves 50 in y, down if
		// it is over 400 above the cart and up otherwise. For example, at 700 ahead and 450 above,
		// it moves down 50.
		if (distanceX > GuardDistance)
        {
            
            xpos = DaredogsLevel.enemy.getPositionX(); 
            if (DaredogsLevel.enemy.getPositionY() - PiratesRevenge.enemyCart.getPositionY() > 400)
            {
                ypos = DaredogsLevel.enemy.getPositionY() - 50;
            }
            else
            {
                ypos = DaredogsLevel.enemy.getPositionY() + 50;
            }
        }
        else
        {
            // Within range, the flyer aims at 600 ahead of the cart and eases its y toward 100
            // above the cart using MathHelp.easeIn.
            xpos = PiratesRevenge.enemyCart.getPositionX() + GuardDistance; 
            ypos = DaredogsLevel.enemy.getPositionY() + MathHelp.easeIn(DaredogsLevel.enemy.getPositionY(), PiratesRevenge.enemyCart.getPositionY() + 100);
        }
        
        getFlyToTarget().setTarget(xpos, ypos);
        getFlyToTarget().setLimitX(PiratesRevenge.enemyCart.getPosition(), -1);
        setBehaviour(BehaviourAI.flyToTarget);
	}

	/**
	 * This returns false, so the guard action runs, when there is no bird or when the closest bird
	 * is more than GuardDistance ahead of the enemy cart in x.
	 */
	private boolean pushBird() {
		boolean result = false;
		
		float pushDir = 0;
        boolean myPosYOverBirdY = false;
        boolean pushBirdToPlayerCart = false;
        boolean enemyCartHigherThanPlayerCart = false;
        
        
        Vector2 closestBird = PiratesRevenge.findClosesBirdToCart(PiratesRevenge.enemyCart.getPosition());
        
        if (closestBird != null)
        {
            if (closestBird.x > PiratesRevenge.enemyCart.getPositionX() + GuardDistance)
            {
                
            }
            else
            {
                
                // The flyer counts as over the bird when the bird's y is below the flyer's y.
                if (closestBird.y < DaredogsLevel.enemy.getPositionY())
                {
                    myPosYOverBirdY = true;
                }
                if (PiratesRevenge.enemyCart.getPositionY() > PiratesRevenge.playerCart.getPositionY())
                {
                    enemyCartHigherThanPlayerCart = true;
                }
                
                // Over the bird with the enemy cart higher, or under it with the enemy cart not
                // higher, the bird goes toward the player's cart. Over the bird with the enemy
                // cart not higher, it is pushed by -50 in y. Under the bird with the enemy cart
                // higher, it is pushed by +50.
                if (myPosYOverBirdY == true)           //If over bird
                {
                    if (enemyCartHigherThanPlayerCart == true) 
                    {             
                        pushBirdToPlayerCart = true;
                    }
                    else
                    {
                        pushDir = -50;
                    }
                }
                else
                {
                    if (enemyCartHigherThanPlayerCart == false)
                    {
                        pushBirdToPlayerCart = true;
                    }
                    else
                    {
                        pushDir = 50;
                    }
                    
                }
                
                if (pushBirdToPlayerCart)
                {
                    getFlyToAndPush().setTarget(closestBird, PiratesRevenge.playerCart.getPosition());   
                }
                else
                {
                    getFlyToAndPush().setTarget(closestBird, pushDir);
                    
                }
                getFlyToAndPush().setLimitX(PiratesRevenge.enemyCart.getPosition(), -1);
                setBehaviour(BehaviourAI.flyToAndPush);
                result = true;
                
            }
        }
		
		return result;
	}

	@Override
	public void reset() {
		newBehaviour();

	}

}
