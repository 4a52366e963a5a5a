/*
 * Maps small integer blend codes to PorterDuff modes and display names, and lists which codes to
 * offer on the running SDK. Callers such as ColorOverlay store a code and convert it only when
 * drawing.
 */
package com.dalvetec.infinitestudio.image;

import android.graphics.PorterDuff;
import android.os.Build;

public class BlendManager {

	/**
	 * The codes run from 0 to 18 with no gaps; they are plain ints, so any int can reach the
	 * switches, and out-of-range values take the fallback paths.
	 */
	public static final int NORMAL = 0;
	public static final int CLEAR = 1;
	public static final int ADD = 2;
	public static final int DARKEN = 3;
	public static final int DST = 4;
	public static final int DST_ATOP = 5;
	public static final int DST_IN = 6;
	public static final int DST_OUT = 7;
	public static final int DST_OVER = 8;
	public static final int LIGHTEN = 9;
	public static final int MULTIPLY = 10;
	public static final int OVERLAY = 11;
	public static final int SCREEN = 12;
	public static final int SRC = 13;
	public static final int SRC_ATOP = 14;
	public static final int SRC_IN = 15;
	public static final int SRC_OUT = 16;
	public static final int SRC_OVER = 17;
	public static final int XOR = 18;
	
	/**
	 * NORMAL and any unknown code both return null rather than a mode, so callers must test for
	 * null; ColorOverlay does this to choose the path that has no blend shader.
	 */
	public static PorterDuff.Mode getBlendMode(int blendNumber){
		switch(blendNumber){
			case NORMAL:
				//SrcOver
				return null;
			case CLEAR:
				return PorterDuff.Mode.CLEAR;
			case ADD:
				return PorterDuff.Mode.ADD;
			case DARKEN:
				return PorterDuff.Mode.DARKEN;
			case DST:
				return PorterDuff.Mode.DST;
			case DST_ATOP:
				return PorterDuff.Mode.DST_ATOP;
			case DST_IN:
				return PorterDuff.Mode.DST_IN;
			case DST_OUT:
				return PorterDuff.Mode.DST_OUT;
			case DST_OVER:
				return PorterDuff.Mode.DST_OVER;
			case LIGHTEN:
				return PorterDuff.Mode.LIGHTEN;
			case MULTIPLY:
				return PorterDuff.Mode.MULTIPLY;
			case OVERLAY:
				return PorterDuff.Mode.OVERLAY;
			case SCREEN:
				return PorterDuff.Mode.SCREEN;
			case SRC:
				return PorterDuff.Mode.SRC;
			case SRC_ATOP:
				return PorterDuff.Mode.SRC_ATOP;
			case SRC_IN:
				return PorterDuff.Mode.SRC_IN;
			case SRC_OUT:
				return PorterDuff.Mode.SRC_OUT;
			case SRC_OVER:
				return PorterDuff.Mode.SRC_OVER;
			case XOR:
				return PorterDuff.Mode.XOR;
		}
		return null;
	}
	
	/**
	 * The two arrays order their codes differently: MULTIPLY is fourth on older SDKs and seventh
	 * from SDK 11. A position in the list therefore does not pick the same mode across versions,
	 * so store the code values.
	 */
	public static int[] getBlendModes(){
	    int sdk = Build.VERSION.SDK_INT;
	    
	    // OVERLAY and ADD are offered only from SDK 11 on. The DST_*, SRC_* and CLEAR numbers are
	    // never offered here.
	    if(sdk < Build.VERSION_CODES.HONEYCOMB){
	    	return new int[]{NORMAL, DARKEN, LIGHTEN, MULTIPLY, SCREEN, XOR};
	    }else{
	    	return new int[]{NORMAL, DARKEN, LIGHTEN, OVERLAY, SCREEN, XOR, MULTIPLY, ADD};
	    }
	}
	
	/**
	 * Unknown codes fall back to "Normal", which matches getBlendMode returning null for them, so
	 * the name shown and the drawing applied agree.
	 */
	public static CharSequence getBlendModeName(int blendNumber) {
		switch(blendNumber){
		case NORMAL:
			return "Normal";
		case CLEAR:
			return "Clear";
		case ADD:
			return "Add";
		case DARKEN:
			return "Darken";
		case DST:
			return "Dst";
		case DST_ATOP:
			return "Dst_atop";
		case DST_IN:
			return "Dst_in";
		case DST_OUT:
			return "Dst_out";
		case DST_OVER:
			return "Dst_over";
		case LIGHTEN:
			return "Lighten";
		case MULTIPLY:
			return "Multiply";
		case OVERLAY:
			return "Overlay";
		case SCREEN:
			return "Screen";
		case SRC:
			return "Src";
		case SRC_ATOP:
			return "Src_atop";
		case SRC_IN:
			return "Src_in";
		case SRC_OUT:
			return "Src_out";
		case SRC_OVER:
			return "Src_over";
		case XOR:
			return "Xor";
		}
		return "Normal";
	}
	
}
