/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;

/**
 * A font in AngelCode BMFont text format (.fnt). The constructor opens and parses the file
 * (lines "common lineHeight=..", "page id=.. file="..."", "char id=.. xadvance=..", "kerning
 * first=.. second=.. amount=.."; other lines and keys are skipped); load() opens its page images,
 * whose files are relative to the .fnt's folder. Missing files fail with UncheckedIOException.
 */
public class BitmapFont implements IFont {
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S*)");

	private final String mAssetPath;
	private float mLineHeight = -1;
	private final ArrayList<AssetBitmapTexture> mPages = new ArrayList<AssetBitmapTexture>();
	private final HashMap<Integer, Integer> mXAdvances = new HashMap<Integer, Integer>();
	private final HashMap<Long, Integer> mKernings = new HashMap<Long, Integer>();

	/**
	 * This stub never uses the texture manager or the texture options it is given. AndEngine's
	 * BitmapFont builds its page textures with those options and registers them with that manager.
	 */
	public BitmapFont(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath, final TextureOptions pTextureOptions) {
		this.mAssetPath = pAssetPath;
		final String folder = pAssetPath.substring(0, pAssetPath.lastIndexOf('/') + 1);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(pAssetManager.open(pAssetPath), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				final String[] parts = line.trim().split("\\s+", 2);
				final Map<String, String> values = parts.length < 2 ? new HashMap<String, String>() : attributes(parts[1]);
				switch (parts[0]) {
				case "common":
					this.mLineHeight = this.number(values, "lineHeight");
					break;
				case "page":
					final int id = this.number(values, "id");
					while (this.mPages.size() <= id) {
						this.mPages.add(null);
					}
					this.mPages.set(id, new AssetBitmapTexture(pAssetManager, folder + this.value(values, "file")));
					break;
				case "char":
					this.mXAdvances.put(this.number(values, "id"), this.number(values, "xadvance"));
					break;
				case "kerning":
					this.mKernings.put(pair(this.number(values, "first"), this.number(values, "second")), this.number(values, "amount"));
					break;
				default:
					break;
				}
			}
		} catch (final IOException e) {
			throw new UncheckedIOException("Could not load font asset '" + pAssetPath + "'", e);
		}
		if (this.mLineHeight < 0 || this.mPages.isEmpty() || this.mPages.contains(null)) {
			throw new IllegalArgumentException("Not a BMFont text file (common and page lines needed): '" + pAssetPath + "'");
		}
	}

	/** Opens the page images. */
	public void load() {
		for (final AssetBitmapTexture page : this.mPages) {
			page.load();
		}
	}

	public void unload() {
		this.unloadTextures();
	}

	public void unloadTextures() {
		for (final AssetBitmapTexture page : this.mPages) {
			page.unload();
		}
	}

	@Override
	public float getLineHeight() {
		return this.mLineHeight;
	}

	/** Sum of the xadvance of each character, with the kerning between neighbours; unknown characters count 0. */
	@Override
	public float getTextWidth(final CharSequence pText) {
		float width = 0;
		int previous = -1;
		for (int i = 0; i < pText.length();) {
			final int codePoint = Character.codePointAt(pText, i);
			width += this.mXAdvances.getOrDefault(codePoint, 0);
			if (previous >= 0) {
				final Integer kerning = this.mKernings.get(pair(previous, codePoint));
				width += kerning == null ? 0 : kerning;
			}
			previous = codePoint;
			i += Character.charCount(codePoint);
		}
		return width;
	}

	private static Map<String, String> attributes(final String pText) {
		final HashMap<String, String> values = new HashMap<String, String>();
		final Matcher matcher = ATTRIBUTE.matcher(pText);
		while (matcher.find()) {
			final String value = matcher.group(2);
			values.put(matcher.group(1), value.startsWith("\"") ? value.substring(1, value.length() - 1) : value);
		}
		return values;
	}

	private String value(final Map<String, String> pValues, final String pKey) {
		final String value = pValues.get(pKey);
		if (value == null) {
			throw new IllegalArgumentException("Missing '" + pKey + "' in font '" + this.mAssetPath + "'");
		}
		return value;
	}

	private int number(final Map<String, String> pValues, final String pKey) {
		try {
			return Integer.parseInt(this.value(pValues, pKey));
		} catch (final NumberFormatException e) {
			throw new IllegalArgumentException("'" + pKey + "' is not a number in font '" + this.mAssetPath + "'", e);
		}
	}

	private static long pair(final int pFirst, final int pSecond) {
		return (long) pFirst << 32 | (pSecond & 0xffffffffL);
	}
}
