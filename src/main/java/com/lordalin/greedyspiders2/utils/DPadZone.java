/*
 * Lets a grid of on-screen sprite buttons be driven by D-pad and Enter keys. Each button gets a
 * tinted, enlarged backlight sprite drawn behind it, and the selected cell's backlight is shown
 * only while the static mActivated flag is on. A key down hides the old highlight, moves the
 * selection with moveIntoMatrix, runs any callback for that key and shows the new highlight. Enter
 * or the D-pad centre key sends a touch down to the selected sprite, and the matching key up sends
 * the touch up. Every instance joins a static list, so activateAllZones and deactivateAllZones
 * switch highlighting for all zones together.
 */
package com.lordalin.greedyspiders2.utils;

import android.util.Pair;
import android.view.KeyEvent;

import com.lordalin.greedyspiders2.extras.TexturePackManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;

public class DPadZone {

	/**
	 * Shared by all zones: while false, key downs are ignored and backlight visibility is not
	 * changed.
	 */
	public static boolean mActivated = false;
	/**
	 * Run with a null argument at the end of deactivateAllZones.
	 */
	public static Callback<Void> mDeactivateCallback = null;
	
	/**
	 * Every constructed zone is added here so the static activate and deactivate methods can reach
	 * its current backlight.
	 */
	private static ArrayList<DPadZone> mInstances = new ArrayList<DPadZone>();
	/**
	 * Same shape as mDPadButtons; the backlight for a button sits at the same row and column.
	 */
	private Sprite[][] mDPadBacklights;
	/**
	 * One callback per key code; registering a second callback for the same key replaces the
	 * first.
	 */
	private HashMap<Integer, Callback<Pair<Integer, Integer>>> mKeyCallbacks;
	private Sprite[][] mDPadButtons;
	/**
	 * Row of the selected button; mSelJ is its column within that row.
	 */
	public int mSelI;
	public int mSelJ;
	/**
	 * True between a simulated touch down and its touch up; while set, further key downs are
	 * ignored.
	 */
	public boolean mHasDown;

	public DPadZone(Sprite[][] pDPadButtons, int pSelI, int pSelJ) {
		super();
		this.mDPadButtons = pDPadButtons;
		this.mSelI = pSelI;
		this.mSelJ = pSelJ;
		this.mKeyCallbacks = new HashMap<Integer, Callback<Pair<Integer, Integer>>>();

		// Setting Backlight aspects
		this.mDPadBacklights = new Sprite[pDPadButtons.length][];
		// Builds one backlight per button, row by row, so rows of different lengths keep their
		// shape.
		for (int i = 0; i < pDPadButtons.length; i++) {
			mDPadBacklights[i] = new Sprite[pDPadButtons[i].length];
			for (int j = 0; j < pDPadButtons[i].length; j++) {
				Sprite backlight = addBacklight(pDPadButtons[i][j]);
				mDPadBacklights[i][j] = backlight;
				// The initial selection is only made visible if D-pad mode is already on;
				// otherwise activateAllZones shows it later.
				if (i == mSelI && j == mSelJ)
					activateBacklight(backlight);
			}
		}
		
		mInstances .add(this);
	}

	/**
	 * Visibility is only changed while the mode is on, so the selection can move without showing
	 * anything.
	 */
	private void activateBacklight(Sprite pBacklight) {
		if (mActivated) pBacklight.setVisible(true);
	}

	private void deactivateBacklight(Sprite pBacklight) {
		if (mActivated) pBacklight.setVisible(false);
	}

	/**
	 * Requires pSprite to already have a parent, because the backlight is attached to that parent.
	 */
	private Sprite addBacklight(Sprite pSprite) {
		
		TexturePackerTextureRegion trBacklight = TexturePackManager.getInstance().getLibrary("menu_main").get("backlight.png");
		
		// Z-index 2 for the button and 1 for the backlight, followed by sortChildren, so the
		// backlight draws behind the button.
		pSprite.setZIndex(2);
		Sprite backlight = new Sprite(0, 0, trBacklight, pSprite.getVertexBufferObjectManager());
		backlight.setZIndex(1);
		backlight.setColor(new Color(0.63f, 0.76f, 0.89f));
		pSprite.getParent().attachChild(backlight);
		pSprite.getParent().sortChildren();
		backlight.setPosition(pSprite.getX(), pSprite.getY());
		backlight.setWidth(pSprite.getWidth());
		backlight.setHeight(pSprite.getHeight());
		backlight.setScaleCenter(backlight.getWidth()/2f, backlight.getHeight()/2f);
		// Scaling by 1.3 around the centre makes the glow stick out on every side; for example, a
		// 100x40 button gets a 130x52 backlight centred on it.
		backlight.setScale(1.3f);
		backlight.setVisible(false);
		
		return backlight;
	}
	
	/**
	 * A null array on either side returns the other array unchanged; otherwise the result holds
	 * pFirst's elements followed by pSecond's.
	 */
	private static Sprite[] concat(Sprite[] pFirst, Sprite[] pSecond) {
		if (pFirst == null) return pSecond;
		if (pSecond == null) return pFirst;
		
		Sprite[] result = new Sprite[pFirst.length + pSecond.length];
		System.arraycopy(pFirst, 0, result, 0, pFirst.length);
		System.arraycopy(pSecond, 0, result, pFirst.length, pSecond.length);
		
		return result;
	}
	
	/**
	 * Throws when from > to. If to runs past the end of original, the tail is left null; for
	 * example, length 3 with from 1 and to 5 gives 4 slots, of which 2 are copied.
	 */
	public static Sprite[] copyOfRange(Sprite[] original, int from, int to) {
		Sprite[] result = null;
		int newLength = to - from;
		if (newLength < 0)
			throw new IllegalArgumentException(from + " > " + to);
		result = new Sprite[newLength];
		System.arraycopy(original, from, result, 0,
				Math.min(original.length - from, newLength));
		return result;
	}

	/**
	 * Prepends buttons to row pSelI and adds backlights for them. Because concat puts the new ones
	 * first, indices 0 to n-1 are the new buttons.
	 */
	public void mergeAtFirst(int pSelI, Sprite[] pNewDPadButtons) {
		
		// Concat arrays
		mDPadButtons[pSelI] = concat(pNewDPadButtons, mDPadButtons[pSelI]);
		
		// Add new Backlights
		Sprite[] newBacklight = new Sprite[pNewDPadButtons.length];
		for (int i = 0; i < pNewDPadButtons.length; i++) {
			newBacklight[i] = addBacklight(mDPadButtons[pSelI][i]);
		}
		mDPadBacklights[pSelI] = concat(newBacklight, mDPadBacklights[pSelI]);
		
		// Moving selector positions
		mSelJ += pNewDPadButtons.length;
	}
	
	/**
	 * Drops the first pQuantity buttons and backlights of the row, then resets the selection to
	 * column 0.
	 */
	public void removeAtFirst(int pSelI, int pQuantity) {
		mDPadButtons[pSelI] = copyOfRange(mDPadButtons[pSelI], pQuantity, mDPadButtons[pSelI].length);
		mDPadBacklights[pSelI] = copyOfRange(mDPadBacklights[pSelI], pQuantity, mDPadBacklights[pSelI].length);

		mSelJ = 0;
	}
	
	public void addKeyCallback(int pKeyCode, Callback<Pair<Integer, Integer>> pCallback) {
		mKeyCallbacks.put(pKeyCode, pCallback);
	}
	
	/**
	 * Order matters: the old highlight is hidden before mSelI and mSelJ change, and the new one is
	 * shown after the callback has seen the new selection.
	 */
	public void onKeyDown(int keyCode) {
		
		if (!mActivated || mHasDown) return;
		
		deactivateBacklight(mDPadBacklights[mSelI][mSelJ]);
		
		Pair<Integer, Integer> newSel = DPadZone.moveIntoMatrix(keyCode, mDPadButtons, mSelI, mSelJ);
		mSelI = newSel.first;
		mSelJ = newSel.second;
		
		if (mKeyCallbacks.containsKey(keyCode)) {
			mKeyCallbacks.get(keyCode).onCallback(newSel);
		}
		
		activateBacklight(mDPadBacklights[mSelI][mSelJ]);
		
		// Enter and centre keys leave the selection unchanged in moveIntoMatrix and instead press
		// the selected button at local point 0,0.
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Get the selected sprite and simulate a touch down on it
			Sprite selSprite = mDPadButtons[mSelI][mSelJ];
			TouchEvent touchEvent = TouchEvent.obtain(0, 0, TouchEvent.ACTION_DOWN, 0, null);
			selSprite.onAreaTouched(touchEvent, 0, 0);
			mHasDown = true;
		}
	}

	public void onKeyUp(int keyCode) {
		if (mActivated && mHasDown) {
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				// Get the selected sprite and simulate a touch up on it
				Sprite selSprite = mDPadButtons[mSelI][mSelJ];
				TouchEvent touchEvent = TouchEvent.obtain(0, 0, TouchEvent.ACTION_UP, 0, null);
				selSprite.onAreaTouched(touchEvent, 0, 0);
				mHasDown = false;
			}
		}
		
		// Because key downs are ignored while the mode is off, the first D-pad press only turns
		// highlighting on when the key is released, without moving or clicking.
		if (!mActivated && isUsingDPad(keyCode)) {
			mActivated = true;
			activateAllZones();
		}
	}
	
	/**
	 * Six key codes count as D-pad input: Enter, centre and the four directions.
	 */
	public static boolean isUsingDPad(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
	}
	
	/**
	 * Moves one step in the key's direction and skips null cells; at an edge, or when only null
	 * cells lie beyond, it stays put, and short rows clamp the column.
	 */
	public static Pair<Integer, Integer> moveIntoMatrix(int keyCode, Object[][] pMatrix, int pSelI, int pSelJ){
		
		// Kept so that hitting an edge, even after skipping some null cells, returns the position
		// the move started from.
		final Pair<Integer, Integer> from = new Pair<Integer, Integer>(pSelI, pSelJ);
		if (pMatrix != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				do {
				
					if (pSelI < pMatrix.length - 1) pSelI++; else return from;
					// Clamps the column to the new row's length; for example, column 4 moving down
					// into a row of 3 cells lands on column 2.
					pSelJ = MathUtils.bringToBounds(0, pMatrix[pSelI].length - 1, pSelJ);
					
				} while (pMatrix[pSelI][pSelJ] == null);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				
				do {
					if (pSelI > 0) pSelI--; else return from;
					pSelJ = MathUtils.bringToBounds(0, pMatrix[pSelI].length - 1, pSelJ);
					
				} while (pMatrix[pSelI][pSelJ] == null);
				
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				
				do {
					if (pSelJ < pMatrix[pSelI].length - 1) pSelJ++; else return from;
					
				} while (pMatrix[pSelI][pSelJ] == null);
				
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

				do {
					if (pSelJ > 0) pSelJ--; else return from;
					
				} while (pMatrix[pSelI][pSelJ] == null);
				
			}
		}
		
		// A null matrix or any other key code returns a pair equal to the input.
		return new Pair<Integer, Integer>(pSelI, pSelJ);
	}
	
	public static void activateAllZones() {
		
		mActivated = true;
		
		for (DPadZone dPadZone: mInstances) {
			// Zones whose selected row or column lies outside the backlight arrays are skipped,
			// such as a row emptied by removeAtFirst.
			if (dPadZone.mSelI < dPadZone.mDPadBacklights.length && dPadZone.mSelJ < dPadZone.mDPadBacklights[dPadZone.mSelI].length)
				dPadZone.activateBacklight(dPadZone.mDPadBacklights[dPadZone.mSelI][dPadZone.mSelJ]);
		}
	}
	
	public static void deactivateAllZones() {
		for (DPadZone dPadZone: mInstances) {
			if (dPadZone.mSelI < dPadZone.mDPadBacklights.length && dPadZone.mSelJ < dPadZone.mDPadBacklights[dPadZone.mSelI].length)
				dPadZone.deactivateBacklight(dPadZone.mDPadBacklights[dPadZone.mSelI][dPadZone.mSelJ]);
		}
		
		// The flag is cleared only after the loop, because deactivateBacklight changes nothing
		// while the flag is false.
		mActivated = false;
		if (mDeactivateCallback != null) mDeactivateCallback.onCallback(null);
	}
}
