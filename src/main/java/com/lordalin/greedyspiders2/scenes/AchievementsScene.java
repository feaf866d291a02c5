/*
 * Builds a scrollable wall of shelves where each achievement appears as a locked or unlocked book,
 * and opens a modal with its details when a book is tapped. onCreateResources loads the wall
 * atlas, font and texture pack that onCreateScene then uses to lay out one shelf per group of
 * three achievements inside a transparent rectangle, which is the only thing that moves when
 * scrolling. addShelf and addBook share the running counter mBookIndex, so shelves must be built
 * in order from index 0 after it is reset. Touches go first to the scroll detector, which drags or
 * flings the rectangle within getYBounds, and then to the books. D-pad keys navigate the book grid
 * through DPadZone, or go to the modal while it is open.
 */
package com.lordalin.greedyspiders2.scenes;

import android.util.Pair;
import android.view.KeyEvent;

import com.lordalin.greedyspiders2.enums.AchievementType;
import com.lordalin.greedyspiders2.extras.SceneManager;
import com.lordalin.greedyspiders2.extras.SceneState;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.utils.AchievementUtil;
import com.lordalin.greedyspiders2.utils.AnalyticsTracker;
import com.lordalin.greedyspiders2.utils.DPadZone;
import com.lordalin.greedyspiders2.utils.GameModalUtil;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseExponentialOut;

public class AchievementsScene extends SceneState implements ScrollDetector.IScrollDetectorListener {

    // Constants ------------------
    private final float INIT_Y = 40f;
    /**
     * Shelf spacing in dp; shelf n sits at INIT_Y + n * ROW_HEIGHT, so with 40 and 170 the third
     * shelf (n = 2) is at 380 dp before conversion to pixels.
     */
    private final float ROW_HEIGHT = 170f;
    /**
     * Books on a full shelf: three of the four slots in mItemsXCoords, with the fourth holding a
     * vase.
     */
    private final int BOOKS_PER_ROW = 3;

    // Fields ---------------------
    private BitmapTextureAtlas mWallTexture;
    private TexturePack mTexPack;
    private BitmapFont mFont;
    
    /**
     * Rows of book sprites, one per shelf, each sized to the books actually on that shelf; handed
     * to DPadZone as its navigation grid.
     */
    private Sprite[][] mBookSprites;   
    private DPadZone mDPadZone;
    
    private Rectangle mScrollRect;
    private SurfaceScrollDetector mScrollDetector;
    /**
     * Book under the current finger-down; cleared on lift and when a scroll finishes, so a modal
     * only opens for a down and up on the same book with no scroll in between.
     */
    private AchievementType mATypeSelected;
    /**
     * Start time and total vertical drag of the current scroll, used in onScrollFinished to
     * estimate fling speed in pixels per millisecond.
     */
    private long mScrollTime;
    private float mAcumulatedDistanceY;
    private GameModalUtil mGameModalUtil;

    /**
     * 1-based slot of the vase on each shelf, cycling every four shelves: shelf 0 puts it at slot
     * index 1, shelf 1 at index 3, shelf 2 at index 0, shelf 3 at index 2.
     */
    private int[] mDecoPattern = { 2, 4, 1, 3 };
    /**
     * Horizontal centers in dp of the four slots on a shelf, relative to the shelf sprite.
     */
    private float[] mItemsXCoords = { 70f, 175f, 280f, 385f };
    
    /**
     * Index of the next achievement to place; advanced by addShelf after each addBook and read by
     * addBook to find its grid cell.
     */
    private int mBookIndex;
    
    // Constructor -------------------
    public AchievementsScene(SceneManager sManager) {
        super(sManager);
        // Created with the scene because onSceneTouchEvent feeds it every touch while no child
        // scene is shown.
        mScrollDetector = new SurfaceScrollDetector(AchievementsScene.this);
        mGameModalUtil = new GameModalUtil(sManager);
    }

    // Methods -----------------------
    @Override
    public void onCreateResources() {
        // A 32 dp square with repeating wrap, so when onCreateScene stretches the region to the
        // full wall size the image tiles instead of scaling.
        mWallTexture = new BitmapTextureAtlas(getSmgr().getTextureManager(), 
                (int)Tools.dipToPixel(32), 
                (int)Tools.dipToPixel(32),
                TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        
        mWallTexture.load();
        
        String strFontSrc = "fonts/" + Tools.getDefFolder() + 
                "gillSans_32.fnt";
        
        mFont = new BitmapFont(getSmgr().getTextureManager(), 
                getSmgr().getAssets(), strFontSrc, TextureOptions.BILINEAR);
        
        mFont.load();
        
        TexturePackLoader texPackLoader = new TexturePackLoader(getSmgr().getTextureManager(), 
                "gfx/" + Tools.getDefFolder());
        
        try {
            mTexPack = texPackLoader.loadFromAsset(getSmgr().getAssets(), "achievements.xml");
        } catch (TexturePackParseException e) {
            e.printStackTrace();
        }
        
        mTexPack.loadTexture();
        mGameModalUtil.loadResources();
    }

    @Override
    public void onCreateScene() {    
        // Paired with the decrement in onDestroy.
        AnalyticsTracker.getInstance(getSmgr()).incrementActivityCount();
        float initY = Tools.dipToPixel(INIT_Y);
        AchievementType[] aTypes = AchievementType.list();
        // Shelf count rounds up so a partial last shelf still appears; for example 10 achievements
        // give ceil(10 / 3) = 4 rows.
        int rows = (int) Math.ceil((double)aTypes.length / (double)BOOKS_PER_ROW);
        // Content height: top margin plus one row per shelf, less 30 dp at the bottom; it sizes
        // both the tiled wall and the scroll rectangle, whose height getYBounds uses to limit
        // scrolling.
        float totalHeight = initY + (rows * Tools.dipToPixel(ROW_HEIGHT)) - 
                Tools.dipToPixel(30f);
        
        String strWallSrc = "gfx/" + Tools.getDefFolder() + 
                "menu_wall.png";
        
        ITextureRegion texRegWall = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                mWallTexture, getSmgr().getAssets(), strWallSrc, 0, 0);
        
        // Width follows the scaled screen width and height the content height, so the tiled wall
        // covers the whole scrollable area.
        texRegWall.setTextureWidth(getSmgr().getScaledScreenWidth());
        texRegWall.setTextureHeight(totalHeight);
        // Transparent container for wall, shelves and books; scrolling moves only this rectangle,
        // carrying every child with it.
        mScrollRect = new Rectangle(getSmgr().getBasePointX(), getSmgr().getBasePointY(), 
                Tools.getBaselineWidth(), totalHeight, 
                getSmgr().getVertexBufferObjectManager());
        
        mScrollRect.setColor(Color.TRANSPARENT);
        // Children are positioned relative to the rectangle, which sits at the base point, so this
        // offset places the wall at the zero point on screen.
        float nX = getSmgr().getCeroPointX() - getSmgr().getBasePointX();
        float nY = getSmgr().getCeroPointY() - getSmgr().getBasePointY();
        Sprite wallSprite = new Sprite(nX, nY, texRegWall, 
                getSmgr().getVertexBufferObjectManager());
        
        mScrollRect.attachChild(wallSprite);
        
        // Each row's length is set later by addShelf.
        mBookSprites = new Sprite[rows][];
        // Reset before the loop because addShelf continues from wherever the previous shelf
        // stopped.
        mBookIndex = 0;
        
        for (int i = 0; i < rows; i++) {
            addShelf(mScrollRect, aTypes, i);
        }
        
        attachChild(mScrollRect);
        // Must follow the loop, since DPadZone receives the now-filled book grid.
        dPadSupport();        
    }
    
    public void addShelf(Rectangle pRect, AchievementType[] 
            pAchievementTypes, int pIndex) { 
        
        int perLine = BOOKS_PER_ROW;
        
        TexturePackTextureRegionLibrary mTp = mTexPack.
                getTexturePackTextureRegionLibrary();
        
        float initY = Tools.dipToPixel(INIT_Y);
        float shelfHeight = Tools.dipToPixel(ROW_HEIGHT);
        // Shelves stack downward from the top margin by one row height each.
        float pY = initY + (pIndex * shelfHeight);
        
        Sprite sShelf = new Sprite(Tools.dipToPixel(10f), pY, 
                mTp.get("shelf.png"), getSmgr().getVertexBufferObjectManager()) {   
            
            @Override
            protected void onManagedDraw(GLState pGLState, Camera pCamera) {
                super.onManagedDraw(pGLState, pCamera);
            }            
        };
        
        pRect.attachChild(sShelf);
        
        // On the last shelf only the remaining achievements get a cell; with 10 achievements the
        // fourth shelf starts at index 9 and gets a row of length 1.
        if (pAchievementTypes.length - mBookIndex <= BOOKS_PER_ROW) {
            perLine = pAchievementTypes.length - mBookIndex;
        }
        
        mBookSprites[pIndex] = new Sprite[perLine];
        // One slot per shelf (taken from mDecoPattern) holds a vase; empty slots get vases too
        int shelfVaseIndex = mDecoPattern[pIndex % mDecoPattern.length];
        
        // Walks all four slots: the pattern slot gets a vase, the others take books in order, and
        // once achievements run out every leftover slot also gets a vase.
        for (int i = 0; i < mItemsXCoords.length; i++) {
            
            if (i == shelfVaseIndex - 1 || mBookIndex >= pAchievementTypes.length) {
                addVase(sShelf, pIndex, i);
            } else {
                addBook(sShelf, pAchievementTypes[mBookIndex], i);
                mBookIndex++;
            }    
        }
    }
    
    public void addBook(Sprite pShelf, AchievementType pAchievementType, 
            int pItemIndex) {
        
        // Slot center in pixels; subtracting half the region width below centers the book on it.
        float x = Tools.dipToPixel(mItemsXCoords[pItemIndex]);
        TexturePackTextureRegionLibrary mTp = mTexPack.
                getTexturePackTextureRegionLibrary();
        
        String strTexRegBook = "book_locked.png";
        boolean isLocked = true;
        
        // The header shows the achievement's required count.
        String strText = String.format(getSmgr().getString(pAchievementType.resHeaderString), 
                pAchievementType.nTimes);
        
        if (AchievementUtil.isUnlocked(getSmgr(), pAchievementType)) {
            strTexRegBook = "book_unlocked.png";     
            isLocked = false;
        }
        
        ITextureRegion texRegBook = mTp.get(strTexRegBook); 
        
        // Placed 25 dp above the shelf sprite's top, in shelf coordinates, so it stands on the
        // shelf.
        Sprite sBook = new Sprite(x - (texRegBook.getWidth() / 2f), 
                Tools.dipToPixel(-25f), texRegBook, 
                getSmgr().getVertexBufferObjectManager())
        {
            @Override
            protected void onManagedDraw(GLState pGLState, Camera pCamera) {
                super.onManagedDraw(pGLState, pCamera);
            }            
            
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                        float pTouchAreaLocalX, float pTouchAreaLocalY) {
                
                // The achievement is read from user data, which is set right after construction.
                if (getUserData() instanceof AchievementType) {                 
                    AchievementType aType = (AchievementType) getUserData();
                    
                    // Down records the book; the modal opens only on an up over that same book.
                    if (pSceneTouchEvent.isActionDown()) { 
                        mATypeSelected = aType;
                    } else if (pSceneTouchEvent.isActionUp()){       
                        if (mATypeSelected == aType) {
                            String text;
                            
                            // The retry-level body is formatted with a fixed 10 instead of the
                            // type's nTimes.
                            if (mATypeSelected == AchievementType.RETRY_LEVEL) {
                                text = getSmgr().getString(mATypeSelected.resBodyString, 
                                        10);
                            } else {
                                text = getSmgr().getString(mATypeSelected.resBodyString, 
                                        mATypeSelected.nTimes);
                            }
                            
                            mGameModalUtil.createAchievementModal(AchievementsScene.this, 
                                    text, mATypeSelected.qCoins);
                        }
                        
                        // Cleared after every lift, whether or not a modal opened.
                        mATypeSelected = null;
                    }
                } 
                
                // Consumes every touch on the book, including moves.
                return true;
            }
        };
        
        sBook.setUserData(pAchievementType);
        pShelf.attachChild(sBook);
        
        // Title inset 7 dp by 23.5 dp inside the book, wrapped by words to the book width minus
        // 24.5 dp and centered.
        Text tBook = new Text(Tools.dipToPixel(7f), 
                Tools.dipToPixel(23.5f), 
                mFont, strText, new TextOptions(AutoWrap.WORDS, 
                        sBook.getWidth() - Tools.dipToPixel(24.5f), 0f, HorizontalAlign.CENTER), 
                getSmgr().getVertexBufferObjectManager());
        
        tBook.setRotation(2);
        sBook.attachChild(tBook);
        
        // The chain overlay is a child of the book so it moves with it.
        if (isLocked) {
            sBook.attachChild(new Sprite(Tools.dipToPixel(-4f), 
                    Tools.dipToPixel(50f), mTp.get("chain_lock.png"), 
                    getSmgr().getVertexBufferObjectManager()));
        }
        
        // With 3 books per full shelf, book 4 goes to row 1, column 1. This relies on every full
        // shelf holding exactly BOOKS_PER_ROW books.
        int i = mBookIndex / BOOKS_PER_ROW;
        int j = mBookIndex % BOOKS_PER_ROW;
        
        // mBookIndex has not yet been advanced here, so it is this book's own index.
        mBookSprites[i][j] = sBook;
        // Registered so the scene dispatches taps to onAreaTouched above.
        registerTouchArea(sBook);             
    }
    
    public void addVase(Sprite pShelf, int pShelfIndex, int pItemIndex) {
        // Even shelves use one vase image and odd shelves the other.
        String s = pShelfIndex % 2 == 0 ? "vase_1.png" : "vase_2.png";   
        float x = Tools.dipToPixel(mItemsXCoords[pItemIndex]);
        TexturePackTextureRegionLibrary mTp = mTexPack.
                getTexturePackTextureRegionLibrary();
        
        ITextureRegion texRegVase = mTp.get(s);
        
        // Centered on its slot like a book, but 30 dp above the shelf instead of 25.
        Sprite sVase = new Sprite(x - (texRegVase.getWidth() / 2f), 
                Tools.dipToPixel(-30f), texRegVase, 
                getSmgr().getVertexBufferObjectManager());
        
        pShelf.attachChild(sVase);        
    }
    
    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // The scroll detector runs before super dispatches to touch areas, so onScrollFinished can
        // clear the selected book before that book sees the lift; while a modal child scene is
        // open, scrolling is off.
        if (!hasChildScene()) {
            mScrollDetector.onTouchEvent(pSceneTouchEvent);    
        }
        
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }
    
    private float getYBounds(float pY) {
        // Upper limit: the rectangle never moves below its starting Y, the top of the content.
        if (pY > mScrollRect.getInitialY()) {
            pY = mScrollRect.getInitialY();
        } 
        
        // Lower limit: the rectangle's bottom edge may rise no higher than the screen bottom;
        // height 1200 on an 800 screen with initial Y 0 allows Y down to -400.
        if (pY < mScrollRect.getInitialY() +  getSmgr().getScaledScreenHeight() - 
                mScrollRect.getHeight()) {
            
            pY = mScrollRect.getInitialY() + getSmgr().getScaledScreenHeight() - 
                    mScrollRect.getHeight();
        }
        
        return pY;
    }

    @Override
    public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, 
            float pDistanceX, float pDistanceY) {
        
        mScrollTime = System.currentTimeMillis();
        mAcumulatedDistanceY = pDistanceY;
        // Stops a fling still running from the previous gesture so the finger takes over.
        mScrollRect.clearEntityModifiers();        
    }

    @Override
    public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX,
            float pDistanceY) {        
        
        // Moves by the per-event delta, clamped to the scroll range, while tallying the raw delta
        // for fling speed.
        float nY = getYBounds(mScrollRect.getY() + pDistanceY);
        mScrollRect.setPosition(mScrollRect.getX(), nY);
        mAcumulatedDistanceY += pDistanceY;
    }

    @Override
    public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, 
            float pDistanceX, float pDistanceY) {              
        
        // Keeps a drag that began on a book from opening its modal when the finger lifts.
        mATypeSelected = null;        
        mAcumulatedDistanceY += pDistanceY;
        
        long diffTime = System.currentTimeMillis() - mScrollTime;
        
        // Average speed in pixels per millisecond over the whole gesture.
        double flingVel = Math.abs((double)mAcumulatedDistanceY / 
                (double)diffTime);
        
        // Flings only at 1.2 px/ms or more; the throw is distance times speed, so 300 px in 200 ms
        // gives 1.5 px/ms and a target 450 px further, clamped, eased out over 2.5 seconds.
        if (flingVel >= 1.2) {
            float nY = getYBounds(mScrollRect.getY() + 
                    (mAcumulatedDistanceY * (float)flingVel));            
            
            mScrollRect.registerEntityModifier(new MoveYModifier(2.5f, 
                    mScrollRect.getY(), nY, EaseExponentialOut.getInstance()));
        }
    }
    
    private void dPadSupport() {
        // Navigation starts at the first book, row 0 column 0.
        mDPadZone = new DPadZone(mBookSprites, 0, 0);        
        mDPadZone.addKeyCallback(KeyEvent.KEYCODE_DPAD_UP, 
                new Callback<Pair<Integer, Integer>>() {
                    
            @Override
            public void onCallback(Pair<Integer, Integer> pCallbackValue) {
                // Up shifts the content 340 pixels down, revealing earlier shelves; the step is in
                // raw pixels, not dp.
                float toY = getYBounds(mScrollRect.getY() + 340);
                mScrollRect.setPosition(mScrollRect.getX(), toY);
            }
        }); 
        
        mDPadZone.addKeyCallback(KeyEvent.KEYCODE_DPAD_DOWN, 
                new Callback<Pair<Integer, Integer>>() {
                    
                    @Override
                    public void onCallback(Pair<Integer, Integer> pCallbackValue) {
                        // Down shifts the content 340 pixels up, clamped so the last shelf stays
                        // at the screen bottom.
                        float toY = getYBounds(mScrollRect.getY() - 340);
                        mScrollRect.setPosition(mScrollRect.getX(), toY);
                    }
                });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the book grid normally, but to the modal while one is shown as a child scene.
        if (!hasChildScene()) {
            if (mDPadZone != null) {
                mDPadZone.onKeyDown(keyCode);
            }
        } else {
            mGameModalUtil.onKeyDown(keyCode);
        }       
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        
        // Back closes an open modal first; with none open it leaves the scene through the scene
        // manager, and in either case returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hasChildScene()) {
                getSmgr().popState();
            } else {
                clearChildScene();
            }
            ret = false;
        } else {        
            if (!hasChildScene()) {
                if (mDPadZone != null) {
                    mDPadZone.onKeyUp(keyCode);
                }
            } else {
                mGameModalUtil.onKeyUp(keyCode);
            } 
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onPauseGame() {
        // Pauses all game sounds while the game is paused; onResumeGame resumes them.
        SoundsPlayer.getInstance().pauseAll();    
    }

    @Override
    public void onResumeGame() {
        SoundsPlayer.getInstance().resumeAll();  
    }

    @Override
    public void onDestroy() {
        // Releases what onCreateResources loaded and undoes the analytics increment from
        // onCreateScene.
        mWallTexture.unload();
        mFont.unload();
        mTexPack.unloadTexture();
        
        mGameModalUtil.unloadResources();
        AnalyticsTracker.getInstance(getSmgr()).decrementActivityCount();
    }
}
