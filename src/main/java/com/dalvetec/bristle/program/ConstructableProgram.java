/*
 * A GL program whose vertex and fragment sources can be swapped at run time, either as text or by
 * raw resource id. When a getter finds no source, it loads the default raw shader and keeps it in
 * the field. Every setter stores the new source and sets the inherited rebuild flag.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import com.dalvetec.bristle.R;

public class ConstructableProgram extends GLProgram {
	
	String fragmentShader;
	String vertexShader;
	
	public ConstructableProgram(Context con) {
		super(con);
	}

	@Override
	protected String getVertexShader(Context con) {
		// If a string setter stored null here, the next call reloads the default resource.
		if(vertexShader == null)
		{
			vertexShader = readTextFileFromRawResource(con, R.raw._vertex_shader);
		}
		return vertexShader;
	}

	@Override
	protected String getFragmentShader(Context con) {
		if(fragmentShader == null)
		{
			fragmentShader = readTextFileFromRawResource(con, R.raw._fragment_shader);
		}
		return fragmentShader;
	}
	
	public void setVertexShader(String vertexShader) {
		this.vertexShader = vertexShader;
		rebuild = true;
	}

	public void setFragmentShader(String fragmentShader) {
		this.fragmentShader = fragmentShader;
		rebuild = true;
	}
	
	/**
	 * These int overloads read the resource at once, using the inherited context field rather than
	 * a Context argument like the getters take.
	 */
	public void setVertexShader(int rawId) {
		this.vertexShader = readTextFileFromRawResource(context, rawId);
		rebuild = true;
	}

	public void setFragmentShader(int rawId) {
		this.fragmentShader = readTextFileFromRawResource(context, rawId);
		rebuild = true;
	}

}
