/*
 * Radio button sprite that shows the sound setting and changes it. A touch-down cycles ON to FX to
 * OFF and back to ON. Each step fades the FX and OFF overlay sprites to match, starts or stops the
 * note particles and the pulse, and hands the new state to the callback given at construction. The
 * current state is always read from SoundsPlayer, both when the sprite is built and in
 * refreshRadio.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.SoundsState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.gfx.MusicFX;
import com.lordalin.greedyspiders2.utils.Tools;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseBackIn;

public class Radio {

	/* --- VARIABLES --- */

	private Sprite mSprite;
	private Sprite mSpriteFx;
	private Sprite mSpriteOff;

	private MusicFX mMusicFx;

	// Our callback for changing SoundState.
	private Callback<SoundsState> mSoundsCallback;

	private VertexBufferObjectManager mVboManager;
	private TexturePackTextureRegionLibrary mTpLib;

	/* --- CONSTRUCTORS ---	 */

	public Radio(float pX, float pY, Callback<SoundsState> pSoundsCallback,
			VertexBufferObjectManager pVboManager) {
		mSoundsCallback = pSoundsCallback;

		// Set VertexBufferObjectManager.
		mVboManager = pVboManager;
		
		// All four regions used below are looked up in this one library.
		mTpLib = TexturePackManager.getInstance().getLibrary("menu_main");
		
		// Create our Sprite
		createSprite(pX, pY);
	}

	/* --- PUBLIC METHODS ---*/
	
	public void createSprite(float pX, float pY) {
		mSprite = new Sprite(pX, pY, mTpLib.get("radio.png"), mVboManager) {
			// Checking if our button is pressed.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the down action changes state, but true is returned for every event, so
				// moves and ups are consumed too.
				if (pSceneTouchEvent.isActionDown()) {
					touchRadio();
				}
				return true;
			}
		};

		final TexturePackerTextureRegion texRegRadioFx = mTpLib.get("radio_fx.png");
		// Each overlay is placed at its region's source offset and is attached as a child of the
		// radio sprite below.
		mSpriteFx = new Sprite(texRegRadioFx.getSourceX(), texRegRadioFx.getSourceY(), texRegRadioFx, mVboManager);
		// Standard alpha blending, so the alpha fades below show as partial transparency.
		mSpriteFx.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		final TexturePackerTextureRegion texRegRadioOff = mTpLib.get("radio_off.png");
		mSpriteOff = new Sprite(texRegRadioOff.getSourceX(), texRegRadioOff.getSourceY(), texRegRadioOff, mVboManager);
		mSpriteOff.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Create a new fx on the fly.
		mMusicFx = new MusicFX(mSprite.getWidth() / 2, Tools.dipToPixel(5F),
				new Color(0.93F, 0.35F, 0.25F), mTpLib.get("musical_note_01.png"), mVboManager);

		// Attach the overlays and the particle system to the radio sprite.
		mSprite.attachChild(mSpriteFx);
		mSprite.attachChild(mSpriteOff);
		mSprite.attachChild(mMusicFx.createParticleSystem());

		// Trigger visual changes to last soundState.
		SoundsState soundsState = SoundsPlayer.getInstance().getSoundsState();
		// Only the overlays that must be hidden get alpha 0 here; the visible one keeps its
		// existing alpha, while refreshRadio sets both overlays explicitly.
		if(soundsState == SoundsState.ON) {
			turnMusicFxOn();
			mSpriteFx.setAlpha(0);
			mSpriteOff.setAlpha(0);
		} else if(soundsState == SoundsState.FX) {
			mSpriteOff.setAlpha(0);
		} else if(soundsState == SoundsState.OFF) {
			mSpriteFx.setAlpha(0);
		}
	}
	
	/**
	 * Snaps straight to the current state without fades, setting both overlays and switching the
	 * music effect in every branch.
	 */
	public void refreshRadio() {
		SoundsState soundsState = SoundsPlayer.getInstance().getSoundsState();

		if (soundsState == SoundsState.ON) {
			mSpriteFx.setAlpha(0);
			mSpriteOff.setAlpha(0);
			turnMusicFxOn();
		} else if (soundsState == SoundsState.FX) {
			mSpriteFx.setAlpha(1);
			mSpriteOff.setAlpha(0);
			turnMusicFxOff();
		} else if (soundsState == SoundsState.OFF) {
			mSpriteFx.setAlpha(0);
			mSpriteOff.setAlpha(1);
			turnMusicFxOff();
		}
	}

	/* --- PRIVATE METHODS ---*/

	private void touchRadio() {
		// Calculate the new soundstate.
		SoundsState soundsState = SoundsPlayer.getInstance().getSoundsState();
		// ON to FX fades the FX overlay in over 0.25 s and stops the effect. FX to OFF swaps the
		// overlays; the effect is already off. OFF to ON fades OFF out; FX is already transparent,
		// and the effect restarts.
		if (soundsState == SoundsState.ON) {
			soundsState = SoundsState.FX;
			mSpriteFx.registerEntityModifier(new FadeInModifier(0.25f));
			turnMusicFxOff();
		} else if (soundsState == SoundsState.FX) {
			soundsState = SoundsState.OFF;
			mSpriteFx.registerEntityModifier(new FadeOutModifier(0.25f));
			mSpriteOff.registerEntityModifier(new FadeInModifier(0.25f));
		} else if (soundsState == SoundsState.OFF) {
			soundsState = SoundsState.ON;
			mSpriteOff.registerEntityModifier(new FadeOutModifier(0.25f));
			turnMusicFxOn();
		}
		
		// Notify the callback of the new soundstate.
		mSoundsCallback.onCallback(soundsState);
	}

	private void turnMusicFxOn() {
		mMusicFx.start();
		// The scale pivot is at the sprite's full height rather than its middle, so the pulse
		// grows away from that edge.
		mSprite.setScaleCenterY(mSprite.getHeight());
		// Loops 1 to 1.02 and back, 0.56 s each way with EaseBackIn, giving one pulse per 1.12 s
		// until turnMusicFxOff clears it.
		mSprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
						new ScaleModifier(0.56f, 1f, 1.02f, EaseBackIn.getInstance()),
						new ScaleModifier(0.56f, 1.02f, 1f, EaseBackIn.getInstance()))));
	}

	private void turnMusicFxOff() {
		// Stop the particle system.
		mMusicFx.stop();
		// Stop the last animation.
		mSprite.clearEntityModifiers();
	}

	/* --- GETTERS & SETTERS ---*/

	public Sprite getSprite() {
		return mSprite;
	}
}
