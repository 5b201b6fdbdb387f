/*
 * Part of the AndEngine stand-in (the game engine is not rebuilt here): vertex buffers are not used by the stand-in.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
