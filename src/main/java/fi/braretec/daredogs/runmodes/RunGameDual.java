/*
 * Frame run mode that only renders the world and GUI; each new instance replaces the shared static
 * renderer.
 */
package fi.braretec.daredogs.runmodes;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;

public class RunGameDual implements Game.RunMode{
	
	private static GameGFX gameGfx;
	
	
	public RunGameDual(GameGFX g) {
		gameGfx = g;
	}
	
	@Override
	public void run(){
		gameGfx.render();
		gameGfx.renderGUI();
	}
	
	
}
