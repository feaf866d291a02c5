/*
 * One egg on a transparent 128-dip container that holds, in child order, a spider sprite flipped
 * 180 degrees and then three shell layers (egg_03, egg_02, egg_01). Each makeShift call advances a
 * counter: while it is negative nothing happens, and from 0 each call fades one shell layer,
 * outermost (last child) first. When the last shell starts fading, makeShift returns false, and
 * after the fade the container swings back to rotation 0. makeShakeAnimation is independent of the
 * counter.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.enums.SpiderType;
import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class SpiderEgg {
	
	public Rectangle eggContainer;
	/**
	 * Hatching counter: a negative value is a wait of that many calls, and 0, 1 and 2 pick the
	 * shell to fade.
	 */
	private int shift;

	public SpiderEgg(int pShift, float pRotation, VertexBufferObjectManager pVboManager){
		this.shift = pShift;
		
		// Egg rectangle container
		eggContainer = new Rectangle(0, 0, Tools.dipToPixel(128),  Tools.dipToPixel(128), pVboManager);
		eggContainer.setColor(Color.TRANSPARENT);
		eggContainer.setScale(0.5f);
		
		// The rotation pivot sits low in the container, so the tilt from pRotation and the shake
		// swing the egg about its base.
		eggContainer.setRotationCenterY(Tools.dipToPixel(95.5f));
		eggContainer.setRotation(pRotation);
		
		// Eggy Sprite
		TexturePackerTextureRegion texRegSpider = SpiderType.EGGY.getTexRegionByName("walk_03");
		Sprite eggySprite = new Sprite(texRegSpider.getSourceX(), texRegSpider.getSourceY(), texRegSpider, pVboManager);
		eggySprite.setRotation(180);
		eggContainer.attachChild(eggySprite);
		
		// Egg sprites
		TexturePackerTextureRegion[] tpTexRegs = new TexturePackerTextureRegion[] {
				SpiderType.EGGY.getTexRegionByName("egg_03"),
				SpiderType.EGGY.getTexRegionByName("egg_02"),
				SpiderType.EGGY.getTexRegionByName("egg_01")
		};
		
		for(int j=0; j < tpTexRegs.length; j++) {
			eggContainer.attachChild(new Sprite(tpTexRegs[j].getSourceX(), tpTexRegs[j].getSourceY(), tpTexRegs[j], pVboManager));
		}
	}
	
	public void makeShakeAnimation(){
		// Five loops of +5 then -5 degrees at 0.06 s each: a 0.6 s wobble that ends on the
		// starting rotation.
		LoopEntityModifier rotModifier = new LoopEntityModifier(
				new SequenceEntityModifier(
						new RotationByModifier(0.06f, 5),
						new RotationByModifier(0.06f, -5)), 5);
		
		eggContainer.registerEntityModifier(rotModifier);
	}
	
	public boolean makeShift(){
		// With four children iMax is 3, so shells live at indices 1 to 3 and child 0 is the
		// spider.
		int iMax = eggContainer.getChildCount()-1;
		
		if(shift >= 0 && shift < iMax) {
			
			// shift 0 fades child 3 (egg_01), shift 1 fades child 2 and shift 2 fades child 1
			// (egg_03), which is the hatching step.
			int i = iMax-shift;
			final boolean spiderHasBorn = shift==iMax-1;			
			
			eggContainer.getChild(i).registerEntityModifier(
					new FadeOutModifier(1f, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {			
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					if(spiderHasBorn) {						
						eggContainer.registerEntityModifier(new RotationModifier(
							0.15f, eggContainer.getRotation(), 0));	
						
					}
				}
			}));
			
			if(spiderHasBorn == false) {
				SoundsPlayer.getInstance().playSound(new String[] {"egg_cracking_1", "egg_cracking_2"});
			} else if (spiderHasBorn) {
				// Returns before the increment, so shift stays at iMax-1 after hatching.
				return false;
			}
				

		}			
		
		// Reached for a negative or already-past counter and after a cracking step; a negative
		// shift only counts up toward 0 here.
		shift++;	
		return true;
	}
}
