/*
 * Resolves a brush image name to a BitmapDrawable sized by the current paint stroke width, and
 * maps brush type ids to icon resources. Names matching the pencil and spray constants load
 * bundled resources; any other name is read as a file path, decoded with downsampling through
 * contentResolver, and also kept in LayersManager.temp. Every getDrawable call overwrites the
 * shared static drawable, and both setDrawable and the no-argument form work on the current image.
 */
package com.drabelio.sketch;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.dalvetec.painter.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageManager {

	/**
	 * Must be set before a file-path image is requested, since the fallback branch opens its
	 * stream through it.
	 */
	public static ContentResolver contentResolver = null;
	
	public static String imageUri="";
	
	/**
	 * Current brush image name: one of the constants below or a file path.
	 */
	public static String image = "";
	public static final String PENCIL_1 = "p1";
	public static final String PENCIL_2 = "p2";
	public static final String PENCIL_3 = "p3";
	public static final String PENCIL_4 = "p4";
	public static final String PENCIL_5 = "p5";
	public static final String PENCIL_6 = "p6";
	public static final String PENCIL_7 = "p7";
	public static final String SPRAY_1 = "s1";
	public static final String SPRAY_2 = "s2";
	public static final String SPRAY_3 = "s3";
	public static final String SPRAY_4 = "s4";
	public static final String SPRAY_5 = "s5";
	public static final String SPRAY_6 = "s6";
	public static final String SPRAY_7 = "s7";
	public static final String SPRAY_8 = "s8";
	public static BitmapDrawable drawable = null;
	public static void setDrawable() {
		drawable = getDrawable(image);
	}
	public static BitmapDrawable getDrawable() {
		return getDrawable(image);
	}
	public static BitmapDrawable getDrawable(String image) {
		if(image.compareTo(PENCIL_1)==0) {
			// Bounds are centered on the origin with side 2*size; a stroke width of 12.7 gives
			// size 12 and a 24 by 24 box from -12 to 12.
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.p1);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(PENCIL_2)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.p2);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(PENCIL_3)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.p3);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(PENCIL_4)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.p4);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(PENCIL_5)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.p5);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(PENCIL_6)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.p6);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(PENCIL_7)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.p7);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(SPRAY_1)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.s1);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(SPRAY_2)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.s2);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(SPRAY_3)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.s3);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(SPRAY_4)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.s4);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(SPRAY_5)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.s5);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(SPRAY_6)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.s6);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else if(image.compareTo(SPRAY_7)==0) {
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = (BitmapDrawable)Container.res.getDrawable(R.drawable.s7);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
		else {
			
			
			Bitmap bitmap = null;

			try {
				// Any other name is read as a file path; the Uri lets the same file be opened
				// through contentResolver.
				File f = new File(image);
				Uri uri = Uri.fromFile(f);
				
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// The first pass reads only the image dimensions from the path, without allocating
				// pixels.
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(image, bounds);

				bounds.inJustDecodeBounds = false;
				// The smaller side drives sampling: for 1000x700, max is 700; 700/2 = 350 and
				// 700/4 = 175, so inSampleSize ends at 4 and about 250x175 is decoded.
				int max = Math.min(bounds.outWidth, bounds.outHeight);
				int inSampleSize = 1;
				if(max>200) {
	    			// Steps by 2 until the smaller side divided by it is at most 200.
	    			for(inSampleSize = 2; (max/inSampleSize)>200; inSampleSize=inSampleSize+2);
				}
				bounds.inSampleSize = inSampleSize;
				InputStream in = contentResolver.openInputStream(uri);
				try {
					// The decoded bitmap is stored in LayersManager.temp as well as used here.
					LayersManager.temp = BitmapFactory.decodeStream(in, null, bounds);
				} finally {
					try {
						// Closing in finally releases the stream even when decoding throws.
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				bitmap = LayersManager.temp;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// The stroke width is read at call time, so the drawable has to be fetched again after
			// the width changes to get the new size.
			int size = (int)PaintManager.paint.getStrokeWidth();
			drawable = new BitmapDrawable(bitmap);
			drawable.setBounds(-size, -size, size, size);
			return drawable;
		}
	}

	public static int getDrawableId(int type) {
		// Starts at brush10, which ids 23, 38 and 39 keep because their case only breaks; any id
		// with no case returns 0.
		int drawableId = R.drawable.brush10;
		switch(type) {
		case 0:
			drawableId = R.drawable.brush1;
			break;
		case 1:
			drawableId = R.drawable.brush17;
			break;
		case 2:
			drawableId = R.drawable.brush3;
			break;
		case 3:
			drawableId = R.drawable.brush4;
			break;
		case 4:
			drawableId = R.drawable.brush5;
			break;
		case 5:
			drawableId = R.drawable.brush6;
			break;
		case 6:
			drawableId = R.drawable.brush7;
			break;
		case 21:
			drawableId = R.drawable.brush8;
			break;
		case 22:
			drawableId = R.drawable.brush9;
			break;
		case 23:
		case 38:
		case 39:
			break;
		case 30:
			drawableId = R.drawable.brush11;
			break;
		case 31:
			drawableId = R.drawable.brush12;
			break;
		case 32:
			drawableId = R.drawable.brush13;
			break;
		case 33:
			drawableId = R.drawable.brush14;
			break;
		case 34:
			drawableId = R.drawable.brush15;
			break;
		case 35:
			drawableId = R.drawable.brush16;
			break;
		case 36:
			drawableId = R.drawable.brush18;
			break;
		case 37:
			drawableId = R.drawable.brush19;
			break;
		default:
			drawableId = 0;
			break;
		}

		return drawableId;
	}
	
}
