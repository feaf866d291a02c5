/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.andengine.opengl.texture.ITexture;

/**
 * A texture made of one PNG asset (a texture pack atlas, a font page). load() opens the asset and
 * checks its PNG header, failing as a loader would when it is missing; nothing is decoded or
 * uploaded.
 */
public class AssetBitmapTexture implements ITexture {
	private static final byte[] PNG_SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

	private final AssetManager mAssetManager;
	private final String mAssetPath;
	private boolean mLoaded;

	/**
	 * AndEngine opens the asset and can throw IOException in the constructor; here that waits
	 * until load().
	 */
	public AssetBitmapTexture(final AssetManager pAssetManager, final String pAssetPath) {
		this.mAssetManager = pAssetManager;
		this.mAssetPath = pAssetPath;
	}

	@Override
	public void load() {
		if (!this.mLoaded) {
			AssetBitmapTexture.readPngSize(this.mAssetManager, this.mAssetPath);
			this.mLoaded = true;
		}
	}

	@Override
	public void unload() {
		this.mLoaded = false;
	}

	/** Opens a PNG asset and returns {width, height} from its IHDR header; UncheckedIOException when it cannot. */
	public static int[] readPngSize(final AssetManager pAssetManager, final String pAssetPath) {
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			final byte[] header = new byte[24];
			int read = 0;
			int n;
			while (read < header.length && (n = in.read(header, read, header.length - read)) > 0) {
				read += n;
			}
			boolean png = read == header.length && header[12] == 'I' && header[13] == 'H' && header[14] == 'D' && header[15] == 'R';
			for (int i = 0; png && i < PNG_SIGNATURE.length; i++) {
				png = header[i] == PNG_SIGNATURE[i];
			}
			if (!png) {
				throw new IOException("Not a PNG image: " + pAssetPath);
			}
			return new int[] { readInt(header, 16), readInt(header, 20) };
		} catch (final IOException e) {
			throw new UncheckedIOException("Could not load image asset '" + pAssetPath + "'", e);
		}
	}

	private static int readInt(final byte[] pBytes, final int pOffset) {
		return (pBytes[pOffset] & 0xff) << 24 | (pBytes[pOffset + 1] & 0xff) << 16 | (pBytes[pOffset + 2] & 0xff) << 8 | (pBytes[pOffset + 3] & 0xff);
	}
}
