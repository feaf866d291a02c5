/*
 * Builds and drives the in-game overlay: a pause button in the top-left corner, a right-edge
 * action panel holding a flap and five action buttons with remaining-count badges, and a
 * full-screen black rectangle used for fades. Calls must go in the order constructor, createHUD,
 * then initPanel, because the selection code reads the button map and badge texts that createHUD
 * fills. setActionType, useAction and goToNextAction keep one selected action and per-action
 * counts in the caller's map, and refreshCounters redraws every button tile and badge from those
 * counts. The slide methods move the panel with MoveXModifier and attach or detach this HUD on the
 * camera, sharing the mFlapOpened flag so a hidden panel comes back in the state it left.
 */
package com.lordalin.greedyspiders2.scenes;

import android.content.res.AssetManager;

import com.lordalin.greedyspiders2.enums.ActionType;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.utils.Configuration;
import com.lordalin.greedyspiders2.utils.Tools;

import java.util.HashMap;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class GamePlayHUD extends HUD {

    /**
     * Serves as both the panel's width and the distance it slides to leave the screen; it is
     * static and not final, so a change affects every instance.
     */
    public static float PANEL_WIDTH = Tools.dipToPixel(65f);
    private TiledSprite mBtnFlap;
    private Rectangle mActionPanelRect;
    private Callback<Void> mPauseCallback;
	/**
	 * Action button sprites keyed by action; tile 0 is off, 1 selected and 2 disabled, as set by
	 * refreshCounters and setActionType.
	 */
	private HashMap<ActionType, TiledSprite> mActionMap;
	private Rectangle mFadeOutRect;
	private TexturePackTextureRegionLibrary mTpLib;
	private BitmapFont mFont;
	private SceneManager mSceneManager;
	private ActionType mSelectedAction;
	/**
	 * Remaining uses per action. This is the caller's own map object, since initPanel stores the
	 * reference without a copy, so useAction's writes are visible to the caller; a missing key
	 * counts as zero.
	 */
	private HashMap<ActionType, Integer> mAllowedActions;
	/**
	 * Whether the panel is meant to be open; hidePanel leaves it unchanged so restorePanel can
	 * return the panel to its earlier state.
	 */
	private boolean mFlapOpened;
	
	public GamePlayHUD(SceneManager pSceneManager, Callback<Void> pPauseCallback) {
		mSceneManager = pSceneManager;
		mFlapOpened = true;
		mPauseCallback = pPauseCallback;
		mTpLib = TexturePackManager.getInstance().getLibrary("gp_hud");
	}
	
	/**
	 * Must run after createHUD, because setActionType reads mActionMap and each action's badge
	 * text. CUT_EDGE becomes the selection only when its count is nonzero or test mode is on;
	 * otherwise the selection stays null.
	 */
	public void initPanel(HashMap<ActionType, Integer> pAllowedActions) {
		mAllowedActions = pAllowedActions;
		
		setActionType(ActionType.CUT_EDGE);
	}
	
	public void createHUD() {
		// actions map
		mActionMap = new HashMap<ActionType, TiledSprite>();
		
		// Touch areas registered last get touches first, so the flap and action buttons on the
		// panel win over the panel rectangle itself.
		setOnAreaTouchTraversalFrontToBack();
        
        setScale(mSceneManager.getScale());
        
        // With binding on, the area that took ACTION_DOWN keeps receiving the move and up events
        // even outside its bounds, which is why the pause and action handlers test contains()
        // before acting on release.
        setTouchAreaBindingOnActionDownEnabled(true);
        
        // font
        String strFontSrc = "fonts/" + Tools.getDefFolder() + "gillSansBold_42.fnt";
        // The font path depends on the folder Tools.getDefFolder returns; the font is released
        // only in unloadResources.
        mFont = new BitmapFont(mSceneManager.getTextureManager(), mSceneManager.getAssets(), strFontSrc, TextureOptions.BILINEAR);
        mFont.load();
        
        
        /****************************************************************************
         * Pause button
         ***************************************************************************/        
        // 
        // create pause button
        ITexture texPauseBtn = mTpLib.get("btn_pause.png").getTexture();
        ITextureRegion[] arRegBtnPause = {mTpLib.get("btn_pause.png"), mTpLib.get("btn_pause_over.png")};
        // Tile 0 is the normal image and tile 1 the pressed image, both on the texture of
        // btn_pause.png.
        final TiledTextureRegion trBtnPause = new TiledTextureRegion(texPauseBtn, arRegBtnPause);
        
        final float btnPauseX = Tools.dipToPixel(5);
		final float btnPauseY = Tools.dipToPixel(5);
        final TiledSprite sBtnPause = new TiledSprite(btnPauseX, btnPauseY, 
				trBtnPause, mSceneManager.getVertexBufferObjectManager());
        
        sBtnPause.setAlpha(.75f);
        
        // 
        // create and attach pause area rect
        final float pauseAreaWidth = trBtnPause.getWidth() + Tools.dipToPixel(15);
		final float pauseAreaHeight = trBtnPause.getHeight() + Tools.dipToPixel(15);
		// The invisible rectangle is 15 dp wider and taller than the button and starts at the
		// screen origin, with the button 5 dp inside, so the touch target is larger than the
		// sprite. Its handler shows the pressed tile on down, reverts when a drag leaves the
		// rectangle, fires the pause callback only when the release lands inside, and consumes
		// every event.
		final Rectangle pauseAreaRect = new Rectangle(0, 0, pauseAreaWidth, pauseAreaHeight, mSceneManager.getVertexBufferObjectManager())
        {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.isActionDown()) {
					sBtnPause.setCurrentTileIndex(1);
				} else if (pSceneTouchEvent.isActionMove() && !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
					sBtnPause.setCurrentTileIndex(0);
				} else if (pSceneTouchEvent.isActionUp()){
					// check if it contains the touch on release
					if (contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
					{
						mPauseCallback.onCallback(null);
					}
					sBtnPause.setCurrentTileIndex(0);
				}
				
				return true;
			}
        };

        pauseAreaRect.setColor(Color.TRANSPARENT);
        pauseAreaRect.attachChild(sBtnPause);
        // add pause button to hud
        attachChild(pauseAreaRect);
        registerTouchArea(pauseAreaRect);
        
        /****************************************************************************
         * Action panel
         ***************************************************************************/
        // create panel background
		final float objPanelRectWidth = PANEL_WIDTH;
		final float objPanelRectHeight = mSceneManager.getScaledScreenHeight();
		// The panel spans the full scaled height, flush against the right edge; this starting x is
		// the open position that getInitialX() returns to the slide methods.
		final float objPanelRectX = mSceneManager.getScaledScreenWidth() - PANEL_WIDTH;
		final float objPanelRectY = 0f;
		final VertexBufferObjectManager vboManager = mSceneManager.getVertexBufferObjectManager();
		mActionPanelRect = new Rectangle(objPanelRectX, objPanelRectY, 
				objPanelRectWidth, objPanelRectHeight, vboManager) {
			
			// Consumes only down and up events, so taps on empty panel space do not reach the
			// scene behind the HUD, while move events return false and pass through.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// consume touch event if was on panel
				return pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionUp();
			}
		};
		
		// set alpha
		mActionPanelRect.setColor(0, 0, 0, .4f);
		attachChild(mActionPanelRect);
		registerTouchArea(mActionPanelRect);
		
		// create fade black out rect
		final float blackOutRectWidth = mSceneManager.getScaledScreenWidth();
		final float blackOutRectHeight = mSceneManager.getScaledScreenHeight();
		final float blackOutRectX = 0f;
		final float blackOutRectY = 0f;
		// Fully opaque at creation and attached after the pause rectangle and the panel, so it
		// covers both until makeBlackOutFx fades it; it is never registered as a touch area, so it
		// does not block touches.
		mFadeOutRect = new Rectangle(blackOutRectX, blackOutRectY, 
				blackOutRectWidth, blackOutRectHeight, vboManager);
		mFadeOutRect.setColor(0f, 0f, 0f, 1f);
		attachChild(mFadeOutRect);
		
		// create flap button
		ITexture texBtnFlap = mTpLib.get(0).getTexture();
		ITextureRegion[] arRegBtnFlap = {mTpLib.get("menu_flap_opened.png"), 
										 	mTpLib.get("menu_flap_closed.png")};
		TiledTextureRegion trBtnFlap = new TiledTextureRegion(texBtnFlap, arRegBtnFlap);
		
		// A negative x places the flap just left of its parent panel, so it stays on screen when
		// the panel slides out by PANEL_WIDTH. Tile 0 is the opened image, tile 1 the closed one.
		final float btnFlapX = -trBtnFlap.getWidth();
		final float btnFlapY = Tools.dipToPixel(5);
		// Only ACTION_DOWN toggles the panel, but every event is consumed, so the following drag
		// and release do not fall through to the panel or the scene.
		mBtnFlap = new TiledSprite(btnFlapX, btnFlapY, trBtnFlap , mSceneManager.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					slidePanel();
				}
				return true;
			}
		};
		mActionPanelRect.attachChild(mBtnFlap);
		registerTouchArea(mBtnFlap);
		
		// Action
		// cut edge
		ITexture texBtnCut = mTpLib.get(0).getTexture();
		// Buttons stack at x 5 dp with y 5, 65, 125, 185 and 245 dp, 60 dp apart; the tile order
		// off, on, disabled matches the indices that refreshCounters and setActionType use.
		ITextureRegion[] arRegCut = {mTpLib.get("menu_cut_edge_off.png"), 
									 mTpLib.get("menu_cut_edge_on.png"),
									 mTpLib.get("menu_cut_edge_disabled.png")};
		TiledTextureRegion trCut = new TiledTextureRegion(texBtnCut, arRegCut);
		addActionButton(ActionType.CUT_EDGE, Tools.dipToPixel(5), Tools.dipToPixel(5), trCut);
		
		// freeze spider
		ITexture texBtnFreeze = mTpLib.get(0).getTexture();
		ITextureRegion[] arRegFreeze = {mTpLib.get("menu_freeze_off.png"),
										mTpLib.get("menu_freeze_on.png"), 
										mTpLib.get("menu_freeze_disabled.png")};
		TiledTextureRegion trFreeze = new TiledTextureRegion(texBtnFreeze, arRegFreeze);
		addActionButton(ActionType.FREEZE_SPIDER, Tools.dipToPixel(5), Tools.dipToPixel(65), trFreeze);
		
		// tesla tower
		ITexture texBtnTesla = mTpLib.get(0).getTexture();
		ITextureRegion[] arRegTesla = {mTpLib.get("menu_tesla_tower_off.png"),
										mTpLib.get("menu_tesla_tower_on.png"), 
										mTpLib.get("menu_tesla_tower_disabled.png")};
		TiledTextureRegion trTesla = new TiledTextureRegion(texBtnTesla, arRegTesla);
		addActionButton(ActionType.TESLA_TOWER, Tools.dipToPixel(5), Tools.dipToPixel(125), trTesla);
		
		// spring trap
		ITexture texBtnTrap = mTpLib.get(0).getTexture();
		ITextureRegion[] arRegTrap = {mTpLib.get("menu_spring_trap_off.png"),
								 	  mTpLib.get("menu_spring_trap_on.png"), 
								 	  mTpLib.get("menu_spring_trap_disabled.png")};
		TiledTextureRegion trTrap = new TiledTextureRegion(texBtnTrap, arRegTrap);
		addActionButton(ActionType.SPRING_TRAP, Tools.dipToPixel(5), Tools.dipToPixel(185), trTrap);
		
		// costume
		ITexture texBtnCost = mTpLib.get(0).getTexture();
		ITextureRegion[] arRegCostume = {mTpLib.get("menu_costume_off.png"),
									  	 mTpLib.get("menu_costume_on.png"), 
									  	 mTpLib.get("menu_costume_disabled.png")};
		TiledTextureRegion trCostume = new TiledTextureRegion(texBtnCost, arRegCostume);
		addActionButton(ActionType.COSTUME_BUG, Tools.dipToPixel(5), Tools.dipToPixel(245), trCostume);
		
		
	}
	
	/**
	 * Null until a setActionType call passes its count check.
	 */
	public ActionType getSelectedAction() {
		return mSelectedAction;
	}
	
	public void setActionType(ActionType pActionType) {
		setActionType(pActionType, false);
	}	
	/**
	 * Switches selection only if the action's count is nonzero (negative included) or test mode is
	 * on; otherwise nothing changes and no sound plays. refreshCounters first returns every button
	 * to off or disabled and greys every badge, then the new action gets tile 1 and a white badge.
	 * Example: with FREEZE_SPIDER at 2 it is selected, while at 0 the previous action stays
	 * highlighted.
	 */
	public void setActionType(ActionType pActionType, boolean pWithSound) {
		// check for actions in cache
		int aRemaining = mAllowedActions.get(pActionType) != null ? mAllowedActions.get(pActionType) : 0;
		if (aRemaining != 0 || Configuration.testMode) {
			// restore normal state for the actual selected action
			refreshCounters();
			
			// select new action
			mSelectedAction = pActionType;
			// put in selected state
			mActionMap.get(mSelectedAction).setCurrentTileIndex(1);
			pActionType.txtRemaining.setColor(1, 1, 1);
			
			if (pWithSound) { SoundsPlayer.getInstance().playSound(mSelectedAction.soundKey); }
		}
	}
	
	/**
	 * Decrements the selected action's count and redraws. Example: 3 becomes 2 and the action
	 * stays selected; 1 becomes 0, which is stored, and selection falls back to CUT_EDGE; a
	 * missing key also yields 0 and the same fallback; a count of 0 or below gives a negative
	 * result, so nothing is stored or redrawn and negative counts never drop.
	 */
	public void useAction() {
		int aCounter = mAllowedActions.get(mSelectedAction) != null ? mAllowedActions.get(mSelectedAction) - 1 : 0;
		
		if (aCounter > 0) {
			// update cache
			mAllowedActions.put(mSelectedAction, aCounter);
			
			// recalculate action state
			setActionType(mSelectedAction);
		} else if (aCounter == 0){
			mAllowedActions.put(mSelectedAction, 0);
			
			// goto cut edge state
			setActionType(ActionType.CUT_EDGE);
		}
	}
	
	/**
	 * Toggles the panel between open and closed over 0.3 s; the closed target is the start x plus
	 * PANEL_WIDTH, which puts the panel's left edge at the screen's right edge.
	 */
	public void slidePanel() {
		// Clearing first lets a tap during a slide reverse it from the current x instead of
		// running two slides on the same entity.
		mActionPanelRect.clearEntityModifiers();
		if (mFlapOpened){
			// flap opened close it
			MoveXModifier moveModifier = new MoveXModifier(.3f, 
				mActionPanelRect.getX(), 
				mActionPanelRect.getInitialX()+PANEL_WIDTH);
			mActionPanelRect.registerEntityModifier(moveModifier);
			mBtnFlap.setCurrentTileIndex(1);
		} else {
			// flap closed open it
			MoveXModifier moveModifier = new MoveXModifier(.3f, 
				mActionPanelRect.getX(), 
				mActionPanelRect.getInitialX());
			mActionPanelRect.registerEntityModifier(moveModifier);
			mBtnFlap.setCurrentTileIndex(0);
		}
		// Amounts to plain negation of the flag.
		mFlapOpened = !mFlapOpened ? true : false;
	}
	
	/**
	 * Forces the panel open whatever mFlapOpened was, re-attaching this HUD to the camera first in
	 * case hidePanel detached it.
	 */
	public void openPanel() {
		mFlapOpened = true;
		getCamera().setHUD(this);
		mActionPanelRect.clearEntityModifiers();
		MoveXModifier moveModifier = new MoveXModifier(.3f, 
				mActionPanelRect.getX(), 
				mActionPanelRect.getInitialX());
			mActionPanelRect.registerEntityModifier(moveModifier);
			mBtnFlap.setCurrentTileIndex(0);
	}
	
	/**
	 * Slides the panel off and then detaches the whole HUD, pause button included, from the
	 * camera, so it is neither drawn nor touched. mFlapOpened is left as it is, so restorePanel
	 * can bring back an open panel.
	 */
	public void hidePanel() {
		mActionPanelRect.clearEntityModifiers();
		if (mFlapOpened) {
			MoveXModifier moveModifier = new MoveXModifier(.3f, 
				mActionPanelRect.getX(), 
				mActionPanelRect.getInitialX()+PANEL_WIDTH,
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Runs only when the slide completes; if another slide method clears the
						// modifier first, the HUD stays attached.
						getCamera().setHUD(null);
					}
				});
				mActionPanelRect.registerEntityModifier(moveModifier);
				mBtnFlap.setCurrentTileIndex(1);
		} else {
			// A closing slide cut short here ends at once, so the panel is fully closed.
			mActionPanelRect.setX(mActionPanelRect.getInitialX()+PANEL_WIDTH);
			// With the panel already closed there is no slide to wait for, so the HUD is detached
			// at once.
			getCamera().setHUD(null);
		}
		
	}
	
	/**
	 * Re-attaches the HUD and slides the panel back only if it was open before hidePanel; a closed
	 * panel stays at its off-screen x with just the flap showing.
	 */
	public void restorePanel() {
		getCamera().setHUD(this);
		mActionPanelRect.clearEntityModifiers();
		if (mFlapOpened) {
			MoveXModifier moveModifier = new MoveXModifier(.3f, 
				mActionPanelRect.getX(), 
				mActionPanelRect.getInitialX());
			mActionPanelRect.registerEntityModifier(moveModifier);
			mBtnFlap.setCurrentTileIndex(0);
		}
		
	}
	
	/**
	 * Walks forward through the ActionType order from the current selection, wrapping after the
	 * last, and stops at the first action that is CUT_EDGE, has a positive count, or is the
	 * current selection again, so the loop ends within one cycle. Example: with the selection at
	 * ordinal 1, ordinal 2 at count 0 and ordinal 3 at count 2, ordinal 3 is chosen with its
	 * sound. Negative counts are skipped, and a non-null selection is required.
	 */
	public void goToNextAction() {
		ActionType[] arActions = ActionType.values();
		int i = 0;
		boolean finish = false;
		
		// get index of selected
		i = mSelectedAction.ordinal();

		while (!finish) {
			// increment index just if there is more
			if (i < arActions.length - 1) i++;
			else i = 0;
			
			int remaining = mAllowedActions.get(arActions[i]) != null ? mAllowedActions.get(arActions[i]) : 0;
			if (arActions[i] == ActionType.CUT_EDGE || 
					remaining > 0 || arActions[i] == mSelectedAction) {
				setActionType(arActions[i], true);
				finish = true;
			}
		}
	}
	
	/**
	 * Builds one action button, stores it in mActionMap, attaches it to the panel and registers
	 * it, then adds the corner badge. The badge Text goes into the enum constant's txtRemaining
	 * field, so it is shared by every HUD instance and replaced on each createHUD call.
	 */
	private void addActionButton(final ActionType pActionType, float pX, float pY, TiledTextureRegion pTiledTexReg) {
		TiledSprite sBtn = new TiledSprite(pX, pY, 
				pTiledTexReg, mSceneManager.getVertexBufferObjectManager())
		{
			// Set only by a down on this button and cleared on the matching release, so a release
			// whose down happened elsewhere is ignored.
			private boolean downOnButton = false;
			
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				boolean touchHandled = true;
				
				// A down is always consumed and arms the button; a move after that down falls
				// through to return true, so the drag stays with this button; a release after that
				// down is consumed and may select; any other event returns false and passes on to
				// touch areas behind it, such as the panel.
				if (pSceneTouchEvent.isActionDown())
				{
					downOnButton = true;
				}
				else if (!downOnButton || !pSceneTouchEvent.isActionMove())
				{
					if (downOnButton && pSceneTouchEvent.isActionUp())
					{
						// Re-tapping the selected action does nothing, and releasing outside the
						// button keeps the current selection.
						if (mSelectedAction != pActionType 
								&& contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
							// if it is down select it
							setActionType(pActionType, true);
						}
						downOnButton = false;
					}
					else
					{
						// release state which was not down
						touchHandled = false;
					}
				}
				
				return touchHandled;
			}
		};
		
		// add button to map
		mActionMap.put(pActionType, sBtn);
		
		// attach button to panel
		mActionPanelRect.attachChild(sBtn);
		registerTouchArea(sBtn);
		

		// attach corner with text
        TexturePackerTextureRegion texRegCorner = mTpLib.get("menu_corner.png");
        // The badge is positioned by the corner region's source x and y from the pack, in the
        // button's local coordinates.
        Sprite cornerSprite = new Sprite(
        		texRegCorner.getSourceX(), 
        		texRegCorner.getSourceY(), 
        		texRegCorner, 
        		mSceneManager.getVertexBufferObjectManager());
		// Starts empty with room for one character; refreshCounters writes the count and greys it,
		// and setActionType turns the selected one white.
		pActionType.txtRemaining = new Text(
				Tools.dipToPixel(2.72f),
				Tools.dipToPixel(-3.780f),
				mFont, "", 1,
				mSceneManager.getVertexBufferObjectManager());
		pActionType.txtRemaining.setScale(.65f);
		cornerSprite.attachChild(pActionType.txtRemaining);
		
        sBtn.attachChild(cornerSprite);
	}
	
	/**
	 * For every ActionType, a count of 0 or a missing key shows tile 2 (disabled) and any other
	 * count tile 0 (off); every badge turns grey, a count of 0 or more is written and shown, and a
	 * negative count hides the whole corner sprite. This relies on each ActionType having a button
	 * from createHUD, because mActionMap.get is used unchecked.
	 */
	public void refreshCounters() {
		for (ActionType a : ActionType.values()) {
			// get the number of actions allowed to change color depending on that
			int remaining = mAllowedActions.get(a) != null ? mAllowedActions.get(a) : 0;
			// remove highlight from selected action
			TiledSprite sAction = mActionMap.get(a);
			if (remaining == 0) {
				sAction.setCurrentTileIndex(2);
			} else {
				sAction.setCurrentTileIndex(0);
			}
			Text txtRemain = a.txtRemaining;
			txtRemain.setColor(.4f, .4f, .4f);
			if (remaining >= 0) {
				txtRemain.setText(String.valueOf(remaining));
				// getParent() is the corner sprite, so visibility applies to both the badge image
				// and its text.
				txtRemain.getParent().setVisible(true);
			} else {
				txtRemain.getParent().setVisible(false);
			}
		}
	}
	
	public void makeBlackOutFx() {
		// Fades the cover from opaque to transparent over 0.5 s, revealing the HUD and the scene
		// beneath; the rectangle stays attached at alpha 0.
		mFadeOutRect.registerEntityModifier(new AlphaModifier(.5f, 1f, 0));
	}
	
	public void makeBlinkFx() {
		// Darkens from half to full black in 0.1 s, then clears to transparent in 0.3 s.
		mFadeOutRect.registerEntityModifier(
				new SequenceEntityModifier(
						new AlphaModifier(.1f, .5f, 1f),
						new AlphaModifier(.3f, 1, 0)
						)
				);
	}
	
	/**
	 * Releases only the font loaded in createHUD; the texture pack regions are not released here.
	 */
	public void unloadResources() {
		mFont.unload();
		
	}
}
