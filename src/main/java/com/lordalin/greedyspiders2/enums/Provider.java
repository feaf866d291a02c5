package com.lordalin.greedyspiders2.enums;

/**
 * Lists app-store providers, each with a display name and two URIs: one for the free edition's
 * listing and one for the full edition's.
 */
public enum Provider {
	GOOGLE_PLAY("Google Play", "market://details?id=com.lordalin.greedyspiders2.free", "market://details?id=com.lordalin.greedyspiders2"),
	AMAZON_APPSTORE("Amazon", "http://www.amazon.com/gp/mas/dl/android?p=com.lordalin.greedyspiders2.free", "http://www.amazon.com/gp/mas/dl/android?p=com.lordalin.greedyspiders2"),
	SONY_APPSTORE("Sony", "", ""),
	SAMSUNG_APPS("Samsung", "samsungapps://ProductDetail/com.lordalin.greedyspiders2.free", "samsungapps://ProductDetail/com.lordalin.greedyspiders2"),
	ZIOSK("Ziosk", "", ""),
	TYPHOON("Typhoon", "", "");
	
	public String name, uriFree, uriFull;
	
	/**
	 * Assignment order differs from field order, but each parameter goes to its matching field.
	 */
	Provider(String pName, String pUriFree, String pUriFull) {
		this.uriFree = pUriFree;
		this.uriFull = pUriFull;
		this.name = pName;
	}
}
