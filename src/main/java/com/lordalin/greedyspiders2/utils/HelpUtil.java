/*
 * Builds the in-game help overlays and steps them through one-second fade-ins and fade-outs.
 * getHelpLayer picks a builder by HelpKey. Each builder attaches fully transparent sprites from
 * the "gp_help" texture pack and string-resource texts to a fresh layer, stores a table of child
 * indexes per step in the static fields, and resets the step counter. Each later call to
 * nextHelpTrigger walks one row of that table and fades each listed child in or out, depending on
 * whether it is visible at that moment. Because the state is static, only the most recently built
 * layer can be stepped.
 */
package com.lordalin.greedyspiders2.utils;

import android.content.res.Resources;

import com.lordalin.greedyspiders2.enums.HelpKey;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.free.R;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * All members are static, so the sequence state below is shared by every caller rather than held
 * per layer.
 */
public class HelpUtil {
	
	/**
	 * The layer last returned by getHelpLayer. nextHelpTrigger looks its children up by index, so
	 * it must be the same entity the indexes in mFadeIndexes were taken from.
	 */
	private static Entity mLayerEntity; 
	private static int mCurrentIndex; //Current index of fade indexes
	/**
	 * A child listed in two consecutive rows is shown by the first of them and hidden by the
	 * second, because each trigger flips visibility.
	 */
	private static int[][] mFadeIndexes; //Per trigger step, the child indexes whose visibility is toggled

	/**
	 * Returns a new help layer for pKey and makes it the one nextHelpTrigger steps through. Every
	 * child is created with alpha 0, so nothing shows until the first trigger fades in row 0. The
	 * returned entity is not attached to anything here; the caller places it.
	 */
	public static Entity getHelpLayer(Resources res
			, HelpKey pKey
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		
		// Looked up once and passed to every builder, which fetch "help_arrow.png" and
		// "help_circle.png" from it.
		TexturePackTextureRegionLibrary tpLib = TexturePackManager.getInstance().getLibrary("gp_help");		
		mLayerEntity = new Entity();
		
		// A key with no branch returns an empty Entity. mFadeIndexes and mCurrentIndex then keep
		// the values from the previous layer, and triggers would index children this empty entity
		// does not have.
		if(pKey==HelpKey.CUT_EDGE)
			mLayerEntity = getHelpCutEdge(res, tpLib, pFont, pVboManager);		
		else if(pKey==HelpKey.FREEZE_SPIDER)
			mLayerEntity = getHelpFreezeSpider(res, tpLib, pFont, pVboManager);	
		else if(pKey==HelpKey.TESLA_TOWER)
			mLayerEntity = getHelpTeslaTower(res, tpLib, pFont, pVboManager);				
		else if(pKey==HelpKey.SPRING_TRAP)
			mLayerEntity = getHelpSpringTrap(res, tpLib, pFont, pVboManager);				
		else if(pKey==HelpKey.COSTUME_BUG)
			mLayerEntity = getHelpCostumeBug(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.MIDAS_SPIDER)
			mLayerEntity = getHelpMidasSpider(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.ZOOM)
			mLayerEntity = getHelpZoom(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.STARS)
			mLayerEntity = getHelpStars(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.SMARTY_SPIDER)
			mLayerEntity = getHelpSmarty(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.ACTIONS)
			mLayerEntity = getHelpActions(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.COINS)
			mLayerEntity = getHelpCoins(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.EGGY_SPIDER)
			mLayerEntity = getHelpEggy(res, tpLib, pFont, pVboManager);
		else if(pKey==HelpKey.CHECK_NODE)
			mLayerEntity = getHelpCheckNode(res, tpLib, pFont, pVboManager);
		
		return mLayerEntity;
	}
	
	/**
	 * Advances the help sequence by one row. Example for the cut-edge layer: the first call fades
	 * in both arrows and both texts, the second fades out sArrow1 and t1, the third fades out
	 * sArrow2 and t2, and a fourth does nothing.
	 */
	public static void nextHelpTrigger(){
		// No layer with a step table has been built yet, so there is nothing to step.
		if(mFadeIndexes==null)
			return;
		if(mCurrentIndex >= mFadeIndexes.length)
			return;
		
		for(int i = 0; i < mFadeIndexes[mCurrentIndex].length; i++){
			int sIndex = mFadeIndexes[mCurrentIndex][i];
			// getChild uses the position recorded when the layer was built, so attaching or
			// detaching children of the layer afterwards shifts which entity each index reaches.
			IEntity iEntity = mLayerEntity.getChild(sIndex);
			// The choice uses the alpha at call time, so a child still partway through a fade-in
			// (alpha between 0 and 1) is sent to fade out.
			if(iEntity.getAlpha()>0.0f){
				iEntity.registerEntityModifier(new FadeOutModifier(1.0f));
			}
			else{
				iEntity.registerEntityModifier(new FadeInModifier(1.0f));
			}
		}
		// Once mCurrentIndex reaches mFadeIndexes.length, further calls do nothing until a new help
		// layer is built and resets it to 0.
		mCurrentIndex++;
	}
	
	/**
	 * Creates the container for one help layer at the origin. Its setAlpha override sets its own
	 * alpha and then copies the same value onto each direct child. Fading or hiding the whole
	 * layer therefore also overwrites the per-child alphas that nextHelpTrigger uses to choose
	 * between fade-in and fade-out.
	 */
	private static Entity getLayerEntity(){
		return new Entity(0.0f,0.0f){
			@Override
			public void setAlpha(float pAlpha) {
				super.setAlpha(pAlpha);
				for(int i = 0; i <getChildCount();i++){
					IEntity iEntity = getChild(i);
					iEntity.setAlpha(pAlpha);
				}
			}
			
		};
	}
	
	/**
	 * Two arrow-and-caption pairs: the tap hint (sArrow1, t1) and the cut hint (sArrow2, t2). Row
	 * 0 shows all four, row 1 hides the tap pair, and row 2 hides the cut pair.
	 */
	private static Entity getHelpCutEdge(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		
		Entity helpEntity = getLayerEntity();
		final Sprite sArrow1 = new Sprite(Tools.dipToPixel(150)
				, Tools.dipToPixel(85)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		// Every child starts at alpha 0, which is what makes the first trigger that lists it a
		// fade-in.
		sArrow1.setAlpha(0.0f);
		// The pivot is at x 0 and y equal to half the sprite's width, so the 225-degree turn
		// swings the arrow about that point on its left edge rather than about its centre.
		sArrow1.setRotationCenter(0.0f, sArrow1.getWidth()/2);
		sArrow1.setRotation(225);
		helpEntity.attachChild(sArrow1);		
		
		// Words wrap at the given width, with 0 leading and centred lines. t1 and t2 share this
		// one options object.
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(200)
				, 0
				, HorizontalAlign.CENTER);
		final Text t1 = new Text(Tools.dipToPixel(155)
				,Tools.dipToPixel(20)
				, pFont
				, res.getString(R.string.help_tap_string)
				, textOpts
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		final Sprite sArrow2 = new Sprite(Tools.dipToPixel(230)
				, Tools.dipToPixel(117)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow2.setAlpha(0.0f);
		sArrow2.setRotationCenter(0.0f, sArrow2.getWidth()/2);
		// No rotation is set, so this arrow keeps the texture's own orientation; the pivot only
		// matters if a rotation is added later.
		helpEntity.attachChild(sArrow2);
		
		final Text t2 = new Text(Tools.dipToPixel(150)
				,Tools.dipToPixel(190)
				, pFont
				, res.getString(R.string.help_cut)
				, textOpts
				, pVboManager);
		t2.setAlpha(0.0f);
		helpEntity.attachChild(t2);
		
		// getChildIndex is called after every attachChild, so the indexes follow attach order: row
		// 0 is {0,1,2,3}, row 1 is {0,1} and row 2 is {2,3}.
		mFadeIndexes = new int[][]{
				{helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sArrow2),helpEntity.getChildIndex(t2)},
				{helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(t1)},
				{helpEntity.getChildIndex(sArrow2),helpEntity.getChildIndex(t2)}
				};
		// Resetting here makes the next trigger start at row 0 of this table, whatever row the
		// previous layer had reached.
		mCurrentIndex = 0;
		
		return helpEntity;
	}
	
	/**
	 * A single enlarged text, shown by the first trigger and hidden by the second. For that reason
	 * the same index appears in both rows.
	 */
	private static Entity getHelpZoom(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(250)
				, 0
				, HorizontalAlign.CENTER);
		// A negative x starts the text to the left of the layer's origin.
		final Text t = new Text(Tools.dipToPixel(-70)
				,Tools.dipToPixel(110)
				, pFont
				, res.getString(R.string.help_zoom)
				, textOpts
				, pVboManager);
		t.setAlpha(0.0f);
		t.setScale(1.5f);
		helpEntity.attachChild(t);
		
		mFadeIndexes = new int[][]{{helpEntity.getChildIndex(t)},{helpEntity.getChildIndex(t)}};
		mCurrentIndex = 0;
		
		return helpEntity;	
	}
	
	/**
	 * Same two-row show-then-hide pattern as the zoom help, with a wider 350 wrap width and a 1.2
	 * scale.
	 */
	private static Entity getHelpActions(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(350)
				, 0
				, HorizontalAlign.CENTER);
		final Text t = new Text(Tools.dipToPixel(110)
				,Tools.dipToPixel(1)
				, pFont
				, res.getString(R.string.help_actions)
				, textOpts
				, pVboManager);
		t.setAlpha(0.0f);
		helpEntity.attachChild(t);
		t.setScale(1.2f);
		
		mFadeIndexes = new int[][]{{helpEntity.getChildIndex(t)},{helpEntity.getChildIndex(t)}};
		mCurrentIndex = 0;
		
		return helpEntity;	
	}
	
	/**
	 * Same two-row show-then-hide text as the zoom help.
	 */
	private static Entity getHelpCoins(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(200)
				, 0
				, HorizontalAlign.CENTER);
		final Text t = new Text(Tools.dipToPixel(-120)
				,Tools.dipToPixel(120)
				, pFont
				, res.getString(R.string.help_coins)
				, textOpts
				, pVboManager);
		t.setAlpha(0.0f);
		t.setScale(1.5f);
		helpEntity.attachChild(t);
		
		mFadeIndexes = new int[][]{{helpEntity.getChildIndex(t)},{helpEntity.getChildIndex(t)}};
		mCurrentIndex = 0;
		
		return helpEntity;	
	}
	
	/**
	 * Three texts shown one after another. Row 0 shows t1, row 1 swaps t1 for t2, row 2 swaps t2
	 * for t3, and row 3 hides t3. With children 0, 1 and 2, the table is {0},{0,1},{1,2},{2}, so
	 * four triggers end the sequence with all three hidden.
	 */
	private static Entity getHelpStars(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(200)
				, 0
				, HorizontalAlign.CENTER);
		final Text t1 = new Text(Tools.dipToPixel(-50)
				,Tools.dipToPixel(80)
				, pFont
				, res.getString(R.string.help_stars)
				, textOpts
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		final Text t2 = new Text(Tools.dipToPixel(300)
				,Tools.dipToPixel(80)
				, pFont
				, res.getString(R.string.help_efficiency)
				, textOpts
				, pVboManager);
		t2.setAlpha(0.0f);
		helpEntity.attachChild(t2);
		
		final Text t3 = new Text(Tools.dipToPixel(-70)
				,Tools.dipToPixel(80)
				, pFont
				, res.getString(R.string.help_efficiency_two)
				, textOpts
				, pVboManager);
		t3.setAlpha(0.0f);
		helpEntity.attachChild(t3);
		
		mFadeIndexes = new int[][]{
				{helpEntity.getChildIndex(t1)},
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(t2)},
				{helpEntity.getChildIndex(t2),helpEntity.getChildIndex(t3)},
				{helpEntity.getChildIndex(t3)}
				};
		mCurrentIndex = 0;
		
		return helpEntity;	
	}
	
	/**
	 * Caption, circle and arrow appear together on the first trigger and disappear together on the
	 * second.
	 */
	private static Entity getHelpFreezeSpider(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(300)
				, 0
				, HorizontalAlign.CENTER);
		final Text t1 = new Text(Tools.dipToPixel(100)
				,Tools.dipToPixel(40)
				, pFont
				, res.getString(R.string.help_freeze)
				, textOpts
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		final Sprite sCircle = new Sprite(Tools.dipToPixel(185)
				, Tools.dipToPixel(142)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle.setAlpha(0.0f);
		helpEntity.attachChild(sCircle);
		
		final Sprite sArrow = new Sprite(Tools.dipToPixel(250)
				, Tools.dipToPixel(117)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow.setAlpha(0.0f);
		sArrow.setRotationCenter(0.0f, sArrow.getWidth()/2);
		sArrow.setRotation(180);
		helpEntity.attachChild(sArrow);
		
		mFadeIndexes = new int[][]{
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow)},
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow)}
				};
		mCurrentIndex = 0;
		
		return helpEntity;				
	}
	
	/**
	 * The first trigger shows t1, sCircle and sArrow. The second hides those three and fades in t2
	 * at the same time. The third hides t2.
	 */
	private static Entity getHelpTeslaTower(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		// Each text here gets its own TextOptions with a 200 wrap width instead of sharing one
		// object.
		final Text t1 = new Text(Tools.dipToPixel(275)
				,Tools.dipToPixel(235)
				, pFont
				, res.getString(R.string.help_tesla)
				, new TextOptions(AutoWrap.WORDS, Tools.dipToPixel(200), 0, HorizontalAlign.CENTER)
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		final Sprite sCircle = new Sprite(Tools.dipToPixel(183)
				, Tools.dipToPixel(135)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle.setAlpha(0.0f);
		helpEntity.attachChild(sCircle);
		
		final Sprite sArrow = new Sprite(Tools.dipToPixel(280)
				, Tools.dipToPixel(197)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow.setAlpha(0.0f);
		sArrow.setRotationCenter(0.0f, sArrow.getWidth()/2);
		sArrow.setRotation(315);
		helpEntity.attachChild(sArrow);
		
		final Text t2 = new Text(Tools.dipToPixel(15)
				,Tools.dipToPixel(1)
				, pFont
				, res.getString(R.string.help_tesla_two)
				, new TextOptions(AutoWrap.WORDS, Tools.dipToPixel(200), 0, HorizontalAlign.CENTER)
				, pVboManager);
		t2.setAlpha(0.0f);
		helpEntity.attachChild(t2);
		
		mFadeIndexes = new int[][]{
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow)},
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow),helpEntity.getChildIndex(t2)},
				{helpEntity.getChildIndex(t2)}
				};
		mCurrentIndex = 0;
		
		return helpEntity;
	}
	
	/**
	 * Same show-then-hide pairing as the freeze help, with the caption placed below the circle and
	 * the arrow rotated 315 degrees.
	 */
	private static Entity getHelpSpringTrap(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(210)
				, 0
				, HorizontalAlign.CENTER);
		final Text t1 = new Text(Tools.dipToPixel(230)
				,Tools.dipToPixel(242)
				, pFont
				, res.getString(R.string.help_spring_trap)
				, textOpts
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		final Sprite sCircle = new Sprite(Tools.dipToPixel(180)
				, Tools.dipToPixel(136)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle.setAlpha(0.0f);
		helpEntity.attachChild(sCircle);
		
		final Sprite sArrow = new Sprite(Tools.dipToPixel(278)
				, Tools.dipToPixel(200)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow.setAlpha(0.0f);
		sArrow.setRotationCenter(0.0f, sArrow.getWidth()/2);
		sArrow.setRotation(315);
		helpEntity.attachChild(sArrow);
		
		mFadeIndexes = new int[][]{
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow)},
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow)}
				};
		mCurrentIndex = 0;
		
		return helpEntity;	
	}
	
	/**
	 * Same three-row pattern as the tesla help: t1 with the circle and arrow, then t2 alone, then
	 * nothing.
	 */
	private static Entity getHelpCostumeBug(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		TextOptions textOpts = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(210)
				, 0
				, HorizontalAlign.CENTER);
		final Text t1 = new Text(Tools.dipToPixel(90)
				,Tools.dipToPixel(258)
				, pFont
				, res.getString(R.string.help_disguise)
				, textOpts
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		final Sprite sCircle = new Sprite(Tools.dipToPixel(200)
				, Tools.dipToPixel(145)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle.setAlpha(0.0f);
		helpEntity.attachChild(sCircle);
		
		final Sprite sArrow = new Sprite(Tools.dipToPixel(215)
				, Tools.dipToPixel(200)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow.setAlpha(0.0f);
		sArrow.setRotationCenter(0.0f, sArrow.getWidth()/2);
		sArrow.setRotation(45f);
		helpEntity.attachChild(sArrow);
		
		final Text t2 = new Text(Tools.dipToPixel(150)
				,Tools.dipToPixel(240)
				, pFont
				, res.getString(R.string.help_disguise_two)
				, new TextOptions(AutoWrap.WORDS, Tools.dipToPixel(200), 0, HorizontalAlign.CENTER)
				, pVboManager);
		t2.setAlpha(0.0f);
		helpEntity.attachChild(t2);
		
		mFadeIndexes = new int[][]{
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow)},
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow),helpEntity.getChildIndex(t2)},
				{helpEntity.getChildIndex(t2)}
				};
		mCurrentIndex = 0;
		
		return helpEntity;			
	}
	/**
	 * Row 0 shows t1, sCircle1 and sArrow1. Row 1 hides those and shows sArrow2 and t2. Row 2
	 * hides that pair. Children are attached as sCircle1, sArrow1, t1, t2, sArrow2, so the rows
	 * resolve to {2,0,1}, {1,2,0,4,3} and {4,3}. Order inside a row does not matter, since every
	 * entry gets its own modifier.
	 */
	private static Entity getHelpEggy(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		
		final Sprite sCircle1 = new Sprite(Tools.dipToPixel(185)
				, Tools.dipToPixel(150)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle1.setAlpha(0.0f);
		sCircle1.setRotation(45);
		helpEntity.attachChild(sCircle1);
		
		final Sprite sArrow1 = new Sprite(Tools.dipToPixel(350)
				, Tools.dipToPixel(205)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow1.setAlpha(0.0f);
		// The pivot is at the top centre (half the width, y 0), unlike the left-edge pivot used by
		// the arrows in the other layouts.
		sArrow1.setRotationCenter(sArrow1.getWidth()/2, 0.0f);
		sArrow1.setRotation(90);
		helpEntity.attachChild(sArrow1);		
		
		TextOptions to = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(260)
				, 0
				, HorizontalAlign.CENTER);
		// The y value is read from sCircle1 so the text's top sits level with the circle's
		// vertical middle; sCircle1 must already be positioned when this runs.
		final Text t1 = new Text(Tools.dipToPixel(305)
				, sCircle1.getY()+sCircle1.getHeight()/2
				, pFont
				, res.getString(R.string.help_eggy)
				, to
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		t1.setScale(1.2f);
		
		final Text t2 = new Text(Tools.dipToPixel(230)
				, Tools.dipToPixel(40)
				, pFont
				, res.getString(R.string.help_eggy_two)
				, to
				, pVboManager);
		t2.setAlpha(0.0f);
		helpEntity.attachChild(t2);
		
		final Sprite sArrow2 = new Sprite(Tools.dipToPixel(250)
				, Tools.dipToPixel(150)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow2.setAlpha(0.0f);
		sArrow2.setRotationCenter(sArrow2.getWidth()/2, 0.0f);
		sArrow2.setRotation(220);
		helpEntity.attachChild(sArrow2);	
		
		mFadeIndexes = new int[][]{
				{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle1),helpEntity.getChildIndex(sArrow1)},
				{helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle1),helpEntity.getChildIndex(sArrow2),helpEntity.getChildIndex(t2)},
				{helpEntity.getChildIndex(sArrow2),helpEntity.getChildIndex(t2)}
				};
		mCurrentIndex = 0;
		return helpEntity;	
	}
	
	/**
	 * Row 0 shows t1, sArrow1 and sCircle1. Row 1 hides them and shows t2. Row 2 replaces t2 with
	 * t3, which is created at the same position, so the next message appears in place of the
	 * previous one. Row 3 hides t3. Coordinates here are several times larger than in the other
	 * layouts, with texts scaled 2x and the arrow doubled.
	 */
	private static Entity getHelpSmarty(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		Entity helpEntity = getLayerEntity();
		
		final Sprite sCircle1 = new Sprite(Tools.dipToPixel(675)
				, Tools.dipToPixel(600)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle1.setAlpha(0.0f);
		sCircle1.setRotation(45);
		helpEntity.attachChild(sCircle1);
		
		// This arrow and t1 below both take their y from sCircle1's vertical middle, offset by 40
		// and 20 through Tools.dipToPixel, so moving the circle moves them too.
		final Sprite sArrow1 = new Sprite(Tools.dipToPixel(590)
				, sCircle1.getY()+sCircle1.getHeight()/2+Tools.dipToPixel(40)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow1.setAlpha(0.0f);
		sArrow1.setRotationCenter(sArrow1.getWidth()/2, 0.0f);
		sArrow1.setRotation(270);
		sArrow1.setScale(2);
		helpEntity.attachChild(sArrow1);		
		
		// One 440-wide options object is shared by all three texts, so t2 and t3 wrap identically
		// and fully overlap.
		TextOptions to = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(440)
				, 0
				, HorizontalAlign.CENTER);
		final Text t1 = new Text(Tools.dipToPixel(160)
				, sCircle1.getY()+sCircle1.getHeight()/2+Tools.dipToPixel(20)
				, pFont
				, res.getString(R.string.help_smarty)
				, to
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		t1.setScale(2.0f);
		
		final Text t2 = new Text(Tools.dipToPixel(380)
				, Tools.dipToPixel(670)
				, pFont
				, res.getString(R.string.help_smarty_two)
				, to
				, pVboManager);
		t2.setAlpha(0.0f);
		helpEntity.attachChild(t2);
		t2.setScale(2.0f);
		
		final Text t3 = new Text(Tools.dipToPixel(380)
				, Tools.dipToPixel(670)
				, pFont
				, res.getString(R.string.help_smarty_three)
				, to
				, pVboManager);
		t3.setAlpha(0.0f);
		helpEntity.attachChild(t3);
		t3.setScale(2.0f);
		
		mFadeIndexes = new int[][]{
			{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(sCircle1)},
			{helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle1),helpEntity.getChildIndex(t2)},
			{helpEntity.getChildIndex(t2),helpEntity.getChildIndex(t3)},
			{helpEntity.getChildIndex(t3)}
			};
		mCurrentIndex = 0;
		
		return helpEntity;				
	}
	
	/**
	 * Circle, arrow and caption appear on the first trigger and vanish on the second.
	 */
	private static Entity getHelpCheckNode(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager){
		
		Entity helpEntity = getLayerEntity();
		
		final Sprite sCircle1 = new Sprite(Tools.dipToPixel(190)
				, Tools.dipToPixel(155)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle1.setAlpha(0.0f);
		sCircle1.setRotation(45);
		helpEntity.attachChild(sCircle1);
		
		final Sprite sArrow1 = new Sprite(Tools.dipToPixel(207)
				, Tools.dipToPixel(134)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow1.setAlpha(0.0f);
		sArrow1.setRotationCenter(sArrow1.getWidth()/2, 0.0f);
		sArrow1.setRotation(160);
		helpEntity.attachChild(sArrow1);		
		
		TextOptions to = new TextOptions(AutoWrap.WORDS
				, Tools.dipToPixel(440)
				, 0
				, HorizontalAlign.CENTER);
		final Text t1 = new Text(Tools.dipToPixel(20)
				, Tools.dipToPixel(10)
				, pFont
				, res.getString(R.string.help_check_node)
				, to
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		mFadeIndexes = new int[][]{
			{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(sCircle1)},
			{helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle1)}
			};
		mCurrentIndex = 0;
		return helpEntity;	
	}

	/**
	 * Seven children in three rows. Row 0 shows t1, sCircle, sArrow1, t2 and sArrow2. Row 1 hides
	 * those five and shows t3 with sArrow3. Row 2 hides that last pair. t2 reuses the tap string
	 * from the cut-edge help.
	 */
	private static Entity getHelpMidasSpider(Resources res
			, TexturePackTextureRegionLibrary pTpLib
			, IFont pFont
			, VertexBufferObjectManager pVboManager) {
		Entity helpEntity = getLayerEntity();		
		
		final Text t1 = new Text(Tools.dipToPixel(80)
				,Tools.dipToPixel(28)
				, pFont
				, res.getString(R.string.help_midas)
				, new TextOptions(AutoWrap.WORDS, Tools.dipToPixel(300), 0, HorizontalAlign.CENTER)
				, pVboManager);
		t1.setAlpha(0.0f);
		helpEntity.attachChild(t1);
		
		final Sprite sCircle = new Sprite(Tools.dipToPixel(25)
				, Tools.dipToPixel(100)
				, pTpLib.get("help_circle.png")
				, pVboManager);
		sCircle.setAlpha(0.0f);
		sCircle.setRotation(90);
		helpEntity.attachChild(sCircle);
		
		final Sprite sArrow1 = new Sprite(Tools.dipToPixel(130)
				, Tools.dipToPixel(85)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow1.setAlpha(0.0f);
		sArrow1.setRotationCenter(0.0f, sArrow1.getWidth()/2);
		sArrow1.setRotation(240);
		helpEntity.attachChild(sArrow1);
		
		final Text t2 = new Text(Tools.dipToPixel(212)
				,Tools.dipToPixel(68)
				, pFont
				, res.getString(R.string.help_tap_string)
				,new TextOptions(AutoWrap.WORDS, Tools.dipToPixel(200), 0, HorizontalAlign.CENTER)
				, pVboManager);
		t2.setAlpha(0.0f);
		helpEntity.attachChild(t2);
		
		final Sprite sArrow2 = new Sprite(Tools.dipToPixel(150)
				, Tools.dipToPixel(125)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow2.setAlpha(0.0f);
		// sArrow2 pivots at the top centre, while sArrow1 and sArrow3 pivot at x 0 and y half the
		// width, so equal angles would not give matching placements.
		sArrow2.setRotationCenter(sArrow2.getWidth()/2, 0.0f);
		sArrow2.setRotation(250);
		helpEntity.attachChild(sArrow2);
		
		final Text t3 = new Text(Tools.dipToPixel(195)
				,Tools.dipToPixel(265)
				, pFont
				, res.getString(R.string.help_midas_two)
				,new TextOptions(AutoWrap.WORDS, Tools.dipToPixel(220), 0, HorizontalAlign.CENTER)
				, pVboManager);
		t3.setAlpha(0.0f);
		helpEntity.attachChild(t3);
		
		final Sprite sArrow3 = new Sprite(Tools.dipToPixel(130)
				, Tools.dipToPixel(265)
				, pTpLib.get("help_arrow.png")
				, pVboManager);
		sArrow3.setAlpha(0.0f);
		sArrow3.setRotationCenter(0.0f, sArrow3.getWidth()/2);
		sArrow3.setRotation(300);
		helpEntity.attachChild(sArrow3);
		
		mFadeIndexes = new int[][]{
			{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(t2),helpEntity.getChildIndex(sArrow2)},
			{helpEntity.getChildIndex(t1),helpEntity.getChildIndex(sCircle),helpEntity.getChildIndex(sArrow1),helpEntity.getChildIndex(t2),helpEntity.getChildIndex(sArrow2),helpEntity.getChildIndex(t3),helpEntity.getChildIndex(sArrow3)},
			{helpEntity.getChildIndex(t3),helpEntity.getChildIndex(sArrow3)}
			};
		mCurrentIndex = 0;
		
		return helpEntity;
	}
}
