package fi.braretec.daredogs.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.levels.DaredogsLevel;

/*
 * MusicManager.java
 * Class to play music on any screen.
 */
public class MusicManager {

	private static Music musicFile;
	private static screenMusic currentlyPlaying;
	/**
	 * This holds the last requested track. It is saved even while music is disabled, so
	 * PlayAndLooping can start it later.
	 */
	private static screenMusic shouldPlaythis;
	
	//Play the music that was used previously
	public static void PlayAndLooping(){
		if(Settings.musicEnabled){
			if(musicFile==null)
				MusicManager.Play(shouldPlaythis);
			else if(!musicFile.isPlaying()){
				musicFile.play();
				musicFile.setLooping(true);
				musicFile.setVolume(Settings.musicVolume);
				}
			}
		}

	//Loops if music is stopped doesn't change it if already playing
	public static void Play(screenMusic playthis){
		
		shouldPlaythis=playthis;//Save the value
		if(Settings.musicEnabled){
			//If the requested music differs from the current one, we need to change the music
			if(playthis != currentlyPlaying){
				//If music is loaded, it stops it and disposes it
				if(musicFile!=null){
					musicFile.stop();
					musicFile.dispose();
				}
				try{//Tries to play music that we want
					musicFile=loadMusic(playthis);
					currentlyPlaying=playthis;
					musicFile.play();
					musicFile.setLooping(true);
					musicFile.setVolume(Settings.musicVolume);
				}catch(GdxRuntimeException e){
					// If loading fails, music stays off. Clearing currentlyPlaying makes the next
					// Play retry the load.
					currentlyPlaying=null;
					musicFile=null;
				}
			}
			else if(!musicFile.isPlaying()){
				musicFile.play();
				musicFile.setLooping(true);
				musicFile.setVolume(Settings.musicVolume);
				}			
		}
		
	}
	
	//Loads Music file
	private static Music loadMusic(screenMusic playthis){
				
		switch(playthis){
			case menu: return Gdx.audio.newMusic(Gdx.files.internal("music/overturetogodsandidols1.ogg"));
			case characterSelect: return Gdx.audio.newMusic(Gdx.files.internal("music/overturetogodsandidols1.ogg"));
			case shop: return Gdx.audio.newMusic(Gdx.files.internal("music/LLS-TheCoffeeBI1.ogg"));
			case news:return Gdx.audio.newMusic(Gdx.files.internal("music/LLS-Fragments2News.ogg"));
			case bossfight: return Gdx.audio.newMusic(Gdx.files.internal("music/MorningBossCutscene.ogg"));
			// The in-game track is supplied by the current game mode, not by a file chosen here.
			case ingamemusic: return DaredogsLevel.gameMode.getGameModeMusic();
			case score: return Gdx.audio.newMusic(Gdx.files.internal("music/FindingHappiness2.ogg"));
			case credits:return Gdx.audio.newMusic(Gdx.files.internal("music/FindingHappiness2.ogg"));
			case tutorial:return Gdx.audio.newMusic(Gdx.files.internal("music/LLS-CrossingLand.ogg"));
			// Any value without its own case plays the menu track.
			default: return Gdx.audio.newMusic(Gdx.files.internal("music/overturetogodsandidols1.ogg"));
				}
	}
	
	//Sets the current music to loop
	public static void SetLooping(){
		if(musicFile != null)
			musicFile.setLooping(true);
	}
	
	//Stops the music if it was playing
	public static void Stop(){
		if(musicFile!=null && musicFile.isPlaying()){
			musicFile.stop();
		}
	}
	
	//Disposes music from memory
	public static void dispose(){
		if(musicFile!=null)
			musicFile.dispose();
		// Clearing both fields makes the next Play reload the track, even the same one.
		musicFile=null;
		currentlyPlaying=null;
	}
	
	//Pauses the music( can be restarted with PlayAndLooping)
	public static void Pause(){
		if(musicFile!= null){
			// The loaded track is kept, so PlayAndLooping resumes it instead of reloading.
			musicFile.pause();
		}
	}

	//Sets music to null at musicmanager init
	public static void initMusic(){
		musicFile=null;
		currentlyPlaying=null;
	}
	
	//Enum for all music in the game(including levels)
	public enum screenMusic{
		menu,
		characterSelect,
		shop,
		news,
		bossfight,
		ingamemusic,
		score,
		credits,
		tutorial
	}
	
}
