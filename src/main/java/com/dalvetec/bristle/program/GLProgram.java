/*
 * Wraps one linked OpenGL ES shader program. Subclasses supply the vertex and fragment shader
 * source, and the constructor compiles and links them at once, so it must run on a thread with a
 * current GL context. Uniform and attribute locations are looked up by name on first use and
 * cached until the next link. run() rebuilds the program when the rebuild flag is set, makes it
 * current, and then calls a listener with its handle. The setters only affect this program while
 * it is current, so they belong inside that listener or after run().
 */
package com.dalvetec.bristle.program;

import android.content.Context;
import android.opengl.GLES31;

import com.dalvetec.bristle.GL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;

public abstract class GLProgram {

	/**
	 * Caches uniform names to locations. A name that is not active in the program gets -1 from
	 * glGetUniformLocation, and that -1 is cached like any other value.
	 */
	private HashMap<String,Integer> uniformMap;
	private HashMap<String,Integer> attributeMap;
	
	/**
	 * Zero means there is no program, and createAndLinkProgram only builds a program while this is
	 * zero.
	 */
	int programHandle;
	/**
	 * The shader handles are deleted right after linking in link(), so after construction they are
	 * stale; a rebuild compiles fresh ones.
	 */
	int vertexShaderHandle;
	int fragmentShaderHandle;
    
	OnProgramRunListener listener;
	protected Context context;
	/**
	 * When set, the next run() recompiles both shaders from source, relinks, and clears the flag.
	 */
	protected boolean rebuild;

	/**
	 * Called by run() after glUseProgram, with this program as the current one.
	 */
	public interface OnProgramRunListener{
		public void run(int handle);
	}
	
	/**
	 * The abstract source getters are called here, before any subclass constructor body runs, so
	 * they cannot rely on fields the subclass constructor sets.
	 */
	public GLProgram(Context context){
		uniformMap = new HashMap<String, Integer>();
		attributeMap = new HashMap<String, Integer>();
		this.context = context;
		vertexShaderHandle = compileShader(GLES31.GL_VERTEX_SHADER, getVertexShader(context));
		fragmentShaderHandle = compileShader(GLES31.GL_FRAGMENT_SHADER, getFragmentShader(context));
		link();
	}
	
	/**
	 * Returns GLSL source; it is called at construction and again on every rebuild, and
	 * readTextFileFromRawResource can supply it.
	 */
	protected abstract String getVertexShader(Context context);
	
	protected abstract String getFragmentShader(Context context);
	
	public int getHandle(){
		return programHandle;
	}
	
	/**
	 * Looks the location up lazily, so the map only holds names that have been used since the last
	 * link.
	 */
	private int getAttributeHandle(String name){
		Integer out = attributeMap.get(name);
		if(out == null){
			out = GL.glGetAttribLocation(programHandle, name);
			attributeMap.put(name, out);
		}
		return out;
	}
	
	private int getUniformHandle(String name){
		Integer out = uniformMap.get(name);
		if(out == null){
			out = GL.glGetUniformLocation(programHandle, name);
			uniformMap.put(name, out);
		}
		return out;
	}
	
	/**
	 * Returns a nonzero shader handle or throws; when compilation fails, the shader object is
	 * deleted before the exception is thrown.
	 */
	public int compileShader(int shaderType, String shaderSource) {
		int shaderHandle = GL.glCreateShader(shaderType);

		if (shaderHandle != 0) {
			// Pass in the shader source.
			GL.glShaderSource(shaderHandle, shaderSource);
			// Compile the shader.
			GL.glCompileShader(shaderHandle);
			// Get the compilation status.
			final int[] compileStatus = new int[1];
			// GL_COMPILE_STATUS is written into compileStatus[0], and zero there means the compile
			// failed.
			GL.glGetShaderiv(shaderHandle, GLES31.GL_COMPILE_STATUS, compileStatus, 0);
			// If the compilation failed, delete the shader.
			if (compileStatus[0] == 0) {
				GL.glDeleteShader(shaderHandle);
				shaderHandle = 0;
			}
		}

		if (shaderHandle == 0) {
			throw new RuntimeException("Error creating shader.");
		}

		return shaderHandle;
	}

	/**
	 * Does nothing when programHandle is already nonzero, so its arguments are ignored until
	 * delete() has reset the handle.
	 */
	public void createAndLinkProgram(final int vertexShaderHandle, final int fragmentShaderHandle, final String[] attributes) {
		// Create a program object and store the handle to it.
		if(programHandle == 0){
			programHandle = GL.glCreateProgram();
			if (programHandle != 0) {
				// Bind the vertex shader to the program object.
				GL.glAttachShader(programHandle, vertexShaderHandle);
				// Bind the fragment shader to the program object.
				GL.glAttachShader(programHandle, fragmentShaderHandle);
				// Bind attributes
				if (attributes != null) {
					final int size = attributes.length;
					for (int i = 0; i < size; i++) {
						// Each attribute is bound to its index in the array, so the default
						// getAttributes() puts a_Position at 0 and a_TexCoordinate at 1; the
						// binding must come before glLinkProgram because it only takes effect at
						// link time.
						GL.glBindAttribLocation(programHandle, i, attributes[i]);
					}
				}
				// Link the two shaders together into a program.
				GL.glLinkProgram(programHandle);
				// Get the link status.
				final int[] linkStatus = new int[1];
				GL.glGetProgramiv(programHandle, GLES31.GL_LINK_STATUS, linkStatus, 0);
				// If the link failed, delete the program.
				if (linkStatus[0] == 0) {
					// Resetting to zero here is what makes the check below throw.
					GL.glDeleteProgram(programHandle);
					programHandle = 0;
				}
				// Cached locations belong to the old program, so both caches are cleared, even
				// when the link failed and the exception follows.
				uniformMap.clear();
				attributeMap.clear();
			}
			if (programHandle == 0) {
				throw new RuntimeException("Error creating program.");
			}
		}
	}
	
	/**
	 * Resetting the handle lets the next createAndLinkProgram build a new program; OpenGL ignores
	 * a delete of program 0.
	 */
	public void delete(){
		GL.glDeleteProgram(programHandle);
		programHandle = 0;
	}
	
	/**
	 * Subclasses can override this, and the array order decides each attribute's location.
	 */
	public String[] getAttributes(){
		return new String[] { "a_Position", "a_TexCoordinate" };
	}
	
	/**
	 * Deleting the shaders after linking only flags them while they stay attached, and they are
	 * freed with the program. If createAndLinkProgram throws, these deletes are not reached.
	 */
	public void link(){
		createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, getAttributes());
		GL.glDeleteShader(vertexShaderHandle);
		GL.glDeleteShader(fragmentShaderHandle);
	}
	
	/**
	 * Converts a raw text file into a string.
	 * 
	 * @param resId
	 *            The resource ID of the raw text file.
	 * @return The contents of the text file, or null in case of error.
	 */
	public String readTextFileFromRawResource(final Context context, final int resId) {
		// Closing the BufferedReader in the finally block also closes this stream.
		final InputStream inputStream = context.getResources().openRawResource(resId);
		final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		String nextLine;
		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				// readLine strips the line terminator, so each line gets '\n' added back; a last
				// line without a newline still ends in one, and "\r\n" becomes "\n".
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			// A read error returns null, not partial text, and the finally block still closes the
			// reader.
			return null;
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
			}
		}

		return body.toString();
	}

	public void run() {
		// Uses the stored listener, which may be null; then the program is only made current.
		run(listener);
	}
	
	public void run(OnProgramRunListener run){
		if(rebuild){
			// delete() must come first: with programHandle still nonzero, createAndLinkProgram
			// would skip building the new program. If a compile below throws, rebuild stays true
			// and the handle stays zero.
			delete();
			vertexShaderHandle = compileShader(GLES31.GL_VERTEX_SHADER, getVertexShader(context));
			fragmentShaderHandle = compileShader(GLES31.GL_FRAGMENT_SHADER, getFragmentShader(context));
			link();
			rebuild = false;
		}
		// Install the program for rendering
		GL.glUseProgram(programHandle);
		// The listener runs after glUseProgram, so this program is the current one while it runs.
		if(run != null){ run.run(programHandle); }
	}
	
	public void setOnProgramRunListener(OnProgramRunListener run){
		listener = run;
	}

	//uniform functions
    public void setUniform1f(String uniform, float x){
    	// glUniform calls act on the current program, and OpenGL ignores location -1, so a
    	// misspelled name fails silently.
    	GL.glUniform1f(getUniformHandle(uniform), x);
    }

    public void setUniform1fv(String uniform, int count, FloatBuffer rawValue){
    	// count counts uniform elements, not floats; setUniform2fv with count 3 reads 6 floats.
    	GL.glUniform1fv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform1fv(String uniform, int count, float[] rawValue, int offset){
    	// offset is the array index where reading starts; count 2 at offset 4 reads rawValue[4]
    	// and rawValue[5].
    	GL.glUniform1fv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniform1i(String uniform, int x){
    	GL.glUniform1i(getUniformHandle(uniform), x);
    }

    public void setUniform1iv(String uniform, int count, IntBuffer rawValue){
    	GL.glUniform1iv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform1iv(String uniform, int count, int[] rawValue, int offset){
    	GL.glUniform1iv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniform2f(String uniform, float x, float y){
    	GL.glUniform2f(getUniformHandle(uniform), x, y);
    }

    public void setUniform2fv(String uniform, int count, FloatBuffer rawValue){
    	GL.glUniform2fv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform2fv(String uniform, int count, float[] rawValue, int offset){
    	GL.glUniform2fv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniform2i(String uniform, int x, int y){
    	GL.glUniform2i(getUniformHandle(uniform), x, y);
    }

    public void setUniform2iv(String uniform, int count, IntBuffer rawValue){
    	GL.glUniform2iv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform2iv(String uniform, int count, int[] rawValue, int offset){
    	GL.glUniform2iv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniform3f(String uniform, float x, float y, float z){
    	GL.glUniform3f(getUniformHandle(uniform), x, y, z);
    }

    public void setUniform3fv(String uniform, int count, FloatBuffer rawValue){
    	GL.glUniform3fv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform3fv(String uniform, int count, float[] rawValue, int offset){
    	GL.glUniform3fv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniform3i(String uniform, int x, int y, int z){
    	GL.glUniform3i(getUniformHandle(uniform), x, y, z);
    }

    public void setUniform3iv(String uniform, int count, IntBuffer rawValue){
    	GL.glUniform3iv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform3iv(String uniform, int count, int[] rawValue, int offset){
    	GL.glUniform3iv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniform4f(String uniform, float x, float y, float z, float w){
    	GL.glUniform4f(getUniformHandle(uniform), x, y, z, w);
    }

    public void setUniform4fv(String uniform, int count, FloatBuffer rawValue){
    	GL.glUniform4fv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform4fv(String uniform, int count, float[] rawValue, int offset){
    	GL.glUniform4fv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniform4i(String uniform, int x, int y, int z, int w){
    	GL.glUniform4i(getUniformHandle(uniform), x, y, z, w);
    }

    public void setUniform4iv(String uniform, int count, IntBuffer rawValue){
    	GL.glUniform4iv(getUniformHandle(uniform), count, rawValue);
    }
    
    public void setUniform4iv(String uniform, int count, int[] rawValue, int offset){
    	GL.glUniform4iv(getUniformHandle(uniform), count, rawValue, offset);
    }

    public void setUniformMatrix2fv(String uniform, int count, boolean transpose, FloatBuffer rawValue){
    	// count counts matrices, so count 1 reads 4 floats here, 9 for a 3x3 and 16 for a 4x4.
    	GL.glUniformMatrix2fv(getUniformHandle(uniform), count, transpose, rawValue);
    }
    
    public void setUniformMatrix2fv(String uniform, int count, boolean transpose, float[] rawValue, int offset){
    	GL.glUniformMatrix2fv(getUniformHandle(uniform), count, transpose, rawValue, offset);
    }

    public void setUniformMatrix3fv(String uniform, int count, boolean transpose, FloatBuffer rawValue){
    	GL.glUniformMatrix3fv(getUniformHandle(uniform), count, transpose, rawValue);
    }
    
    public void setUniformMatrix3fv(String uniform, int count, boolean transpose, float[] rawValue, int offset){
    	GL.glUniformMatrix3fv(getUniformHandle(uniform), count, transpose, rawValue, offset);
    }

    public void setUniformMatrix4fv(String uniform, int count, boolean transpose, FloatBuffer rawValue){
    	GL.glUniformMatrix4fv(getUniformHandle(uniform), count, transpose, rawValue);
    }
    
    public void setUniformMatrix4fv(String uniform, int count, boolean transpose, float[] rawValue, int offset){
    	GL.glUniformMatrix4fv(getUniformHandle(uniform), count, transpose, rawValue, offset);
    }
    
	//attribute functions
    public void setVertexAttrib1f(String attribute, float x){
    	int handle = getAttributeHandle(attribute);
    	// The constant generic value is stored first.
    	GL.glVertexAttrib1f(handle, x);
    	// Disabling the array makes draws read the constant just set, not per-vertex data from an
    	// earlier setVertexAttribPointer.
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttrib1fv(String attribute, FloatBuffer rawValue){
    	int handle = getAttributeHandle(attribute);
    	// Reads one float from the buffer as the constant value.
    	GL.glVertexAttrib1fv(handle, rawValue);
    	GL.glDisableVertexAttribArray(handle);
    }
    
    public void setVertexAttrib1fv(String attribute, float[] rawValue, int offset){
    	int handle = getAttributeHandle(attribute);
    	GL.glVertexAttrib1fv(handle, rawValue, offset);
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttrib2f(String attribute, float x, float y){
    	int handle = getAttributeHandle(attribute);
    	GL.glVertexAttrib2f(handle, x, y);
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttrib2fv(String attribute, FloatBuffer rawValue){
    	int handle = getAttributeHandle(attribute);
    	GL.glVertexAttrib2fv(handle, rawValue);
    	GL.glDisableVertexAttribArray(handle);
    }
    
    public void setVertexAttrib2fv(String attribute, float[] rawValue, int offset){
    	int handle = getAttributeHandle(attribute);
    	// Reads rawValue[offset] and rawValue[offset + 1] as the two components.
    	GL.glVertexAttrib2fv(handle, rawValue, offset);
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttrib3f(String attribute, float x, float y, float z){
    	int handle = getAttributeHandle(attribute);
    	GL.glVertexAttrib3f(handle, x, y, z);
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttrib3fv(String attribute, FloatBuffer rawValue){
    	int handle = getAttributeHandle(attribute);
    	GL.glVertexAttrib3fv(handle, rawValue);
    	GL.glDisableVertexAttribArray(handle);
    }
    
    public void setVertexAttrib3fv(String attribute, float[] rawValue, int offset){
    	int handle = getAttributeHandle(attribute);
    	// Reads three floats starting at offset, stored as the constant until an array is enabled
    	// again.
    	GL.glVertexAttrib3fv(handle, rawValue, offset);
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttrib4f(String attribute, float x, float y, float z, float w){
    	int handle = getAttributeHandle(attribute);
    	GL.glVertexAttrib4f(handle, x, y, z, w);
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttrib4fv(String attribute, FloatBuffer rawValue){
    	int handle = getAttributeHandle(attribute);
    	GL.glVertexAttrib4fv(handle, rawValue);
    	GL.glDisableVertexAttribArray(handle);
    }
    
    public void setVertexAttrib4fv(String attribute, float[] rawValue, int offset){
    	int handle = getAttributeHandle(attribute);
    	// Reads four floats starting at offset; like the other constant setters it then disables
    	// the array.
    	GL.glVertexAttrib4fv(handle, rawValue, offset);
    	GL.glDisableVertexAttribArray(handle);
    }

    public void setVertexAttribPointer(String attribute, int size, int type, boolean normalized, int stride, int offset){
    	int handle = getAttributeHandle(attribute);
    	// Here offset is a byte offset into the buffer bound to GL_ARRAY_BUFFER, so a vertex
    	// buffer must be bound before this call.
    	GL.glVertexAttribPointer(handle, size, type, normalized, stride, offset);
    	// Enabling the array switches the attribute to per-vertex data until a setVertexAttrib
    	// call disables it again.
    	GL.glEnableVertexAttribArray(handle);
    }

    public void setVertexAttribPointer(String attribute, int size, int type, boolean normalized, int stride, FloatBuffer values){
    	int handle = getAttributeHandle(attribute);
    	// The data comes from client memory, so the buffer must stay unchanged until the draw that
    	// uses it.
    	GL.glVertexAttribPointer(handle, size, type, normalized, stride, values);
    	// Enabled like the buffer-offset variant above; stride is in bytes, and zero means tightly
    	// packed.
    	GL.glEnableVertexAttribArray(handle);
    }
	
}
