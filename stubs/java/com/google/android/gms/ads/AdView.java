/*
 * Plain stand-in, written for this project, of the Google Play Services API that the game calls.
 * No ad can be had here: the banner stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

/** A banner view that stays empty: loadAd() gets nothing. */
public class AdView extends ViewGroup {
	public AdView(final Context pContext) {
		super(pContext);
	}

	public void setAdSize(final AdSize pAdSize) {
	}

	public void setAdUnitId(final String pAdUnitId) {
	}

	/**
	 * Requests nothing, unlike the real view.
	 */
	public void loadAd(final AdRequest pAdRequest) {
	}

	@Override
	protected void onLayout(final boolean pChanged, final int pLeft, final int pTop, final int pRight, final int pBottom) {
	}
}
