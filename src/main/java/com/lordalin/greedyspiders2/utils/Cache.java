package com.lordalin.greedyspiders2.utils;

/**
 * Variables que nos van a servir para cache.
 * 
 *
 */
public class Cache {

		/**
		 * Shared mutable flag; starts false until changed at runtime.
		 */
		public static boolean SHOW_ADS = false;
}
