package com.dalvetec.bristle.brushes;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class BrushTypes {
	
	public static final int CUSTOM = 9999;
	public static final int CREATE = 10000;
	public static final int PIXEL_PEN = 9998;
	
	public static String customName = "";
	
	public static String createHead = null;
	public static int createHeadId = -1;
	public static String createTexture =  null;
	public static String createImpasto = null;
	
	/**
	 * Builds the brush for the given type; unknown types default to a ChainBrush.
	 */
	public GLBrush getBrush(GL10 gl, int type, int index){
		GLBrush brush = new ChainBrush();
		
		switch(type){
			case CUSTOM : 
				brush = new CustomBrush(customName);
				try {
					brush.load(true);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A loaded custom brush that reports another id is rebuilt as that type, keeping
				// customName. The recursive call gets a non-CUSTOM id, so it does not re-enter
				// this case. If loading failed, the CustomBrush is kept.
				if (brush.getBrushId() != CUSTOM) {
					//The brush is saved and can be accessed
					brush = getBrush(null, brush.getBrushId(), index);

					brush.customName = customName;
				}
				break;
			case CREATE :
				brush = new CreateBrush(createHead, createImpasto, createTexture);
				
				// The head id is used only when no head name is set.
				if(createHead == null){
					//No head name is present, so use the head id
					brush.headId = createHeadId;

				}
				break;
			default : 
				break;
		}
		brush.index = index;
		// Without a GL context the brush is returned without init having run.
		if(gl != null) {
			brush.init(gl);
		}
		return brush;
	}
	
	public static int getPreview(int brushId){
		return -1;
	}

}
