/*
 * Keeps named music tracks and sound effects and gates their playback by a global level (ON, FX or
 * OFF), which can be saved to and read from shared preferences. One shared instance from
 * getInstance holds the loaded Music and Sound objects by key, the level each music key was last
 * requested under, and the keys that pauseMusic paused. The load methods read "<name>.ogg" assets
 * and must run before playing, pausing or stopping a key, since pauseMusic, stopMusic and the
 * sound play, pause and stop methods expect the key to be loaded. Music plays only when its
 * requested level equals the current one, sounds at any level but OFF, and pauseAll and resumeAll
 * work as a pair.
 */
package com.lordalin.greedyspiders2.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalin.greedyspiders2.enums.SoundsState;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.preferences.SimplePreferences;

public class SoundsPlayer {

	// ===========================================================
	// FIELDS
	// ===========================================================

	private static SoundsPlayer instance = null;

	/**
	 * Stays ON until loadStateConfig, saveStateConfig or setSoundsState changes it.
	 */
	private SoundsState mSoundsState = SoundsState.ON;

	private HashMap<String, Music> mMusicMap;
	/**
	 * Remembers which level each music key was started under, so resumeAllMusic resumes only
	 * tracks whose level matches the current one.
	 */
	private HashMap<String, SoundsState> mMusicStateMap;
	/** Music keys that pauseMusic paused and that nothing has played or resumed since. */
	private HashSet<String> mPausedMusic;
	private HashMap<String, Sound> mSoundsMap;

	// ===========================================================
	// CONSTRUCTOR
	// ===========================================================

	protected SoundsPlayer() {
		this.mMusicMap = new HashMap<String, Music>();
		this.mMusicStateMap = new HashMap<String, SoundsState>();
		this.mPausedMusic = new HashSet<String>();
		this.mSoundsMap = new HashMap<String, Sound>();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SoundsPlayer getInstance() {
		if (SoundsPlayer.instance==null) {
			SoundsPlayer.instance = new SoundsPlayer();
		}

		return SoundsPlayer.instance;
	}

	// ===========================================================
	// GETTER & SETTER
	// ===========================================================

	public SoundsState getSoundsState() {
		return this.mSoundsState;
	}

	public void setSoundsState(final SoundsState pSoundsState) {
		this.mSoundsState = pSoundsState;
	}

	// ===========================================================
	// Methods for Data Storage
	// ===========================================================

	public void loadStateConfig(final Context pCtx) {
		final SharedPreferences prefs = SimplePreferences.getInstance(pCtx);

		// The stored value is the enum name written by saveStateConfig, and ON is used when
		// nothing was saved; valueOf throws IllegalArgumentException if the stored text matches no
		// constant.
		final String strSounds = prefs.getString("SOUNDS_STATE", SoundsState.ON.toString());
		final SoundsState savedSoundsState = SoundsState.valueOf(strSounds);

		// Sets the level on the shared instance, which is this object whenever it came from
		// getInstance.
		SoundsPlayer.getInstance().setSoundsState(savedSoundsState);
	}

	public void saveStateConfig(final Context pCtx, final SoundsState pSoundsState) {
		this.setSoundsState(pSoundsState);

		final SharedPreferences.Editor ePrefs = SimplePreferences.getEditorInstance(pCtx);

		ePrefs.putString("SOUNDS_STATE", pSoundsState.toString());

		ePrefs.commit();
	}

	/**
	 * Cycles the level ON to FX, FX to OFF and OFF to ON, then saves it; for example FX becomes
	 * OFF. Any other current value, such as null, leads to ON.
	 */
	public void shiftAndSaveStateConfig(final Context pCtx) {
		SoundsState soundsState = SoundsState.ON;

		if (this.mSoundsState==SoundsState.ON) {
			soundsState = SoundsState.FX;
		} else if (this.mSoundsState==SoundsState.FX) {
			soundsState = SoundsState.OFF;
		} else if (this.mSoundsState==SoundsState.OFF) {
			soundsState = SoundsState.ON;
		}

		this.saveStateConfig(pCtx, soundsState);
	}

	// ===========================================================
	// Methods for Load / Unload
	// ===========================================================

	/**
	 * Load music
	 * @param pKey
	 * @param pMusic
	 */
	public synchronized void loadMusic(final String pKey, final Music pMusic) {
		// A later load under the same key replaces the earlier map entry.
		this.mMusicMap.put(pKey, pMusic);
	}

	/**
	 * Load music with filename = key
	 * @param pKey
	 * @param pMusicManager
	 * @param pContext
	 */
	public void loadMusic(final String pKey, final MusicManager pMusicManager, final Context pContext) {
		this.loadMusic(pKey, pKey, pMusicManager, pContext);
	}

	public void loadMusic(final String pKey, final String pFileName, final MusicManager pMusicManager, final Context pContext) {
		try {
			// The asset name is pFileName plus ".ogg". On IOException the map is left unchanged,
			// so the key stays absent or keeps its earlier track.
			final Music music = MusicFactory.createMusicFromAsset(pMusicManager, pContext, pFileName + ".ogg");
			this.loadMusic(pKey, music);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void loadMusic(final MusicManager pMusicManager, final Context pContext, final String... pKeys) {
		for (int i = 0; i<pKeys.length; i++) {
			this.loadMusic(pKeys[i], pMusicManager, pContext);
		}
	}

	public synchronized void unloadMusic(final String pKey) {
		if (this.mMusicMap.containsKey(pKey)) {
			// Releases the player before dropping the entry, so the key can no longer be played.
			this.mMusicMap.get(pKey).release();
			this.mMusicMap.remove(pKey);
			// Clears the pause mark, so a track loaded later under this key is not started by
			// resumeAllMusic before playMusic is called for it.
			this.mPausedMusic.remove(pKey);
		}
	}

	public void unloadMusic(final String... pKeys) {
		for (int i = 0; i<pKeys.length; i++) {
			this.unloadMusic(pKeys[i]);
		}
	}

	/**
	 * Load sound
	 * @param pKey
	 * @param pSound
	 */
	public synchronized void loadSound(final String pKey, final Sound pSound) {
		this.mSoundsMap.put(pKey, pSound);
	}

	/**
	 * Load sound with filename = key
	 * @param pKey
	 * @param pSoundManager
	 * @param pContext
	 */
	public void loadSound(final String pKey, final SoundManager pSoundManager, final Context pContext) {
		try {
			// The key doubles as the file name, so the key "jump" loads "jump.ogg".
			final Sound sound = SoundFactory.createSoundFromAsset(pSoundManager, pContext, pKey + ".ogg");
			this.loadSound(pKey, sound);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void loadSounds(final SoundManager pSoundManager, final Context pContext, final String... pKeys) {
		for (int i = 0; i<pKeys.length; i++) {
			this.loadSound(pKeys[i], pSoundManager, pContext);
		}
	}

	public synchronized void unloadSound(final String pKey) {
		if (this.mSoundsMap.containsKey(pKey)) {
			this.mSoundsMap.get(pKey).release();
			this.mSoundsMap.remove(pKey);
		}
	}

	public void unloadSounds(final String... pKeys) {
		for (int i = 0; i<pKeys.length; i++) {
			this.unloadSound(pKeys[i]);
		}
	}

	// ===========================================================
	// Methods for Play / Stop / Pause
	// ===========================================================

	public synchronized void setMusicVolume(final String pKey, final float pLeftVolume, final float pRightVolume) {
		// An unknown key is ignored.
		final Music music = this.mMusicMap.get(pKey);
		if (music!=null) {
			music.setVolume(pLeftVolume, pRightVolume);
		}
	}

	/**
	 * Each short overload fills in defaults: level ON, start at 0 seconds and looping on, unless
	 * the caller gives them.
	 */
	public void playMusic(final String pKey) {
		this.playMusic(pKey, SoundsState.ON);
	}

	public void playMusic(final String pKey, final float pSeekTo, final boolean pLooping) {
		this.playMusic(pKey, SoundsState.ON, pSeekTo, pLooping);
	}

	public void playMusic(final String pKey, final SoundsState pSoundsState, final boolean pLooping) {
		this.playMusic(pKey, pSoundsState, 0, pLooping);
	}

	public void playMusic(final String pKey, final SoundsState pSoundsState) {
		this.playMusic(pKey, pSoundsState, 0, true);
	}

	/**
	 * 
	 * @param pKey
	 * @param pSoundsState
	 * @param pSeekTo SEC
	 * @param pLooping
	 */
	public synchronized void playMusic(final String pKey, final SoundsState pSoundsState, final float pSeekTo, final boolean pLooping) {
		// Plays only on an exact level match, so a track requested at ON stays silent while the
		// level is FX or OFF.
		if (this.mSoundsState==pSoundsState) {
			final Music music = this.mMusicMap.get(pKey);
			if (music!=null) {
				// Converts seconds to milliseconds, so 1.5 becomes 1500; the fraction below one
				// millisecond is cut off.
				music.seekTo((int)(pSeekTo * 1000)); // msec!!!!!!!!
				music.setLooping(pLooping);
				music.play();
				// A playing track is no longer counted as paused, so resumeAllMusic does not
				// resume it a second time.
				this.mPausedMusic.remove(pKey);
			}
		}

		// The requested level is recorded even when nothing played or the key is unknown, and
		// resumeAllMusic compares against it.
		this.mMusicStateMap.put(pKey, pSoundsState);
	}

	public synchronized void pauseMusic(final String pKey) {
		final Music music = this.mMusicMap.get(pKey);
		// Only a playing track is paused and marked, so stopped or finished tracks are never
		// picked up by resumeAllMusic.
		if (!music.isReleased() && music.isPlaying()) {
			music.pause();
			this.mPausedMusic.add(pKey);
		}
	}

	public synchronized void pauseAllMusic() {
		// Safe to iterate here because pauseMusic changes only the paused set, not the music map;
		// the lock is reentrant for the nested call.
		for (final String mKey : this.mMusicMap.keySet()) {
			this.pauseMusic(mKey);
		}
	}

	public synchronized void resumeAllMusic() {
		for (final String mKey : this.mMusicMap.keySet()) {
			// A key never passed to playMusic has no recorded level and gets null here.
			final SoundsState sState = this.mMusicStateMap.get(mKey);

			// Only paused tracks go on, each with the looping it was started with; stopped or
			// finished ones stay silent.
			if (this.mSoundsState==sState && this.mPausedMusic.remove(mKey)) {
				final Music music = this.mMusicMap.get(mKey);
				music.resume();
			}
		}
	}

	public synchronized void stopMusic(final String pKey) {
		final Music music = this.mMusicMap.get(pKey);
		// Leaves the pause mark as it is; a track paused earlier is not playing, so it is not
		// stopped here.
		if (music.isPlaying()) {
			music.stop();
		}
	}

	public synchronized void playSound(final String pKey) {
		// Sounds play at both ON and FX and are muted only at OFF, unlike music, which needs an
		// exact level match.
		if (this.mSoundsState!=SoundsState.OFF) {
			final Sound sound = this.mSoundsMap.get(pKey);
			// Resets the loop count to 0 because a previous playSound with a loop count leaves
			// that value on the same Sound object.
			sound.setLoopCount(0);
			sound.play();
		}
	}

	public synchronized void playSound(final String... pKeys) {
		if (this.mSoundsState!=SoundsState.OFF) {
			// Picks one key at random from all given keys; with three keys the index is 0, 1 or 2.
			final int iKey = MathUtils.random(0, pKeys.length - 1);
			final Sound sound = this.mSoundsMap.get(pKeys[iKey]);
			sound.setLoopCount(0);
			sound.play();
		}
	}

	public synchronized void playSound(final String pKey, final int pLoopCount) {
		if (this.mSoundsState!=SoundsState.OFF) {
			final Sound sound = this.mSoundsMap.get(pKey);
			// The loop count stays set on this Sound until another play call sets it again.
			sound.setLoopCount(pLoopCount);
			sound.play();
		}
	}

	/**
	 * Ignores the level, so the sound plays even at OFF.
	 */
	public synchronized void forcePlaySound(final String pKey) {
		final Sound sound = this.mSoundsMap.get(pKey);
		sound.setLoopCount(0);
		sound.play();
	}

	public synchronized void pauseSound(final String pKey) {
		// When OFF nothing is paused; stopSound stops at any level, since forcePlaySound and
		// looping sounds may still be playing.
		if (this.mSoundsState!=SoundsState.OFF) {
			final Sound sound = this.mSoundsMap.get(pKey);
			sound.pause();
		}
	}

	/**
	 * At OFF each pauseSound call does nothing.
	 */
	public synchronized void pauseAllSounds() {
		for (final String sKey : this.mSoundsMap.keySet()) {
			this.pauseSound(sKey);
		}
	}

	public synchronized void resumeAllSounds() {
		// Resumes every loaded sound, not only those that were paused.
		if (this.mSoundsState!=SoundsState.OFF) {
			for (final String sKey : this.mSoundsMap.keySet()) {
				this.mSoundsMap.get(sKey).resume();
			}
		}
	}

	/**
	 * Stops whatever the level is; the key must already be loaded.
	 */
	public synchronized void stopSound(final String pKey) {
		final Sound sound = this.mSoundsMap.get(pKey);
		sound.stop();
	}

	public synchronized void stopAllSounds() {
		for (final String sKey : this.mSoundsMap.keySet()) {
			this.stopSound(sKey);
		}
	}

	// ===========================================================
	// UTILITY
	// ===========================================================

	public void pauseAll() {
		// Music and sounds are paused under two separate lock acquisitions, not as one step.
		this.pauseAllMusic();
		this.pauseAllSounds();
	}

	/**
	 * Music comes back only for tracks that pauseMusic paused and whose recorded level matches the
	 * current one; sounds come back at any level but OFF.
	 */
	public void resumeAll() {
		this.resumeAllMusic();
		this.resumeAllSounds();
	}
}
