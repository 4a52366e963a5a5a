/*
 * Holds one drawing layer: either a SceneObject drawn directly, or a bitmap stored as the file
 * layer_<id> in the current project's folder and decoded afresh on each draw. Visibility and
 * opacity gate drawing, and opacity is pushed into the object before it draws. Layers are saved in
 * a text form (a header line, an optional object, then END-LAYER) and in binary forms that write
 * the id big-endian, followed either by notes or by flags, opacity and the object.
 * updateCanvasSizeFromImage sizes the shared Camera from the layer file.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.PathTracer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Layer extends Frame {
	public static final int NORMAL = 0, ADD = 1, DARKEN = 3, LIGHTEN = 9, MULTIPLY = 10, OVERLAY = 11, SCREEN = 12
			, DST_ATOP = 5, DST_IN = 6, DST_OUT = 7, SRC_ATOP = 14
			, SRC_IN = 15, SRC_OUT = 16;
	
	public List<PathTracer> paths = new ArrayList<PathTracer>();
	
	/**
	 * Written and read only by the stream-based binary save and load, as length-prefixed bytes.
	 */
	String notes = "";
	public Bitmap thumb;
	public float opacity = 1.0f;
	public boolean visible = true;
	public boolean isObject = false;
	public SceneObject object;
	public int mode = NORMAL;
	
	public Layer(int id) {
		super();
		
		this.id = id;
	}
	
	public Layer(int id, SceneObject object) {
		super();
		
		this.id = id;
		this.object = object;
		this.isObject = true;
	}
	
	/**
	 * Copies id, flags, visibility and opacity; the object reference is shared, while mode, notes,
	 * paths and thumb start fresh.
	 */
	public Layer(Layer layer) {
		super();
		
		this.id = layer.id;
		this.isObject = layer.isObject;
		this.object = layer.object;
		this.visible = layer.visible;
		this.opacity = layer.opacity;
	}
	
	public void draw(Canvas g) {
		if(!visible || opacity <= 0) return;
		
		if(isObject && object != null){
			// The object's opacity is overwritten on every draw so it always follows the layer.
			object.opacity = opacity;
			object.draw(g);
		}
		else{
			// The file is read and decoded on every call; a missing or undecodable file draws
			// nothing.
			String path = FileManager.getProjectsPath() + File.separator + Main.projectName;
			String name = "layer_"+id;
			InputStream in = FileManager.getFile(path, name);
			
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			FileManager.closeQuietly(in);
			if(bitmap != null) g.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
	}
	
	public void draw(Canvas g, Bitmap bitmap) {
		if(!visible) return;
		
		// Tests object alone and ignores opacity; without an object it falls back to draw(g).
		if(object != null){
			object.draw(g, bitmap);
		}
		else{
			draw(g);
		}
	}
	
	public void draw(Canvas g, Paint paint) {
		if(!visible || opacity <= 0) return;
		
		// Bitmap layers draw nothing through this overload.
		if(isObject && object != null){
			object.opacity = opacity;
			object.draw(g, paint);
		}
	}
	
	public void drawOpaque(Canvas g) {
		if(isObject && object != null){
			// Draws at full opacity, then restores the object's opacity from the layer.
			object.opacity = 1;
			object.draw(g);
			object.opacity = opacity;
		}
		else{
			String path = FileManager.getProjectsPath() + File.separator + Main.projectName;
			String name = "layer_"+id;
			InputStream in = FileManager.getFile(path, name);
			
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			FileManager.closeQuietly(in);
			if(bitmap != null){
				BitmapDrawable drawable = new BitmapDrawable(Main.res, bitmap);
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// Centres the bitmap on the Camera canvas: 1000x800 with a 600x400 bitmap puts it
				// at 200,200.
				int x = (Camera.w - w)/2;
				int y = (Camera.h - h)/2;
				drawable.setBounds(x, y, x+w, y+h);
				drawable.draw(g);
			}
		}
	}
	
	public int getAlpha(){
		// E.g. opacity 0.5 gives 127, since the cast truncates.
		return !visible ? 0 : (int)(opacity * 255);
	}
	
	public Bitmap getBitmap(){
		Bitmap bitmap = null;
		String path = FileManager.getProjectsPath() + File.separator + Main.projectName;
		String name = "layer_"+id;
		InputStream in = FileManager.getFile(path, name);
		// Returns null when the file is missing or does not decode.
		if(in != null){
			bitmap = BitmapFactory.decodeStream(in);
			FileManager.closeQuietly(in);
		}
		return bitmap;
	}
	
	public List<PathTracer> getPathTracers(){ return paths; }
	
	public boolean isVisible(){
		return visible && opacity > 0;
	}
	
	public void load(BufferedInputStream in) throws IOException {
		int read;
		
		// Reads four bytes as a big-endian int, the ByteBuffer default, matching save's putInt.
		ByteBuffer bufIntId = ByteBuffer.wrap(new byte[4]);
		read = in.read();
		bufIntId.put((byte)read);
		// An empty stream leaves the layer unchanged.
		if(read == -1) return;
		for(int i =1; i < 4; i++)bufIntId.put((byte)in.read());
		((Buffer) bufIntId).rewind();
		this.id = bufIntId.getInt();
		
		ByteBuffer bufIntSN = ByteBuffer.wrap(new byte[4]);
		read = in.read();
		bufIntSN.put((byte)read);
		if(read == -1) return;
		for(int i =1; i < 4; i++)bufIntSN.put((byte)in.read());
		((Buffer) bufIntSN).rewind();
		int amt = bufIntSN.getInt();
		
		// A zero or negative length leaves notes as they were; reading stops early at end of
		// stream, keeping the bytes read so far.
		if(amt > 0){
			ByteArrayOutputStream bufNotes = new ByteArrayOutputStream();
			read = in.read();
			if(read == -1) return;
			bufNotes.write(read);
			for(int i =1; i < amt; i++){
				int b = in.read();
				if(b == -1) break;
				bufNotes.write(b);
			}
			// Decoded with the platform default charset, the same one save uses in getBytes.
			this.notes = new String(bufNotes.toByteArray());
		}
		
	}
	
	public void load(InputStream in, int drawType, ByteBuffer buffer){
		
	}
	
	public void load(String line, BufferedReader buff) throws IOException {		
		String[] support = line.split("LAYER: ");
		if(support.length > 1){
			String[] get = support[1].trim().split(" ");
			// Needs id, visible, opacity and isObject in that order, separated by single spaces,
			// e.g. "LAYER: 3 true 0.5 false".
			if(get.length > 3){
				String idS = get[0].trim();
				String visibleS = get[1].trim();
				String opacityS = get[2].trim();
				String isObjectS = get[3].trim();
				
				// Fields are set in order, so a bad number keeps those already parsed;
				// parseBoolean does not throw and yields false for any text other than "true" in
				// any case.
				try{
					this.id = Integer.parseInt(idS);
					this.visible = Boolean.parseBoolean(visibleS);
					this.opacity = Float.parseFloat(opacityS);
					this.isObject = Boolean.parseBoolean(isObjectS);
				}
				catch(Exception e){}
			}
		}
		
		boolean isEndLayer = false;
		while(!isEndLayer){
			String read = buff.readLine();
			// Stops at END-LAYER or at the end of the stream.
			if(read == null || read.startsWith("END-LAYER")) isEndLayer = true;
			else{
				//Get objects
				if(read.startsWith("OBJECT: ")){
					// Each OBJECT line replaces the previous object, and SceneObject.load may
					// consume further lines from the same reader.
					this.object = new SceneObject();
					this.object.load(read, buff);
				}
			}
		}
	}
	
	public void save(FileOutputStream out) throws IOException {
		byte[] byteArrayId = ByteBuffer.allocate(4).putInt(id).array();
		out.write(byteArrayId);
		
		// The prefix is the byte count, not the character count, so multi-byte text round-trips
		// with load.
		byte[] bytes = notes.getBytes();
		byte[] byteArray = ByteBuffer.allocate(4).putInt(bytes.length).array();
		out.write(byteArray);
		out.write(bytes);
	}
	
	public void save(FileWriter out) throws IOException {
		// Opacity is written with Float.toString, which Float.parseFloat in load reads back.
		out.write("LAYER: " + id + " " + visible + " " + opacity + " " + isObject);
		out.write(System.getProperty("line.separator"));
		if(isObject && object != null) object.save(out);
		out.write("END-LAYER");
		out.write(System.getProperty("line.separator"));
	}
	
	/**
	 * Fixed layout: 4-byte id, 2-byte visible flag, 4-byte float opacity, 2-byte isObject flag,
	 * then the object's own data when present.
	 */
	public void save2(FileOutputStream out) throws IOException {
		byte[] byteArrayId = ByteBuffer.allocate(4).putInt(id).array();
		out.write(byteArrayId);
		
		byte[] byteArrayVisible = ByteBuffer.allocate(2).putShort(visible ? (short)1 : (short)0).array();
		out.write(byteArrayVisible);
		
		byte[] byteArrayOpacity = ByteBuffer.allocate(4).putFloat(opacity).array();
		out.write(byteArrayOpacity);
		
		byte[] byteArrayIsLayer = ByteBuffer.allocate(2).putShort(isObject ? (short)1 : (short)0).array();
		out.write(byteArrayIsLayer);
		
		if(object != null && isObject) object.save(out);
	}
	
	public void updateCanvasSizeFromImage() {
	    final BitmapFactory.Options opt = new BitmapFactory.Options();
	    // Reads only the image size without decoding any pixels.
	    opt.inJustDecodeBounds = true;
	    
	    String path = FileManager.getProjectsPath() + File.separator + Main.projectName;
	    String name = "layer_"+id;
	    InputStream inputStream = FileManager.getFile(path, name);
	    
	    BitmapFactory.decodeStream(inputStream, new Rect(), opt);
	    FileManager.closeQuietly(inputStream);
	    Camera.w = opt.outWidth;
	    Camera.h = opt.outHeight;
	    // A missing or undecodable file leaves no positive size, so the screen size is used
	    // instead.
	    if(Camera.w <= 0){
	    	Camera.w = Camera.screen_w;
		}
		if(Camera.h <= 0){
			Camera.h = Camera.screen_h;
		}
		// The rect is rebuilt from the new size both before and after centring the camera.
		AspectRatio.refreshRect();
		Camera.center();
		
		//Calculate frame
		AspectRatio.refreshRect();
	}

}
