/*
 * Frame run mode that advances GameLogic by the frame delta, then renders the world and the GUI.
 */
package fi.braretec.daredogs.runmodes;

import com.badlogic.gdx.Gdx;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.GameLogic;

public class RunGameSingle implements Game.RunMode{
	
	private GameLogic logic;
	private GameGFX gameGfx;
	
	
	public RunGameSingle(GameLogic l, GameGFX g){
		logic = l;
		gameGfx = g;
	}
	
	@Override
	public void run(){
		logic.updateLogic(Gdx.graphics.getDeltaTime());
		gameGfx.render();
		gameGfx.renderGUI();
		
	}
	
	/**
	 * Swaps the logic that later run calls advance.
	 */
	public void setGameLogicThread(GameLogic gameLogicThread){
		logic=gameLogicThread;
	}

}
