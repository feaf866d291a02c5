/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.opengl.vbo;

/** Opaque token handed to every shape; there are no buffers here. */
public class VertexBufferObjectManager {
}
