/*
 * Plays the game's sound effects through libGDX Sound, applying the on/off switch and global
 * volume from Settings. A single instance, made by initSounds, loads a fixed set of effects up
 * front and keeps a list of extra sounds loaded by path. Each of those is shared and counted, so
 * repeated loads of one path reuse the same Sound until release brings its count to zero. Helpers
 * that reach the fixed effects or the loaded assets read that instance, so initSounds has to run
 * before them, and dispose frees both the fixed effects and every listed asset.
 */
package fi.braretec.daredogs.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Settings;

public class SoundManager {

	/**
	 * Inner class, so each asset is built within the manager instance; creating one loads the file
	 * under sounds/ right away and starts its holder count at 1.
	 */
	public class SoundAsset{
		public final Sound sound;
		public final String path;
		/**
		 * Set once the Sound has been disposed by release or dispose; stopAll skips assets marked
		 * this way.
		 */
		public boolean isDisposed;
		/**
		 * Number of holders sharing this asset, raised by newAsset when a path repeats and lowered
		 * by release.
		 */
		private int dependency;
		
		public SoundAsset(String path){
			this.path = path;
			sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + path));
			dependency = 1;
		}
	}
	
	private static SoundManager self;
	
	/**
	 * Extra sounds loaded by path; each path appears at most once, because newAsset reuses a
	 * matching entry instead of adding another.
	 */
	private Array<SoundAsset> loadedSounds;
	
	private final Sound coinSound;
	private final Sound expSound;
	private final Sound planeexpSound;
	private final Sound buttonSound;
	private final Sound victorySound;
	private final Sound repairSound;
	private final Sound skullSound;
	private final Sound boughtSound;
	private final Sound boneScoreSound;
	private final Sound bumpSound;
	private final Sound bird;
	
	/**
	 * Loads every fixed effect at construction; the bump and button effects read the same file but
	 * are separate Sound objects.
	 */
	public SoundManager(){
		loadedSounds = new Array<SoundAsset>(false, 20, SoundAsset.class);
		coinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/coin.ogg"));
		expSound = Gdx.audio.newSound(Gdx.files.internal("sounds/smcameron_missile-explosion.ogg"));
		planeexpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/dkmedic_explode.ogg"));
		buttonSound = Gdx.audio.newSound(Gdx.files.internal("sounds/gherat_button-master-063.ogg"));
		victorySound = Gdx.audio.newSound(Gdx.files.internal("music/LLS-Victory-SH.ogg"));
		repairSound = Gdx.audio.newSound(Gdx.files.internal("sounds/Powerup89.ogg"));
		skullSound = Gdx.audio.newSound(Gdx.files.internal("sounds/Randomize217.ogg"));
		boughtSound = Gdx.audio.newSound(Gdx.files.internal("sounds/creek23_cha-ching_freesound.ogg"));
		boneScoreSound = Gdx.audio.newSound(Gdx.files.internal("sounds/Pickup_Coin79.ogg"));
		bumpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/gherat_button-master-063.ogg"));
		bird = Gdx.audio.newSound(Gdx.files.internal("sounds/PeacockCall-junglebunny.ogg"));
	}
	
	/**
	 * Linear search by exact path: a match has its count raised and is returned, otherwise a new
	 * asset is loaded and listed. Loading the same path twice gives one asset with a count of 2.
	 */
	private SoundAsset newAsset(String path){
		for(SoundAsset asset : loadedSounds){
			if(asset.path.equals(path)){
				asset.dependency += 1;
				return asset;
			}
		}
		
		SoundAsset newSound = new SoundAsset(path);
		loadedSounds.add(newSound);
		
		return newSound;
	}
	
	public static void initSounds(){
		self = new SoundManager();
	}
	
	/**
	 * Stops and frees every listed asset whatever its count, marking each disposed so later
	 * stopAll calls skip it, then frees the fixed effects.
	 */
	public static void dispose(){
		if(self != null){
			for(SoundAsset asset : self.loadedSounds){
				asset.sound.stop();
				asset.sound.dispose();
				asset.isDisposed = true;
			}
			self.loadedSounds.clear();
			self.buttonSound.dispose();
			self.coinSound.dispose();
			self.expSound.dispose();
			self.planeexpSound.dispose();
			self.victorySound.dispose();
			self.repairSound.dispose();
			self.skullSound.dispose();
			self.boughtSound.dispose();
			self.boneScoreSound.dispose();
			self.bumpSound.dispose();
			self.bird.dispose();
		}
	}
	
	public static long play(Sound sound){
		return play(sound, Settings.soundVolume);
	}
	
	/**
	 * The volume argument is a multiplier on Settings.soundVolume; with sound disabled nothing
	 * plays and 0 is returned in place of a sound id.
	 */
	public static long play(Sound sound, float volume){
		return Settings.soundEnabled ? sound.play(Settings.soundVolume * volume) : 0;
	}
	
	public static long loop(Sound sound){
		return loop(sound, Settings.soundVolume);
	}
	
	/**
	 * Same scaling and 0 result as play, but the sound repeats until it is stopped through its id.
	 */
	public static long loop(Sound sound, float volume){
		return Settings.soundEnabled ? sound.loop(Settings.soundVolume * volume) : 0;
	}
	
	public static void setPitch(Sound sound, long soundId, float pitch){
		sound.setPitch(soundId, pitch);
	}
	
	public static void stop(Sound sound, long soundId){
		sound.stop(soundId);
	}
	
	public static void stopAll(){
		if(self != null)
			for(SoundAsset asset : self.loadedSounds)
				if(!asset.isDisposed)
					asset.sound.stop();
	}
	
	/**
	 * Uses the same Settings.soundVolume scaling as play, so a playing sound's level stays
	 * relative to the global setting.
	 */
	public static void setVolume(Sound sound, long soundId, float volume){
		sound.setVolume(soundId, Settings.soundVolume * volume);
	}
	
	public static boolean soundAvailable(){
		return Settings.soundEnabled;
	}
	
	/**
	 * User has to know when to release this asset
	 */
	public static SoundAsset loadAndGetSoundAsset(String path){
		// Each call counts as one more holder, so every call needs one matching release before the
		// asset is freed.
		return self.newAsset(path);
	}
	
	
	
	
	/**
	 * These helpers play one of the fixed effects when sound is enabled and depend on initSounds
	 * having run.
	 */
	public static void playCoinSound(){ if(Settings.soundEnabled) play(self.coinSound, Settings.soundVolume); }
	public static void playButtonTouchedSound(){ if(Settings.soundEnabled) play(self.buttonSound, Settings.soundVolume); }
	public static void playExplosionSound(){ if(Settings.soundEnabled) play(self.expSound, Settings.soundVolume); }
	public static void playPlaneExplosionSound(){ if(Settings.soundEnabled) play(self.planeexpSound, Settings.soundVolume); }
	public static void playVictorySound(){ if(Settings.soundEnabled) play(self.victorySound, Settings.soundVolume); }
	public static void playRepairSound(){ if(Settings.soundEnabled) play(self.repairSound, Settings.soundVolume); }
	public static void playSkullSound(){ if(Settings.soundEnabled) play(self.skullSound, Settings.soundVolume); }
	public static void playBoughtItem(){ if(Settings.soundEnabled) play(self.boughtSound, Settings.soundVolume); }
	public static void playBumpSound(){if(Settings.soundEnabled); }
	public static void playBoneScore(){ if(Settings.soundEnabled) play(self.boneScoreSound, Settings.soundVolume); }
	public static void playBirdSound(){ if(Settings.soundEnabled) play(self.bird, Settings.soundVolume); }
	
	
	/**
	 * Lowers the count by one; at zero the asset is unlisted, its Sound disposed and the asset
	 * marked disposed, so a later load of the same path reads the file again. With a count of 2,
	 * the first release only drops it to 1.
	 */
	public static void release(SoundAsset weaponSound) {
		weaponSound.dependency -= 1;
		if(weaponSound.dependency == 0){
			self.loadedSounds.removeValue(weaponSound, true);
			weaponSound.sound.dispose();
			weaponSound.isDisposed = true;
		}
	}
	
	/**
	 * Debug listing of each loaded asset's path, holder count and disposed flag to standard
	 * output.
	 */
	public static void printLoadedSounds(){
		System.out.println("SOUNDMANAGER:printing loaded sounds:");
		for(SoundAsset asset : self.loadedSounds)
			System.out.println(asset.path + " dep:" + asset.dependency + " disposed:" + asset.isDisposed);
	}
	
}
