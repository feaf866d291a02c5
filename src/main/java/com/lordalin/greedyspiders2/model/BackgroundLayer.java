/*
 * Describes one background layer by resource name, rate and type, with its own empty sublayer
 * list; neither constructor sets textureRegion, so it stays null until assigned elsewhere.
 */
package com.lordalin.greedyspiders2.model;

import java.util.ArrayList;
import java.util.List;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;

public class BackgroundLayer {

	public enum LayerType {
		STATIC, PARALLAX
	};

	public String resName;
	public float rate;
	public LayerType type;
	public List<BackgroundSubLayer> sublayers;
	public TexturePackerTextureRegion textureRegion;

	/**
	 * The two-argument form defaults the layer type to PARALLAX.
	 */
	public BackgroundLayer(String resName, float rate) {
		this(resName, rate, LayerType.PARALLAX);
	}

	public BackgroundLayer(String resName, float rate, LayerType layerType) {
		this.resName = resName;
		this.rate = rate;
		this.type = layerType;
		this.sublayers = new ArrayList<BackgroundSubLayer>();
	}

}
