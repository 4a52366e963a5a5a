/*
 * Holds a framebuffer object id bound to a texture. create gets the id from OpenGLUtils, and
 * recycle deletes it and resets the id to 0. Binding and texture swaps go through
 * GraphicsRenderer. The locked flag is only cleared here.
 */
package com.dalvetec.bristle;

import javax.microedition.khronos.opengles.GL10;

public class GLFramebuffer {

	public int id;
	public boolean locked = false;
	public GLTexture texture;
	
	public GLFramebuffer(){
		
	}
	
	public GLFramebuffer(GL10 gl, GLTexture texture){
		create(gl, texture);
	}
	
	public void create(GL10 gl, GLTexture texture){
		id = OpenGLUtils.createFrameBuffer(gl, texture.id);
		this.texture = texture;
	}

	public void recycle(GL10 gl){
		if(id != 0){
			GL.glDeleteFramebuffers(1, new int[]{id}, 0);
		}
		id = 0;
	}
	
	public void bind(GL10 gl){
		GraphicsRenderer.setFrameBuffer(gl, this);
	}
	
	/**
	 * Reattaches only when both the old and the new texture are non-null; otherwise only the field
	 * changes.
	 */
	public void setTexture(GL10 gl, GLTexture texture){
		if(texture != null && this.texture != null){
			GraphicsRenderer.setFrameBuffer(gl, this);
			GraphicsRenderer.setFrameBufferTexture(gl, texture);
		}
		this.texture = texture;
	}
	
	public void unlock(){
		locked = false;
	}
	
}
