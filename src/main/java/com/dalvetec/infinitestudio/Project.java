/*
 * Holds a project's location, file name and numeric type in public fields set by the constructor;
 * each action method has an empty body and both getters return null.
 */
package com.dalvetec.infinitestudio;

import android.graphics.Bitmap;

public class Project {

	public int type = 0;
	public String loc = "";
	public String file = "";
	
	public Project(String location, String file, int type){
		loc = location;
		this.file = file;
		this.type = type;
	}
	
	public void load(){
		
	}
	
	public void open(){
		
	}
	
	public void duplicate(){
		
	}
	
	public void upload(){
		
	}
	
	public void options(){
		
	}
	
	public void export(){
		
	}
	
	public void delete(){
		
	}

	public String getPreviewLocation() {
		return null;
	}

	public Bitmap getBitmap() {
		return null;
	}
	
}
