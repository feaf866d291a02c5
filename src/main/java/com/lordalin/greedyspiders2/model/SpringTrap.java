/*
 * A spring trap drawn on a Node as a base sprite with two children: a spring hidden at alpha 0 and
 * a top plate. runTrap shows the spring and stretches it upward while the plate rises 35 dip. It
 * plays two sounds 0.2 s apart, then fades the whole trap after a delay. Fading reaches the
 * children because the base sprite's setAlpha copies the value to every child.
 */
package com.lordalin.greedyspiders2.model;

import com.lordalin.greedyspiders2.extras.SoundsPlayer;
import com.lordalin.greedyspiders2.extras.TexturePackManager;
import com.lordalin.greedyspiders2.utils.Tools;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class SpringTrap extends NodeTaker{
		
	public Sprite baseSprite;
	
	private Sprite middleSprite, topSprite; 
	
	public SpringTrap(Node pNode, VertexBufferObjectManager pVbo){
		node = pNode;
		node.taker = this;
		
		TexturePackTextureRegionLibrary tpActionsLib = TexturePackManager.getInstance().getLibrary("gp_actions_croped");
		
		ITextureRegion texRegTrapBottom = tpActionsLib.get("spring_trap_bottom.png");
		ITextureRegion texRegTrapMiddle = tpActionsLib.get("spring_trap_middle.png");
		ITextureRegion texRegTrapTop = tpActionsLib.get("spring_trap_top.png");
						
		// Centred on the node by subtracting half the region's size.
		baseSprite = new Sprite(
				pNode.x-texRegTrapBottom.getWidth()/2, 
				pNode.y-texRegTrapBottom.getHeight()/2, 
				texRegTrapBottom, 
				pVbo) {
						
			@Override
			public void setAlpha(float pAlpha) {
				// Fade modifiers set alpha on the base alone, so this loop is what makes the
				// spring and plate fade with it.
				super.setAlpha(pAlpha);
				
				for(int i=0; i<this.getChildCount(); i++){
					this.getChild(i).setAlpha(pAlpha);
				}
			}
		};
		
		middleSprite = new Sprite(
				baseSprite.getWidth()/2 - texRegTrapMiddle.getWidth()/2, 
				-Tools.dipToPixel(7), 
				texRegTrapMiddle, 
				pVbo);
		
		middleSprite.setAlpha(0);	
		baseSprite.attachChild(middleSprite);
		
		topSprite = new Sprite(
				baseSprite.getWidth()/2 - texRegTrapTop.getWidth()/2, 
				baseSprite.getHeight()/2 - texRegTrapTop.getHeight()/2, 
				texRegTrapTop, 
				pVbo);
		baseSprite.attachChild(topSprite);
	}
	
	public void runTrap(){	
		
		middleSprite.setAlpha(1);
		
		middleSprite.registerEntityModifier(
				new ScaleAtModifier(
						2f, 
						1, 1, 
						0.5f, 1, 
						0, middleSprite.getHeight(),
						EaseElasticOut.getInstance()));
		
		topSprite.registerEntityModifier(
				new MoveYModifier(2.0f, 
						topSprite.getY(), topSprite.getY()-Tools.dipToPixel(35),
						EaseElasticOut.getInstance()));
		
		SoundsPlayer.getInstance().playSound("spring_trap_boing");
		
		// Plays a second sound 0.2 s after the first.
		baseSprite.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				SoundsPlayer.getInstance().playSound("spider_trap_boing");
			}
		}));
		
		// Waits 0.8 s, then fades for 1 s, so the trap is gone 1.8 s after the call.
		baseSprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.8f), 
				new FadeOutModifier(1.0f)));
	}
}
