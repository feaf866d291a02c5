/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.engine.options.resolutionpolicy;

/** The render surface fills the whole view; nothing else to decide when nothing is drawn. */
public class FillResolutionPolicy {
}
