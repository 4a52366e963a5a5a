/*
 * Records whether the driver offers the KHR advanced blend equation extension, and names the
 * blend-mode tokens. init needs a current GL context and has to run before enabled is read.
 */
package com.dalvetec.bristle;

import javax.microedition.khronos.opengles.GL10;

public class KHRBlend
{
    public static boolean enabled = false;

    /**
     * This is a plain substring search, so any longer extension name that contains this one also
     * matches.
     */
    public static void init(GL10 gl) {
        enabled = GL.glGetString(GL10.GL_EXTENSIONS).indexOf("GL_KHR_blend_equation_advanced") != -1;
    }
	
	public static final int MULTIPLY_KHR = 0x9294;

	public static final int SCREEN_KHR = 0x9295;
	
	public static final int OVERLAY_KHR = 0x9296;
	
	public static final int DARKEN_KHR = 0x9297;

	public static final int LIGHTEN_KHR = 0x9298;
	
	public static final int COLORDODGE_KHR = 0x9299;

	public static final int COLORBURN_KHR = 0x929A;
	
	public static final int HARDLIGHT_KHR = 0x929B;
	
	public static final int SOFTLIGHT_KHR = 0x929C;
	
	public static final int DIFFERENCE_KHR = 0x929E;
	
	public static final int EXCLUSION_KHR = 0x92A0;
	
	public static final int HSL_HUE_KHR = 0x92AD;
	
	public static final int HSL_SATURATION_KHR = 0x92AE;
	
	public static final int HSL_COLOR_KHR = 0x92AF;
	
	public static final int HSL_LUMINOSITY_KHR = 0x92B0;
}
