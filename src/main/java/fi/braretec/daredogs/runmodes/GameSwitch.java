/*
 * Runs the switching run mode each frame: outside PAUSE it times ad work, preloading an exit
 * placement once after 10 seconds and requesting an ad every 60 seconds when ads are on. A
 * missing-file flag from the asset library takes over the frame, fetching files on Game.exec and
 * showing a message until every future finishes; otherwise control passes to game.gameSwitch. A
 * static flag and timer rate-limit the more-games screen, and notifications are drawn last each
 * frame.
 */
package fi.braretec.daredogs.runmodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.LibraryVerifier;
import fi.braretec.daredogs.Library.Textplayback;
import fi.braretec.daredogs.Notification;
import fi.braretec.daredogs.Settings;

import java.util.concurrent.Future;

public class GameSwitch implements Game.RunMode {
	
	private static boolean showMoreGames;
	/**
	 * Static and starting at 0, so showMoreGames only takes effect once run has pushed it below
	 * zero; after the screen is shown it is reset to 5 seconds.
	 */
	private static float showMoreGamesTimer;
	
	private float adTimer;
	private final Game game;
	private final Notification notifications;
	private final GameGFX gameGfx;
	
	private boolean fileMissingSeqBegun;
	private Array<Future<Boolean>> futures;
	private Textplayback.State oldState;
	private boolean quitPHloaded;
	
	
	public GameSwitch(Game g, GameGFX gfx){
		game=g;
		gameGfx = gfx;
		notifications = new Notification();
		showMoreGames=false;
	}
	
	@Override
	public void run(){
		if(Game.gameState!=GameState.PAUSE){
			adTimer+=Gdx.graphics.getDeltaTime();
			showMoreGamesTimer-=Gdx.graphics.getDeltaTime();
			// The preload happens once per GameSwitch, because quitPHloaded is never set back to
			// false.
			if(!quitPHloaded&&adTimer>10){
					String placement ;
					if(Settings.showAds()){
						placement="game_exit";
					}else{
						placement="noads_game_exit";
					}
					
					Game.iCPC.preloadPlacement(placement);
				quitPHloaded=true;
				}
					
				
			if(adTimer>60){
				if(Settings.showAds()){
					Game.iCPC.requestAd();						
				}
				adTimer=0;
			}
		}
		
		if(Game.gameState!=GameState.GETREADY){
			BraretecAssetLibrary.processOneFromQueue();
		}
		
		// While the missing-file sequence runs, game.gameSwitch is skipped; it resumes on the
		// frame after all futures finish, once fileMissing has been cleared.
		if(BraretecAssetLibrary.fileMissing && Game.gameState!=GameState.FIXLIBRARY){
			if(!fileMissingSeqBegun){
				oldState = Textplayback.getOldStateAndMakeNew();
				Textplayback.setFont(Assets.white);
				Textplayback.setTaken("Ooops!\nA file is missing...\nFetching", 0.05f, true);
				Textplayback.setSize(500, 4);
				fileMissingSeqBegun=true;
				futures = LibraryVerifier.getMissingFiles(Game.exec);
			}
			boolean allDone=true;
			for(Future<Boolean> f : futures){
				if(!f.isDone()){
					allDone=false;
					break;
				}
			}
			if(allDone){
				if(Settings.writePngs){
				System.out.println("all done");}
				fileMissingSeqBegun = false;
				BraretecAssetLibrary.fileMissing=false;
				Textplayback.setState(oldState);
			}else{
				SpriteBatch batch = GameGFX.self.beginGuiBatching();
				Textplayback.update(Gdx.graphics.getDeltaTime());
				Textplayback.render(450, 450, batch);
				
				GameGFX.self.endBatching();
			}
			
		}else
			game.gameSwitch();
		if(showMoreGames&&showMoreGamesTimer<0){
			Game.iCPC.showMoreGames();
			showMoreGamesTimer=5;
			showMoreGames=false;
		}
		notifications.runNotifications(Gdx.graphics.getDeltaTime(), gameGfx.beginGuiBatching());
		gameGfx.endBatching();
	}
	
	/**
	 * 1000 exceeds both thresholds, so the next non-paused run preloads the exit placement if
	 * still needed, requests an ad when ads are on, and resets the timer.
	 */
	public void loadAd(){
		adTimer=1000;
	}
	
	public static void showMoreGames(){
		
		if(showMoreGamesTimer<0){
			showMoreGames=true;
			if(Settings.globals!=null)
				Settings.globals.incrementMoreGames();
		}
		
		
		
	}
	
	

	
	

}
