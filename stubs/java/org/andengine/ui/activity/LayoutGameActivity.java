/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

/**
 * An activity running a game, whose content is a layout holding the RenderSurfaceView. onCreate
 * makes the engine from onCreateEngineOptions() and sets the content view, fullscreen and in
 * landscape (all the game asks for). The first onResume creates the game: onCreateResources,
 * onCreateScene and onPopulateScene, each step when the previous step's callback is called; then
 * onResumeGame(). The game sets its scenes itself (it hands null to onCreateSceneFinished). Later
 * resumes call onResumeGame(), pauses onPauseGame(); the engine's update loop runs between the two.
 */
public abstract class LayoutGameActivity extends Activity implements IGameInterface {
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private Engine mEngine;
	private boolean mGameCreated;

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = new Engine(this.onCreateEngineOptions().getCamera());
		// AndEngine takes fullscreen and orientation from the EngineOptions; here they are fixed,
		// and the options give only the camera.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		this.setContentView(this.getLayoutID());
		final RenderSurfaceView renderSurfaceView = this.findViewById(this.getRenderSurfaceViewID());
		renderSurfaceView.setEngine(this.mEngine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.mGameCreated) {
			this.onResumeGame();
		} else {
			this.mGameCreated = true;
			this.createGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mEngine.stop();
	}

	private void createGame() {
		try {
			this.onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					LayoutGameActivity.this.createScene();
				}
			});
		} catch (final Exception e) {
			throw rethrow(e);
		}
	}

	private void createScene() {
		try {
			this.onCreateScene(new OnCreateSceneCallback() {
				@Override
				public void onCreateSceneFinished(final Scene pScene) {
					// AndEngine first hands pScene to the engine's setScene; here it is only
					// passed on.
					LayoutGameActivity.this.populateScene(pScene);
				}
			});
		} catch (final Exception e) {
			throw rethrow(e);
		}
	}

	private void populateScene(final Scene pScene) {
		try {
			this.onPopulateScene(pScene, new OnPopulateSceneCallback() {
				@Override
				public void onPopulateSceneFinished() {
					LayoutGameActivity.this.onResumeGame();
				}
			});
		} catch (final Exception e) {
			throw rethrow(e);
		}
	}

	private static RuntimeException rethrow(final Exception pException) {
		return pException instanceof RuntimeException ? (RuntimeException) pException : new RuntimeException(pException);
	}

	/** Starts the engine's update loop. */
	public void onResumeGame() {
		this.mEngine.start();
	}

	/** Stops the engine's update loop. */
	public void onPauseGame() {
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}
}
