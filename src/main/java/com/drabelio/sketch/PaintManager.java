/*
 * Holds the current brush settings as static fields, loads them from the default shared
 * preferences in init, and turns them into one anti-aliased, dithered PaintTracer in create, which
 * then writes most settings back. init must run before create, because create needs the
 * preferences object that init stores. Callers change the static fields and call create again to
 * rebuild the paint. createString encodes the same settings as one colon-separated string.
 */
package com.drabelio.sketch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.preference.PreferenceManager;

public class PaintManager
{
	/**
	 * Style codes stored under PREF_STYLE and mapped to Paint.Style in create; createString treats
	 * 0, fill, as having no stroke fields.
	 */
	public static final int STYLE_FILL = 0;
	public static final int STYLE_FILL_AND_STROKE = 1;
	public static final int STYLE_STROKE = 2;

	public static final int CAP_BUTT = 0;
	public static final int CAP_ROUND = 1;
	public static final int CAP_SQUARE = 2;

	public static final int JOIN_BEVEL = 0;
	public static final int JOIN_MITER = 1;
	public static final int JOIN_ROUND = 2;

	/**
	 * Selects at most one mask or layer effect in create, and decides which extra group of fields
	 * createString appends.
	 */
	public static final int SPECIAL_NONE = 0;
	public static final int SPECIAL_BLUR = 1;
	public static final int SPECIAL_EMBOSS = 2;
	public static final int SPECIAL_SHADOW = 3;

	public static final String PREF_WIDTH = "PREF_WIDTH";
	public static final String PREF_CAP = "PREF_CAP";
	public static final String PREF_JOIN = "PREF_JOIN";
	public static final String PREF_STYLE = "PREF_STYLE";

	public static final String PREF_SPECIAL = "PREF_SPECIAL";

	public static final String PREF_BLUR_TYPE = "PREF_BLUR_TYPE";
	public static final String PREF_BLUR_RADIUS = "PREF_BLUR_RADIUS";

	public static final String PREF_EMBOSS_X = "PREF_EMBOSS_X";
	public static final String PREF_EMBOSS_Y = "PREF_EMBOSS_Y";
	public static final String PREF_EMBOSS_Z = "PREF_EMBOSS_Z";
	public static final String PREF_EMBOSS_AMBIENT = "PREF_EMBOSS_AMBIENT";
	public static final String PREF_EMBOSS_SPECULAR = "PREF_EMBOSS_SPECULAR";
	public static final String PREF_EMBOSS_BLUR = "PREF_EMBOSS_BLUR";

	public static final String PREF_SHADOW_TYPE = "PREF_SHADOW_TYPE";
	public static final String PREF_SHADOW_BLUR = "PREF_SHADOW_BLUR";
	public static final String PREF_SHADOW_DX = "PREF_SHADOW_DX";
	public static final String PREF_SHADOW_DY = "PREF_SHADOW_DY";

	public static final String PREF_SCALE = "PREF_SCALE";

	/**
	 * Blur kinds passed unchanged to PaintTracer.setBlurMask as its second argument.
	 */
	public static final int BLUR_NORMAL = 0;
	public static final int BLUR_INNER = 1;
	public static final int BLUR_OUTER = 2;
	public static final int BLUR_SOLID = 3;

	/**
	 * Shadow kinds passed to PaintTracer.setupShadowLayer.
	 */
	public static final int SHADOW_OUTER = 0;
	public static final int SHADOW_INNER = 1;

	/**
	 * Set by init; create calls prefs.edit(), so calling create before init throws a
	 * NullPointerException.
	 */
	private static SharedPreferences prefs;

	/**
	 * Replaced by a new object on every create call, so code that kept the old reference does not
	 * see later changes.
	 */
	public static PaintTracer paint = new PaintTracer(Paint.ANTI_ALIAS_FLAG);
	public static int color;
	public static int alpha;
	public static float width;
	public static int cap;
	public static int join;
	public static int style;
	public static int special;
	public static boolean cut;

	public static int blurType;
	public static float blurRadius = 5.0f;

	/**
	 * Light direction x, y, z for the emboss mask; init overwrites these initial values with
	 * stored ones or with 0.2, 0.2, 0.5.
	 */
	public static float[] embossDirection = {0.5f, 0.5f, 0.5f};
	public static float embossAmbient;
	public static float embossSpecular;
	public static float embossBlurRadius = 5.0f;

	public static float shadowRadius = 5.0f;
	public static float shadowDX;
	public static float shadowDY;
	/**
	 * Not stored in preferences; init resets it to opaque black each time.
	 */
	public static int shadowColor = 0xff000000;
	public static int shadowType;

	public static boolean scale;


	/**
	 * Reads every setting, falling back to a 40-pixel, round-capped, opaque red fill brush, then
	 * builds the paint. PREF_COLOR and PREF_ALPHA are read here, but create does not write them
	 * back.
	 */
	public static void init(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		color = prefs.getInt("PREF_COLOR", 0xFFFF0000);
		// Alpha is stored as a fraction and scaled to 0 to 255 with truncation: the default 0.5
		// gives (int) 127.5 = 127.
		alpha = (int) (255f * prefs.getFloat("PREF_ALPHA", 0.5f));
		width  = prefs.getFloat(PREF_WIDTH, 40.0f);
		cap    = prefs.getInt(PREF_CAP, 1);
		join   = prefs.getInt(PREF_JOIN, 0);
		style  = prefs.getInt(PREF_STYLE, 0);

		special        = prefs.getInt(PREF_SPECIAL, 0);
		blurType       = prefs.getInt(PREF_BLUR_TYPE, 0);
		blurRadius     = prefs.getFloat(PREF_BLUR_RADIUS, 5.0f);
		embossDirection[0] = prefs.getFloat(PREF_EMBOSS_X, 0.2f);
		embossDirection[1] = prefs.getFloat(PREF_EMBOSS_Y, 0.2f);
		embossDirection[2] = prefs.getFloat(PREF_EMBOSS_Z, 0.5f);
		embossAmbient  = prefs.getFloat(PREF_EMBOSS_AMBIENT, 0.4f);
		embossSpecular = prefs.getFloat(PREF_EMBOSS_SPECULAR, 3.0f);
		embossBlurRadius = prefs.getFloat(PREF_EMBOSS_BLUR, 5.0f);

		shadowRadius   = prefs.getFloat(PREF_SHADOW_BLUR, 5.0f);
		shadowDX       = prefs.getFloat(PREF_SHADOW_DX, 25.0f);
		shadowDY       = prefs.getFloat(PREF_SHADOW_DY, 25.0f);
		shadowColor	   = 0xff000000;
		shadowType     = prefs.getInt(PREF_SHADOW_TYPE, SHADOW_OUTER);

		scale          = prefs.getBoolean(PREF_SCALE, true);

		create();
	}

	/**
	 * Rebuilds the paint from the current fields, then commits them to preferences. Unknown cap,
	 * join or style codes skip their setter and leave whatever the new PaintTracer starts with.
	 */
	public static void create()
	{
		paint = new PaintTracer(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setColor(color);
		paint.setAlpha(alpha);

		paint.setStrokeWidth(width);

		switch(cap)
		{
		case CAP_BUTT:
			paint.setStrokeCap(Cap.BUTT);
			break;
		case CAP_ROUND:
			paint.setStrokeCap(Cap.ROUND);
			break;
		case CAP_SQUARE:
			paint.setStrokeCap(Cap.SQUARE);
			break;
		default:
			break;
		}

		switch(join)
		{
		case JOIN_BEVEL:
			paint.setStrokeJoin(Join.BEVEL);
			break;
		case JOIN_MITER:
			paint.setStrokeJoin(Join.MITER);
			break;
		case JOIN_ROUND:
			paint.setStrokeJoin(Join.ROUND);
			break;
		default:
			break;
		}

		switch(style)
		{
		case STYLE_FILL:
			paint.setStyle(Style.FILL);
			break;
		case STYLE_FILL_AND_STROKE:
			paint.setStyle(Style.FILL_AND_STROKE);
			break;
		case STYLE_STROKE:
			paint.setStyle(Style.STROKE);
			break;
		default:
			break;
		}

		// An unknown special code lands in default, which shares the empty SPECIAL_NONE branch, so
		// no effect is applied.
		switch(special)
		{
		default:
		case SPECIAL_NONE:
			break;
		case SPECIAL_BLUR:
			// Each case passes the constant equal to blurType; an unknown blurType applies no blur
			// even though special asks for blur.
			switch(blurType)
			{
			case BLUR_NORMAL:
				paint.setBlurMask(blurRadius, BLUR_NORMAL);
				break;
			case BLUR_INNER:
				paint.setBlurMask(blurRadius, BLUR_INNER);
				break;
			case BLUR_OUTER:
				paint.setBlurMask(blurRadius, BLUR_OUTER);
				break;
			case BLUR_SOLID:
				paint.setBlurMask(blurRadius, BLUR_SOLID);
				break;
			default:
				break;
			}
			break;
		case SPECIAL_EMBOSS:
			paint.setEmbossMask(embossDirection, embossAmbient, embossSpecular, embossBlurRadius);
			break;
		case SPECIAL_SHADOW:
			paint.setupShadowLayer(shadowType, shadowRadius, shadowDX, shadowDY, shadowColor);
		}

		// Color, alpha and shadowColor are not part of this write.
		Editor edit = prefs.edit();
		edit.putFloat(PREF_WIDTH, width);
		edit.putInt(PREF_CAP, cap);
		edit.putInt(PREF_JOIN, join);
		edit.putInt(PREF_STYLE, style);

		edit.putInt(PREF_SPECIAL, special);
		edit.putInt(PREF_BLUR_TYPE, blurType);
		edit.putFloat(PREF_BLUR_RADIUS, blurRadius);
		edit.putFloat(PREF_EMBOSS_X, embossDirection[0]);
		edit.putFloat(PREF_EMBOSS_Y, embossDirection[1]);
		edit.putFloat(PREF_EMBOSS_Z, embossDirection[2]);
		edit.putFloat(PREF_EMBOSS_AMBIENT, embossAmbient);
		edit.putFloat(PREF_EMBOSS_SPECULAR, embossSpecular);
		edit.putFloat(PREF_EMBOSS_BLUR, embossBlurRadius);

		edit.putFloat(PREF_SHADOW_BLUR, shadowRadius);
		edit.putFloat(PREF_SHADOW_DX, shadowDX);
		edit.putFloat(PREF_SHADOW_DY, shadowDY);
		edit.putInt(PREF_SHADOW_TYPE, shadowType);

		edit.putBoolean(PREF_SCALE, scale);
		// commit writes synchronously on the calling thread, unlike apply.
		edit.commit();
	}
	
	/**
	 * Joins style, then width, cap and join only for non-fill styles, then color, alpha, special
	 * and the chosen effect's fields, all separated by colons. Example: fill, color 0xFFFF0000,
	 * alpha 127 and no effect give 0:-65536:127:0; stroke with width 40.0, cap 1 and join 0 gives
	 * 2:40.0:1:0:-65536:127:0.
	 */
	public static String createString()
	{
		StringBuilder s = new StringBuilder();
		s.append(style);
		
		if(style != 0)
		{
			s.append(":").append(width);
			s.append(":").append(cap);
			s.append(":").append(join);
		}
	
		s.append(":").append(color);
		s.append(":").append(alpha);
		s.append(":").append(special);

		// With no effect the string ends right after the special code.
		if(special==SPECIAL_NONE)
			return s.toString();

		switch(special)
		{
		case SPECIAL_BLUR:
			s.append(":").append(blurType);
			s.append(":").append(blurRadius);
			break;
		case SPECIAL_EMBOSS:
			s.append(":").append(embossDirection[0]);
			s.append(":").append(embossDirection[1]);
			s.append(":").append(embossDirection[2]);
			s.append(":").append(embossAmbient);
			s.append(":").append(embossSpecular);
			s.append(":").append(embossBlurRadius);
			break;
		case SPECIAL_SHADOW:
			s.append(":").append(shadowType);
			s.append(":").append(shadowRadius);
			s.append(":").append(shadowDX);
			s.append(":").append(shadowDY);
			s.append(":").append(shadowColor);
			break;
		}

		return s.toString();	
	}
}
