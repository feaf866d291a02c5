/*
 * Runs an in-game level editor scene in which a graph of nodes and edges is drawn on a resizable
 * bounding rectangle, spiders and bugs are placed on nodes, and the result is saved, loaded,
 * shared or played. A bottom HUD sets the editing mode held in componentSelected, and that mode
 * decides whether a scene touch pans or zooms the camera or adds a node, and what a touch on an
 * existing node does. mLevel holds the model and mNodesIds tracks which node ids are in use, and
 * each edit updates both the model and its sprites. getLevelInXML turns the model into XML, which
 * is the form handed to LevelLoader for saving and playing. Loading replaces mLevel and then
 * loadSpiderWeb rebuilds every sprite from it on the engine thread.
 */
package com.lordalin.greedyspiders2.scenes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lordalin.greedyspiders2.enums.BugType;
import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.extras.GameGestureDetector;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SceneState;
import com.lordalin.greedyspiders2.free.R;
import com.lordalin.greedyspiders2.model.Bug;
import com.lordalin.greedyspiders2.model.Edge;
import com.lordalin.greedyspiders2.model.Level;
import com.lordalin.greedyspiders2.model.LevelsHandler;
import com.lordalin.greedyspiders2.model.Node;
import com.lordalin.greedyspiders2.model.Spider;
import com.lordalin.greedyspiders2.model.SpiderNest;
import com.lordalin.greedyspiders2.utils.BackgroundLoader;
import com.lordalin.greedyspiders2.utils.LevelLoader;
import com.lordalin.greedyspiders2.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.preferences.SimplePreferences;

public class LevelGenScene extends SceneState implements IOnSceneTouchListener
{
	/**
	 * Format templates for the saved level file; they use positional specifiers, so each %N$d
	 * argument must be an integer and each %N$s argument a string.
	 */
	private static String XML_LEVEL_START = "<level boundMaxX=\"%1$d\" boundMaxY=\"%2$d\">\n";
	private static String XML_NODE = "<node id=\"%1$d\" x=\"%2$d\" y=\"%3$d\" />";
	private static String XML_EDGE = "<edge fromNode=\"%1$d\" toNode=\"%2$d\" />";
	private static String XML_SPIDER = "<spider node=\"%1$d\" type=\"%2$s\" />";
	private static String XML_BUG = "<bug node=\"%1$d\" type=\"%2$s\" />";
	private static String XML_NEST = "<nest node=\"%1$d\" eggs=\"%2$d\" />";

	/**
	 * Capacity of the id table; node ids are indexes into mNodesIds, so they range from 0 to
	 * MAX_NODES - 1.
	 */
	private int MAX_NODES = 500;
	/**
	 * Slot i is 1 while a node with id i exists and 0 while the id is free; getNextId hands out
	 * the lowest free slot.
	 */
	private int[] mNodesIds = new int[MAX_NODES];

	private TexturePackTextureRegionLibrary mTpLevelGen;
	private TexturePackTextureRegionLibrary mTpCommonsLib;
	private GameGestureDetector mGameGestureDetector;
	private Rectangle mBoundRect;
	private Sprite mBoundWidthHandle;
	private Sprite mBoundHeightHandle;
	private Sprite mSelIcon;
	private HUD mPanelHUD;
	private Font mFont;

	/**
	 * Current editing mode chosen on the HUD; touch handlers on the scene and on each node branch
	 * on it.
	 */
	private Component componentSelected = Component.CAMERA;
	/**
	 * Id of the node picked as an edge's source, or null while no source is waiting for a second
	 * tap.
	 */
	private Integer mMarkedNodeId;
	private Level mLevel;

	/**
	 * Egg count shown for each EGGY spider; it is written to the file as a nest's eggs attribute,
	 * and tapping the spider raises it from 1 up to 3.
	 */
	private HashMap<Spider, Integer> mSpiderEggs = new HashMap<Spider, Integer>();

    /**
     * Builds the load dialog; it is posted with runOnUiThread from a HUD touch because Android
     * dialogs must be built on the UI thread.
     */
    private Runnable loadLevelRunnable = new Runnable()
	{
		public void run()
		{
			String dirStr = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/gs_levels"; 
			
			File f = new File(dirStr);
			
	        // Names and File objects of the files in the levels folder, paired by index with the
	        // selection flags.
	        final CharSequence[] items = f.list();
	        final boolean[] selections = new boolean[items.length];
	        final File[] files = f.listFiles();
	        
	        AlertDialog.Builder builder = new AlertDialog.Builder(getSmgr());
	        builder.setTitle("Load level");
	        builder.setMultiChoiceItems(items, selections,
	                new DialogInterface.OnMultiChoiceClickListener()
	                {
                        // Left empty because the dialog itself writes each check state into the
                        // selections array, which the buttons below read.
                        public void onClick(DialogInterface dialog,
                                int which, boolean isChecked)
                        {
                        	
                        }
	                });
	        builder.setPositiveButton("Load",
	                new DialogInterface.OnClickListener()
	                {
                        public void onClick(DialogInterface dialog,
                                int whichButton)
                        {
        	        		// Only the first checked file is loaded; the loop stops after it even
        	        		// when more are checked.
        	        		for ( int idx = 0; idx < items.length; idx++ )
                            	if ( selections[idx] )
                            	{
                                    Toast.makeText(getSmgr(), items[idx], Toast.LENGTH_SHORT).show();
                                    // Replaces the whole model; loadSpiderWeb then throws away the
                                    // old sprites and redraws from the new level.
                                    mLevel = LevelLoader.loadLevelFromFile(getSmgr(), files[idx]);
                        			loadSpiderWeb();
                            		break;
                            	}
                        }
	                });
	        builder.setNeutralButton("Share",
	        		new DialogInterface.OnClickListener()
	                {
          			  @Override
			          public void onClick(DialogInterface dialog, int which)
          			  {
        				  // Sends every checked file as an XML attachment through whatever app the
        				  // user picks.
        				  Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        				  shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        				  shareIntent.setType("text/xml");
        				  
        				  ArrayList<Uri> uris = new ArrayList<Uri>();
        				  for ( int idx = 0; idx < items.length; idx++ )
        					  if ( selections[idx] )
        						  uris.add(Uri.fromFile(files[idx]));
        				  
        				  shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);  
        				  
        				  getSmgr().startActivity(shareIntent);
			          }
	                });
	        builder.setNegativeButton("Delete",
	        		new DialogInterface.OnClickListener()
	                {
          			  @Override
			          public void onClick(DialogInterface dialog, int which)
          			  {
		        		  // Every checked file is deleted from storage; the open dialog is not
		        		  // refreshed.
		        		  for ( int idx = 0; idx < items.length; idx++ )
		              	  	if ( selections[idx] )
		              	  		files[idx].delete();
		              }
	                });
	        
	        builder.create().show();
		}
	};
	
	/**
	 * Builds the save dialog on the UI thread and stores the typed name so it is offered again
	 * next time.
	 */
	private Runnable saveLevelRunnable = new Runnable()
	{
		public void run()
		{
	        AlertDialog.Builder alert = new AlertDialog.Builder(getSmgr());
			View layout = View.inflate(getSmgr(), R.layout.lgen_save_dialog, null);
			     
	        alert.setTitle("Save level");     
	        final EditText input = (EditText) layout.findViewById(R.id.nameInput);
	        // Use last used name as default text
	        input.setText(SimplePreferences.getInstance(getSmgr()).getString("lastUsedName", "s1_l1"));
	        
	        alert.setView(layout);     
	        
	        alert.setPositiveButton("Ok",
	        		new DialogInterface.OnClickListener()
	        		{
	        			public void onClick(DialogInterface dialog, int whichButton)
	        			{
	        				String value = input.getText().toString();
	        				// Serializes the current editor state and writes it under the typed
	        				// name.
	        				LevelLoader.saveLevel(getSmgr(), value, getLevelInXML());
	        				
	        				SharedPreferences.Editor editor = SimplePreferences.getEditorInstance(getSmgr());
	        				editor.putString("lastUsedName", value);
	        				editor.commit();
	        			}
	        		});      
	     
	        alert.setNegativeButton("Cancel", null);
	     
	        alert.show();
		}
	};

	
	/**
	 * Starts with an empty level whose bounds are 480 by 320 dip converted to pixels, and makes
	 * sure the levels folder exists so load and save can find it.
	 */
	public LevelGenScene(SceneManager s)
	{
		super(s);
		// Marks every node id free before any node is placed.
		initIds();
		
		mLevel = new Level();
		mLevel.boundMaxX = Tools.dipToPixel(480);
		mLevel.boundMaxY = Tools.dipToPixel(320);
		mGameGestureDetector = getSmgr().getGameGestureDetector();
		
		checkGenDir();
	}

	/**
	 * Loads the shared and editor texture packs from the density folder, the sprites of every
	 * spider and bug type, and a 12 dip green font used for node ids and egg counts.
	 */
	@Override
	public void onCreateResources()
	{
		TexturePack texPackCommons = null;
		TexturePack texPackLevelGen = null;
		
		TexturePackLoader texPackLoader = new TexturePackLoader(getSmgr().getTextureManager(), "gfx/" + Tools.getDefFolder());
		try
		{
			texPackCommons = texPackLoader.loadFromAsset(getSmgr().getAssets(), "gp_commons.xml");
			texPackLevelGen = texPackLoader.loadFromAsset(getSmgr().getAssets(), "levelgen.xml");
		}
		catch (TexturePackParseException e)
		{
			e.printStackTrace();
		}
		
		// The region libraries are taken from the packs so icons and node sprites can be looked up
		// by file name later.
		mTpCommonsLib = texPackCommons.getTexturePackTextureRegionLibrary();
		mTpLevelGen = texPackLevelGen.getTexturePackTextureRegionLibrary();
		
		texPackCommons.loadTexture();
		texPackLevelGen.loadTexture();

		SpiderType.loadAllTextures(getSmgr(), texPackLoader);
		BugType.loadAllTextures(getSmgr(), texPackLoader);
		
		mFont = FontFactory.create(getSmgr().getFontManager(), getSmgr().getTextureManager(), 256, 256, Typeface
				.create(Typeface.DEFAULT, Typeface.NORMAL), Tools.dipToPixel(12), true, Color.GREEN.getARGBPackedInt());
		mFont.load();
	}

	@Override
	public void onCreateScene()
	{
		// A light blue background shows outside the darker bounding rectangle drawn by
		// locateBoundLimit.
		setBackground(new Background(0.72156864f, 0.87450981f, 0.91764706f));
		setOnSceneTouchListener(this);

		// The bounding rectangle is placed first so nodes attached later draw on top of it.
		locateBoundLimit();
		
		// Create the HUD and handle it's children.
		mPanelHUD = new HUD();
		
		// HUD horizontal bar
		Rectangle rectBkg = new Rectangle(Tools.dipToPixel(0), getSmgr().getScreenHeight() - Tools.dipToPixel(50),
				getSmgr().getScreenWidth(), Tools.dipToPixel(50), getSmgr().getVertexBufferObjectManager());
		// A half-transparent grey bar 50 dip tall across the bottom of the screen holds the
		// buttons.
		rectBkg.setColor(0.27058825f, 0.27058825f, 0.27058825f);
		rectBkg.setAlpha(0.5f);
		mPanelHUD.attachChild(rectBkg);

		// Camera selection button
		ITextureRegion texRegCamIcon = mTpLevelGen.get("camera_icon.png");
		// Mode buttons are 30 dip squares 40 dip apart at x = 10, 50, 90, 130, 170 and 210 dip;
		// each one sets componentSelected on touch-down and slides mSelIcon over 0.2 seconds so
		// its centre matches the button's centre, e.g. the camera button at 10 dip with width 30
		// dip puts the centre at 25 dip.
		Rectangle rectCamera = new Rectangle(Tools.dipToPixel(10),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							componentSelected = Component.CAMERA;
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		// The rectangle only serves as the touch area; the icon sprite inside it is centred on the
		// 30 dip square.
		rectCamera.setColor(Color.TRANSPARENT);
		rectCamera.attachChild(new Sprite(rectCamera.getWidth() / 2 - texRegCamIcon.getWidth() / 2, rectCamera.getHeight() / 2
				- texRegCamIcon.getHeight() / 2, texRegCamIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectCamera);
		mPanelHUD.registerTouchArea(rectCamera);

		// Node selection button
		ITextureRegion texRegNodeIcon = mTpLevelGen.get("node_icon.png");
		Rectangle rectNode = new Rectangle(Tools.dipToPixel(50),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							componentSelected = Component.NODE;
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectNode.setColor(Color.TRANSPARENT);
		rectNode.attachChild(new Sprite(rectNode.getWidth() / 2 - texRegNodeIcon.getWidth() / 2, rectNode.getHeight() / 2
				- texRegNodeIcon.getHeight() / 2, texRegNodeIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectNode);
		mPanelHUD.registerTouchArea(rectNode);
		
		// Edge selection button
		ITextureRegion texRegEdgeIcon = mTpLevelGen.get("edge_icon.png");
		Rectangle rectEdge = new Rectangle(Tools.dipToPixel(90),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							componentSelected = Component.EDGE;
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectEdge.setColor(Color.TRANSPARENT);
		rectEdge.attachChild(new Sprite(rectEdge.getWidth() / 2 - texRegEdgeIcon.getWidth() / 2, rectEdge.getHeight() / 2
				- texRegEdgeIcon.getHeight() / 2, texRegEdgeIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectEdge);
		mPanelHUD.registerTouchArea(rectEdge);
		
		// Spider selection button
		ITextureRegion texRegSpiderIcon = mTpLevelGen.get("spider_icon.png");
		Rectangle rectSpider = new Rectangle(Tools.dipToPixel(130),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							componentSelected = Component.SPIDER;
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectSpider.setColor(Color.TRANSPARENT);
		rectSpider.attachChild(new Sprite(rectSpider.getWidth() / 2 - texRegSpiderIcon.getWidth() / 2, rectSpider.getHeight() / 2
				- texRegSpiderIcon.getHeight() / 2, texRegSpiderIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectSpider);
		mPanelHUD.registerTouchArea(rectSpider);
		
		// Bug selection button
		ITextureRegion texRegBugIcon = mTpLevelGen.get("bug_icon.png");
		Rectangle rectBug = new Rectangle(Tools.dipToPixel(170),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							componentSelected = Component.BUG;
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectBug.setColor(Color.TRANSPARENT);
		rectBug.attachChild(new Sprite(rectBug.getWidth() / 2 - texRegBugIcon.getWidth() / 2, rectBug.getHeight() / 2
				- texRegBugIcon.getHeight() / 2, texRegBugIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectBug);
		mPanelHUD.registerTouchArea(rectBug);

		// Delete selection button
		ITextureRegion texRegDelIcon = mTpLevelGen.get("trash_icon.png");
		Rectangle rectDel = new Rectangle(Tools.dipToPixel(210),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							componentSelected = Component.DELETE;
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectDel.setColor(Color.TRANSPARENT);
		rectDel.attachChild(new Sprite(rectDel.getWidth() / 2 - texRegDelIcon.getWidth() / 2, rectDel.getHeight() / 2
				- texRegDelIcon.getHeight() / 2, texRegDelIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectDel);
		mPanelHUD.registerTouchArea(rectDel);
		
		// Play selection button
		ITextureRegion texRegPlayIcon = mTpLevelGen.get("play_icon.png");
		// Play, load and save sit 120, 80 and 40 dip from the right edge and trigger actions; they
		// move the indicator but assign no new mode.
		Rectangle rectPlay = new Rectangle(getSmgr().getScreenWidth() - Tools.dipToPixel(120),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							playLevel();
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectPlay.setColor(Color.TRANSPARENT);
		rectPlay.attachChild(new Sprite(rectPlay.getWidth() / 2 - texRegPlayIcon.getWidth() / 2, rectPlay.getHeight() / 2
				- texRegPlayIcon.getHeight() / 2, texRegPlayIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectPlay);
		mPanelHUD.registerTouchArea(rectPlay);
		
		// Load a level selection button
		ITextureRegion texRegLoadIcon = mTpLevelGen.get("load_icon.png");
		Rectangle rectLoad = new Rectangle(getSmgr().getScreenWidth() - Tools.dipToPixel(80),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							// Dialogs must be built on the Android UI thread, while this handler
							// runs on the engine's thread.
							getSmgr().runOnUiThread(loadLevelRunnable);
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectLoad.setColor(Color.TRANSPARENT);
		rectLoad.attachChild(new Sprite(rectLoad.getWidth() / 2 - texRegLoadIcon.getWidth() / 2, rectLoad.getHeight() / 2
				- texRegLoadIcon.getHeight() / 2, texRegLoadIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectLoad);
		mPanelHUD.registerTouchArea(rectLoad);
		
		// Save current selection button
		ITextureRegion texRegSaveIcon = mTpLevelGen.get("save_icon.png");
		Rectangle rectSave = new Rectangle(getSmgr().getScreenWidth() - Tools.dipToPixel(40),
				getSmgr().getScreenHeight() - Tools.dipToPixel(40), Tools.dipToPixel(30), Tools.dipToPixel(30),
			  	getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						if ( pSceneTouchEvent.isActionDown() )
						{
							getSmgr().runOnUiThread(saveLevelRunnable);
							mSelIcon.registerEntityModifier(new MoveXModifier(0.2f, mSelIcon.getX(),
									this.getX() + (this.getWidth() / 2) - (mSelIcon.getWidth() / 2)));
						}
						return true;
					}
			  	};
		rectSave.setColor(Color.TRANSPARENT);
		rectSave.attachChild(new Sprite(rectSave.getWidth() / 2 - texRegSaveIcon.getWidth() / 2, rectSave.getHeight() / 2
				- texRegSaveIcon.getHeight() / 2, texRegSaveIcon, getSmgr().getVertexBufferObjectManager()));
		mPanelHUD.attachChild(rectSave);
		mPanelHUD.registerTouchArea(rectSave);
		
		// Visual indicator of the selected component
		ITextureRegion texRegSelIcon = mTpLevelGen.get("sel_icon.png");
		// The indicator starts centred on the camera button to match the initial CAMERA mode.
		mSelIcon = new Sprite(rectCamera.getX() + (rectCamera.getWidth() / 2) - (texRegSelIcon.getWidth() / 2),
				rectCamera.getY() + (rectCamera.getHeight() / 2) - (texRegSelIcon.getHeight() / 2), texRegSelIcon,
				getSmgr().getVertexBufferObjectManager());
		mPanelHUD.attachChild(mSelIcon);
		
		ZoomCamera zCamera = getSmgr().getZoomCamera();
		zCamera.setHUD(mPanelHUD);
		
		// The gesture detector drives the zoom camera while in CAMERA mode, starting from the
		// manager's scale factor.
		mGameGestureDetector.setZoomCamera(zCamera);
		zCamera.setZoomFactor(getSmgr().getScale());
		
		// Binds later move and up events to the area that took the down event, so dragging a node
		// or bound handle keeps working when the finger leaves its touch area.
		setTouchAreaBindingOnActionDownEnabled(true);
	}

	//--------------------------------------------------------------------
	// Auxiliary methods
	//--------------------------------------------------------------------
	private void initIds()
	{
		// Clears every id slot; loadSpiderWeb calls this before marking the ids of loaded nodes.
		for ( int idx = 0; idx < mNodesIds.length; idx++ )
			mNodesIds[idx] = 0;
	}
	
	/**
	 * Linear scan for the lowest free id, which it marks used; e.g. with ids 0, 1 and 2 taken and
	 * 1 then deleted, the next node gets id 1.
	 */
	private int getNextId()
	{
		for ( int idx = 0; idx < mNodesIds.length; idx++ )
		{
			if ( mNodesIds[idx] == 0 )
			{
				mNodesIds[idx] = 1;
				return idx;
			}
		}
		
		return 0;
	}
	
	/**
	 * Creates the levels folder on external storage when absent; mkdirs also creates missing
	 * parent folders.
	 */
	private void checkGenDir()
	{
		String dirStr = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/gs_levels"; 

		File dir = new File(dirStr);
		
		if ( !dir.exists() )
			dir.mkdirs();
	}
	
	//--------------------------------------------------------------------
	// Auxiliary methods for generating a graph
	//--------------------------------------------------------------------
	private void locateBoundLimit()
	{
		// Draws the level bounds as a rectangle from the origin sized by mLevel's bounds, with one
		// drag handle on the right edge for width and one on the bottom edge for height.
		ITextureRegion texRegBoundWIcon = mTpLevelGen.get("boundw_icon.png");
		ITextureRegion texRegBoundHIcon = mTpLevelGen.get("boundh_icon.png");
		
		mBoundRect = new Rectangle(Tools.dipToPixel(0), Tools.dipToPixel(0), mLevel.boundMaxX, mLevel.boundMaxY,
				getSmgr().getVertexBufferObjectManager());
		mBoundRect.setColor(0.10588235f, 0.5725490f, 0.7058824f);
		attachChild(mBoundRect);
		
		mBoundWidthHandle = new Sprite(mBoundRect.getWidth() - texRegBoundWIcon.getWidth() / 2, mBoundRect.getHeight()
				/ 2 - texRegBoundWIcon.getHeight() / 2, texRegBoundWIcon,
				getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY)
					{
						// Dragging sets the handle's left side to the touch x and the width to
						// that x plus half the handle width, so the handle's centre sits on the
						// edge; e.g. a touch at 600 with a 40 wide handle gives width 620. The
						// height handle is then re-centred horizontally.
						this.setPosition(pSceneTouchEvent.getX(), this.getY());
						mBoundRect.setWidth(pSceneTouchEvent.getX() + (this.getWidth() / 2));
						mBoundHeightHandle.setPosition(mBoundRect.getWidth() / 2 - mBoundHeightHandle.getWidth() / 2, mBoundHeightHandle.getY());
						return true;
					}
			  	};
		
		mBoundHeightHandle = new Sprite(mBoundRect.getWidth() / 2 - texRegBoundHIcon.getWidth() / 2,
				mBoundRect.getHeight() - texRegBoundHIcon.getHeight() / 2, texRegBoundHIcon, getSmgr()
				.getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY)
					{
						// The same rule vertically: height becomes touch y plus half the handle
						// height, and the width handle is re-centred on the new height.
						this.setPosition(this.getX(), pSceneTouchEvent.getY());
						mBoundRect.setHeight(pSceneTouchEvent.getY() + (this.getHeight() / 2));
						mBoundWidthHandle.setPosition(mBoundWidthHandle.getX(), mBoundRect.getHeight() / 2 - mBoundWidthHandle.getHeight() / 2);
						return true;
					}
			  	};
		
		mBoundRect.attachChild(mBoundWidthHandle);
		mBoundRect.attachChild(mBoundHeightHandle);
		
		// The handles are touch areas of the scene, so they respond in any mode.
		registerTouchArea(mBoundWidthHandle);
		registerTouchArea(mBoundHeightHandle);
	}
	
	/**
	 * Adds a node with a fresh id at the touch point on touch-down only, so one tap makes one
	 * node.
	 */
	private void locateNode(TouchEvent pTouchEvent)
	{
		if ( pTouchEvent.isActionDown() )
		{
			int nodeId = getNextId();
			mLevel.graph.addNode(nodeId, pTouchEvent.getX(), pTouchEvent.getY());
			Node node = mLevel.graph.getNode(nodeId);
			createNode(node, pTouchEvent.getX(), pTouchEvent.getY());
		}
	}
	
	/**
	 * Builds a node's visuals: a sprite centred on (x, y), its id as text just above it, and a 50
	 * dip translucent red touch square centred on it. Child order matters: the text is child 0 and
	 * the touch square child 1, which deleteNode relies on.
	 */
	private void createNode(Node pNode, float x, float y)
	{
		final int nodeId = pNode.id;
		
		TextureRegion texRegNode = mTpCommonsLib.get("node.png");
		pNode.sprite = new Sprite(x - (texRegNode.getWidth() / 2), y - (texRegNode.getHeight() / 2), texRegNode,
				getSmgr().getVertexBufferObjectManager());

		// The text box is as wide as the node texture and placed one line height above it, so the
		// centred id appears over the node.
		Text nText = new Text(0, -mFont.getLineHeight(), mFont, String.valueOf(nodeId), new TextOptions(AutoWrap.WORDS,
				texRegNode.getWidth(), 0, HorizontalAlign.CENTER), getSmgr().getVertexBufferObjectManager());
		pNode.sprite.attachChild(nText);

		Rectangle touchRect = new Rectangle(texRegNode.getWidth() / 2 - Tools.dipToPixel(25), texRegNode.getHeight() / 2
				- Tools.dipToPixel(25), Tools.dipToPixel(50), Tools.dipToPixel(50), getSmgr().getVertexBufferObjectManager())
			  	{
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
					{
						// Tells AndEngine whether this node handled the event. In CAMERA mode it
						// returns false, so the touch falls through to the scene listener and can
						// still pan or zoom.
						boolean consumed = true;
						
						if ( componentSelected == Component.CAMERA )
							consumed = false;
						else if ( componentSelected == Component.NODE )
							moveNode(pNode, pSceneTouchEvent);
						else if ( componentSelected == Component.DELETE )
						{
							// A tap on an occupied node removes only what sits on it; a later tap
							// removes the node itself.
							if ( !pNode.isTaken() )
								deleteNode(pNode, pSceneTouchEvent);
							else
								deleteTaker(pNode, pSceneTouchEvent);
						}
						else if ( componentSelected == Component.EDGE )
							locateEdge(nodeId, pSceneTouchEvent);
						else if ( componentSelected == Component.SPIDER )
							locateSpider(nodeId, pSceneTouchEvent);
						else if ( componentSelected == Component.BUG )
							locateBug(nodeId, pSceneTouchEvent);
						
						return consumed;
					}
			  	};
		touchRect.setColor(Color.RED);
		touchRect.setAlpha(0.25f);
		
		pNode.sprite.attachChild(touchRect);
		
		attachChild(pNode.sprite);
		registerTouchArea(touchRect);
	}
	
	/**
	 * Stores the touch point as the node's model position, centres the sprite there and redraws
	 * every attached edge so its ends follow the node.
	 */
	private void moveNode(Node pNode, TouchEvent pTouchEvent)
	{
		pNode.x = pTouchEvent.getX();
		pNode.y = pTouchEvent.getY();
		pNode.sprite.setPosition(pTouchEvent.getX() - pNode.sprite.getWidth() / 2, pTouchEvent.getY()
				- pNode.sprite.getHeight() / 2);
		
		for ( Edge edge : pNode.getEdges() )
			edge.updateSprite();
	}

	/**
	 * On touch-down, removes the node's edge sprites and edges, its touch area, its sprite and its
	 * model entry, then frees its id for reuse.
	 */
	private void deleteNode(Node pNode, TouchEvent pTouchEvent)
	{
		if ( pTouchEvent.isActionDown() )
		{
			for ( Edge edge : pNode.getEdges() )
				getSmgr().detachEntity(edge.sprite);
			
			// The removal works on a copy, so the node's own edge list is not walked while edges
			// are being removed.
			List<Edge> edgesToRemove = new ArrayList<Edge>(pNode.getEdges());
			mLevel.graph.removeEdges(edgesToRemove);
			
			// Child 1 is the touch square added in createNode; unregistering it stops the scene
			// from sending touches to a detached node.
			unregisterTouchArea((Rectangle) pNode.sprite.getChild(1));
			getSmgr().detachEntity(pNode.sprite);
			mLevel.graph.removeNode(pNode);
			mNodesIds[pNode.id] = 0;
			// A node marked as an edge's source is gone with it.
			if (mMarkedNodeId != null && mMarkedNodeId == pNode.id)
				mMarkedNodeId = null;
		}
	}

	/**
	 * On touch-down, detaches the bug or spider container from the node and drops it from the
	 * level's list, then marks the node free.
	 */
	private void deleteTaker(Node pNode, TouchEvent pTouchEvent)
	{
		if ( pTouchEvent.isActionDown() )
		{
			if ( pNode.taker instanceof Bug )
			{
				Bug bug = (Bug) pNode.taker;
				getSmgr().detachEntity(bug.rectContainer);
				mLevel.bugs.remove(bug);
			}
			else if (pNode.taker instanceof Spider)
			{
				Spider spider = (Spider) pNode.taker;
				getSmgr().detachEntity(spider.rectContainer);
				mLevel.spiders.remove(spider);
			}
			
			pNode.taker = null;
		}
	}
	
	/**
	 * Two taps make an edge: the first marks and tints the source node, the second adds an edge
	 * from it to the tapped node, draws it and restores the source's white tint. Tapping the same
	 * node twice adds a loop edge, which getLevelInXML leaves out of the file.
	 */
	private void locateEdge(final int pNodeId, TouchEvent pTouchEvent)
	{
		if ( pTouchEvent.isActionDown() )
		{
			if ( mMarkedNodeId != null )
			{
				Node sourceNode = mLevel.graph.getNode(mMarkedNodeId);
				Node targetNode = mLevel.graph.getNode(pNodeId);
				mLevel.graph.addEdge(sourceNode, targetNode);
				
				Edge edge = mLevel.graph.getEdge(sourceNode, targetNode);
				TextureRegion texRegEdge = mTpCommonsLib.get("edge_01.png");
				edge.createSprite(texRegEdge, getSmgr().getVertexBufferObjectManager());
				
				attachChild(edge.sprite);
				
				sourceNode.sprite.setColor(1f, 1f, 1f);
				
				mMarkedNodeId = null;
			}
			else
			{
				mMarkedNodeId = pNodeId;
				
				Node sourceNode = mLevel.graph.getNode(pNodeId);
				sourceNode.sprite.setColor(0.9f, 0.15f, 0.5f);
			}
		}
	}
	
	/**
	 * On an empty node, places a BLACK_WIDOW spider. On a spider, an EGGY one gains an egg up to
	 * 3; any other spider, or an EGGY one already at 3, moves to the next type with a rebuilt
	 * sprite.
	 */
	private void locateSpider(final int pNodeId, TouchEvent pTouchEvent)
	{
		if ( pTouchEvent.isActionDown() )
		{
			Node node = mLevel.graph.getNode(pNodeId);
			
			if ( node.taker instanceof Spider )
			{
				Spider spider = (Spider)node.taker;
				Integer nEggs = mSpiderEggs.get(spider);

				// The && short-circuits, so nEggs is unboxed only for EGGY spiders, the only ones
				// with a map entry. E.g. taps on an EGGY spider with 1 egg show 2, then 3, then
				// change its type.
				if ( spider.type == SpiderType.EGGY && nEggs < 3 )
				{
					nEggs++;
					
					Text nText = (Text) spider.sprite.getChild(0);
					nText.setText(String.valueOf(nEggs));
					mSpiderEggs.put(spider, nEggs);
				}
				else
				{
					// The old container is detached because createSprite builds a new one for the
					// new type.
					getSmgr().detachEntity(spider.rectContainer);
					spider.type = spider.type.getNextType();
					spider.createSprite();

					// The container's top-left is set 128 left of and 128 above the node sprite's
					// centre.
					spider.rectContainer.setPosition(node.sprite.getWidth() / 2 - 128,
							node.sprite.getHeight() / 2 - 128);
					node.sprite.attachChild(spider.rectContainer);
					// Placed creatures are drawn partly transparent so the node beneath stays
					// visible.
					spider.sprite.setAlpha(0.65f);
					
					// A spider that has just become EGGY starts with 1 egg, shown as text attached
					// to its sprite as child 0, which the egg branch above updates.
					if ( spider.type == SpiderType.EGGY )
					{
						mSpiderEggs.put(spider, 1);
						Text nText = new Text(Tools.dipToPixel(10), Tools.dipToPixel(-10),
								mFont, "1", getSmgr().getVertexBufferObjectManager());
						spider.sprite.attachChild(nText);
					}
				}
			}
			else if ( !node.isTaken() )
			{
				Spider spider = new Spider(node, SpiderType.BLACK_WIDOW, getSmgr().getVertexBufferObjectManager());
				spider.createSprite();
				
				spider.rectContainer.setPosition(node.sprite.getWidth() / 2 - 128,
						node.sprite.getHeight() / 2 - 128);
				node.sprite.attachChild(spider.rectContainer);
				spider.sprite.setAlpha(0.65f);
				
				node.taker = spider;
				mLevel.spiders.add(spider);
			}
		}
	}
	
	/**
	 * On an empty node, places a BEE; on a bug, moves it to the next bug type with a rebuilt
	 * sprite. Taps on a node holding a spider do nothing here.
	 */
	private void locateBug(final int pNodeId, TouchEvent pTouchEvent)
	{
		if ( pTouchEvent.isActionDown() )
		{
			Node node = mLevel.graph.getNode(pNodeId);
			
			if ( node.taker instanceof Bug )
			{
				Bug bug = (Bug)node.taker;
				// Switch to the next bug type by recreating its sprite
				getSmgr().detachEntity(bug.rectContainer);
				bug.type = bug.type.getNextType();
				bug.createSprite();
				
				bug.rectContainer.setPosition(node.sprite.getWidth() / 2 - 128,
						node.sprite.getHeight() / 2 - 128);
				node.sprite.attachChild(bug.rectContainer);
				bug.sprite.setAlpha(0.65f);
			}
			else if ( !node.isTaken() )
			{
				Bug bug = new Bug(node, BugType.BEE, getSmgr().getVertexBufferObjectManager());
				bug.createSprite();
				
				bug.rectContainer.setPosition(node.sprite.getWidth() / 2 - 128,
						node.sprite.getHeight() / 2 - 128);
				node.sprite.attachChild(bug.rectContainer);
				bug.sprite.setAlpha(0.65f);
				
				node.taker = bug;
				mLevel.bugs.add(bug);
			}
		}
	}
	
	/**
	 * Background touches: CAMERA mode sends them to the gesture detector, NODE mode places nodes,
	 * and other modes ignore them. The event is always reported as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		if ( componentSelected == Component.CAMERA )
		{
			mGameGestureDetector.onTouchEvent(pSceneTouchEvent);
		}
		else if ( componentSelected == Component.NODE )
		{
			locateNode(pSceneTouchEvent);
		}
		
		return true;
	}

	/**
	 * Rebuilds every visual from mLevel after a load. It is posted to the engine's update thread
	 * because it detaches and attaches entities, while its callers run on the UI thread.
	 */
	private void loadSpiderWeb()
	{
		postRunnable(new Runnable()
		{
			public void run()
			{
				// Clearing touch areas and children removes the old bounds, handles and nodes, so
				// locateBoundLimit must run again before anything else is drawn.
				clearTouchAreas();
				detachChildren();
				// A node marked in the old level is no node of this one.
				mMarkedNodeId = null;
				
				locateBoundLimit();
				initIds();
				
				// Iterate through nodes and create them again visually
				for ( Node node : mLevel.graph.getNodeList() )
				{
					// Marks each loaded node's id as used so new nodes never reuse it.
					mNodesIds[node.id] = 1;
					
					createNode(node, node.x, node.y);
				}
				
				for ( Edge edge : mLevel.graph.getEdgeList() )
				{
					TextureRegion texRegEdge = mTpCommonsLib.get("edge_01.png");
					edge.createSprite(texRegEdge, getSmgr().getVertexBufferObjectManager());
					
					attachChild(edge.sprite);
				}
				
				// Nodes are created first because spiders, nests and bugs attach their containers
				// to their node's sprite.
				for ( Spider spider : mLevel.spiders )
				{
					spider.createSprite();
					spider.node.sprite.attachChild(spider.rectContainer);
					spider.rectContainer.setPosition(spider.node.sprite.getWidth() / 2 - 128,
							spider.node.sprite.getHeight() / 2 - 128);
					spider.sprite.setAlpha(0.65f);
				}
				
				// A nest loaded from a file becomes an EGGY spider in the editor, with its egg
				// count in mSpiderEggs and as text, so saving writes it back as a nest. These
				// spiders are not added to mLevel.spiders.
				for ( SpiderNest sNest : mLevel.spiderNests )
				{
					Spider eSpider = new Spider(sNest.node, SpiderType.EGGY, getSmgr().getVertexBufferObjectManager());
					eSpider.createSprite();
					eSpider.node.sprite.attachChild(eSpider.rectContainer);
					eSpider.rectContainer.setPosition(eSpider.node.sprite.getWidth() / 2 - 128,
							eSpider.node.sprite.getHeight() / 2 - 128);
					eSpider.sprite.setAlpha(0.65f);
					
					int qEggs = sNest.getEggsSize();
					mSpiderEggs.put(eSpider, qEggs);
					
					Text nText = new Text(Tools.dipToPixel(10), Tools.dipToPixel(-10), mFont,
							String.valueOf(qEggs), getSmgr().getVertexBufferObjectManager());
					eSpider.sprite.attachChild(nText);
					// Bind the spider within a nest with the node where its nest is located
					sNest.node.taker = eSpider;
				}
				
				for ( Bug bug : mLevel.bugs )
				{
					bug.createSprite();
					bug.node.sprite.attachChild(bug.rectContainer);
					
					bug.rectContainer.setPosition(bug.node.sprite.getWidth() / 2 - 128,
							bug.node.sprite.getHeight() / 2 - 128);
					bug.sprite.setAlpha(0.65f);
				}
			}
		});
	}
	
	/**
	 * Saves the current state as "level_gen", parses it back into a new Level, loads its
	 * background and pushes a GameScene. The saved file is reloaded in onResumeScene when play
	 * ends.
	 */
	private void playLevel()
	{
		LevelsHandler.setCurrentScenario("aztec");

		File f = LevelLoader.saveLevel(getSmgr(), "level_gen", getLevelInXML());
		
		mLevel = LevelLoader.loadLevelFromFile(getSmgr(), f);
		
		// Load the resources needed for the level
		mLevel.background = BackgroundLoader.loadBackground(getSmgr(), mLevel.background);
		
		getSmgr().setScene(SceneManager.StateAction.PUSH, new GameScene(getSmgr(), mLevel), false);
	}
	
	/**
	 * Serializes the editor state to the level XML and, as a side effect, stores the aztec
	 * background and the current rectangle bounds in mLevel. Nodes, edges, spiders, bugs and nests
	 * are gathered in one pass over the nodes and then written in fixed sections.
	 */
	private String getLevelInXML()
	{
		mLevel.background.fileName = "bg_aztec";
		mLevel.boundMaxX = mBoundRect.getWidth();
		mLevel.boundMaxY = mBoundRect.getHeight();
		
		// List to keep track of which edges have already been serialized
		List<Edge> dumpEdges = new ArrayList<Edge>();
		
		String strNodes = new String();
		String strEdges = new String();
		String strSpiders = new String();
		String strBugs = new String();
		String strNests = new String();
		String strLevel = new String();
			
		for ( Node node : mLevel.graph.getNodeList() )
		{
			// The conversion is needed in order to remove the decimal part
			String sNode = String.format(XML_NODE, node.id, Tools.floatToDip(node.x), Tools.floatToDip(node.y));
			strNodes = strNodes + "\t\t" + sNode + "\n";
			
			for ( Edge edge : node.getEdges() )
			{
				// Avoid repeated edges as well as loop edges
				if ( !dumpEdges.contains(edge) && !edge.getSource().equals(edge.getTarget()) )
				{
					// The edge is written from the current node to its other end, whichever way
					// the edge was created.
					Node targetNode = node.getTarget(edge);
					String sEdge = String.format(XML_EDGE, node.id, targetNode.id);
					strEdges = strEdges + "\t\t" + sEdge + "\n";
					
					dumpEdges.add(edge);
				}
			}
			
			if ( node.isTaken() )
			{
				if ( node.taker instanceof Spider )
				{
					Spider spider = (Spider) node.taker;
							
					// EGGY spiders are written as nests with their egg count; every other spider
					// type is written as a spider element.
					if ( spider.type != SpiderType.EGGY )
					{
						String sSpider = String.format(XML_SPIDER, node.id, spider.type.toString());
						strSpiders = strSpiders + "\t\t" + sSpider + "\n";
					}
					else
					{
						int qEggs = mSpiderEggs.get(spider);
						
						String sNest = String.format(XML_NEST, node.id, qEggs);
						strNests = strNests + "\t\t" + sNest + "\n";	
					}
				}
				else if ( node.taker instanceof Bug )
				{
					Bug bug = (Bug) node.taker;
					
					String sBug = String.format(XML_BUG, node.id, bug.type.toString());
					strBugs = strBugs + "\t\t" + sBug + "\n";	
				}
			}
		}
			
		strLevel = strLevel + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
		// Bounds are stored in dip, like node positions, so the file does not depend on screen
		// density.
		strLevel = strLevel + String.format(XML_LEVEL_START, Tools.floatToDip(mLevel.boundMaxX),
				Tools.floatToDip(mLevel.boundMaxY));
			
		// Right now only the aztec background can be used		
		strLevel = strLevel + "\t<background resource=\"" + mLevel.background.fileName + "\" />\n";
		
		strLevel = strLevel + "\t<nodes>\n" + strNodes + "\t</nodes>\n";
		strLevel = strLevel + "\t<edges>\n" + strEdges + "\t</edges>\n";
		strLevel = strLevel + "\t<spiders>\n" + strSpiders + "\t</spiders>\n";
		strLevel = strLevel + "\t<bugs>\n" + strBugs + "\t</bugs>\n";
		strLevel = strLevel + "\t<nests>\n" + strNests + "\t</nests>\n";
		// Right now only cut actions can be used
		strLevel = strLevel + "\t<actions>\n\t\t<action type=\"CUT_EDGE\" quantity=\"-1\" />\n\t</actions>\n";
			
		strLevel = strLevel + "</level>";
		
		return strLevel;
	}
	
	//--------------------------------------------------------------------
	// Other handled methods
	//--------------------------------------------------------------------

	@Override
	public void onResumeScene(SceneState pResumedFrom, int pResultCode)
	{
		// Restore the camera with the visible level gen HUD
		ZoomCamera zCamera = getSmgr().getZoomCamera();
		// Camera bounds are turned off and the editor HUD put back after returning from the played
		// level.
		zCamera.setBoundsEnabled(false);
		zCamera.setHUD(mPanelHUD);
		
		// Reloads the level from its file, then rebuilds all sprites from the fresh model.
		mLevel = LevelLoader.loadLevelFromFile(getSmgr(), mLevel.getGenFile());
		
		loadSpiderWeb();
	}
	
	@Override
	public void onDestroy() {}

	@Override
	public void onPauseGame() {}

	@Override
	public void onResumeGame() {}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
		boolean bResult = false;
		
	    // Back leaves the editor by popping this state; other keys go to the base class.
	    if ( keyCode == KeyEvent.KEYCODE_BACK )
	    {
	    	getSmgr().popState();
            bResult = true;
	    }
	    else
	    {
	    	bResult = super.onKeyUp(keyCode, event);
	    }
	    
	    return bResult;
    }
	
	/**
	 * Editing modes; DELETE, EDGE, SPIDER and BUG act only through node touch areas, CAMERA and
	 * NODE also through background touches.
	 */
	private enum Component
	{
		CAMERA, NODE, EDGE, SPIDER, BUG, DELETE;
	}
}
