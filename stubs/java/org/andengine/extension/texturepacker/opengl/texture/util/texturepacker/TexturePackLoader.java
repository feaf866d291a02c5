/*
 * Plain stand-in, written for this project, of the AndEngine TexturePacker extension API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads TexturePacker's XML descriptors:
 * &lt;texture file="x.png"&gt;&lt;textureregion id src x y width height rotated trimmed srcx srcy
 * srcwidth srcheight/&gt;...&lt;/texture&gt;. The atlas image is &lt;base path&gt;&lt;file&gt;. Where
 * a region sits on the atlas (x, y) and whether it is trimmed are not needed when nothing is drawn.
 */
public class TexturePackLoader {
	private final String mAssetBasePath;

	/**
	 * The texture manager is ignored here; AndEngine's loader passes it to the textures it makes.
	 */
	public TexturePackLoader(final TextureManager pTextureManager, final String pAssetBasePath) {
		this.mAssetBasePath = pAssetBasePath;
	}

	/** Parses &lt;base path&gt;&lt;pAssetPath&gt;; the atlas image is only opened by loadTexture(). */
	public TexturePack loadFromAsset(final AssetManager pAssetManager, final String pAssetPath) throws TexturePackParseException {
		final String path = this.mAssetBasePath + pAssetPath;
		try (InputStream in = pAssetManager.open(path)) {
			final DescriptorHandler handler = new DescriptorHandler(pAssetManager);
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			if (handler.mTexturePack == null) {
				throw new TexturePackParseException("No <texture> element in '" + path + "'");
			}
			return handler.mTexturePack;
		} catch (final IOException | SAXException | ParserConfigurationException e) {
			throw new TexturePackParseException("Could not read texture pack '" + path + "'", e);
		}
	}

	private class DescriptorHandler extends DefaultHandler {
		private final AssetManager mAssetManager;
		private TexturePack mTexturePack;

		DescriptorHandler(final AssetManager pAssetManager) {
			this.mAssetManager = pAssetManager;
		}

		@Override
		public void startElement(final String pUri, final String pLocalName, final String pQName, final Attributes pAttributes) throws SAXException {
			if (pQName.equals("texture")) {
				final String file = required(pAttributes, "file");
				this.mTexturePack = new TexturePack(new AssetBitmapTexture(this.mAssetManager, TexturePackLoader.this.mAssetBasePath + file), new TexturePackTextureRegionLibrary());
			} else if (pQName.equals("textureregion")) {
				if (this.mTexturePack == null) {
					throw new SAXException("<textureregion> outside <texture>");
				}
				this.mTexturePack.getTexturePackTextureRegionLibrary().put(new TexturePackerTextureRegion(this.mTexturePack.getTexture(),
						integer(pAttributes, "width"), integer(pAttributes, "height"), integer(pAttributes, "id"), required(pAttributes, "src"),
						Boolean.parseBoolean(pAttributes.getValue("rotated")), integer(pAttributes, "srcx"), integer(pAttributes, "srcy"), integer(pAttributes, "srcwidth"), integer(pAttributes, "srcheight")));
			}
		}

		private String required(final Attributes pAttributes, final String pName) throws SAXException {
			final String value = pAttributes.getValue(pName);
			if (value == null) {
				throw new SAXException("Missing attribute '" + pName + "'");
			}
			return value;
		}

		private int integer(final Attributes pAttributes, final String pName) throws SAXException {
			final String value = required(pAttributes, pName);
			try {
				return Integer.parseInt(value.trim());
			} catch (final NumberFormatException e) {
				throw new SAXException("Attribute '" + pName + "' is not an integer: " + value);
			}
		}
	}
}
