/*
 * A reference picture laid over the screen that the user can drag, fling, rotate and pinch-zoom.
 * `init` decodes a downsampled thumbnail, writes it as a JPEG into the temp folder, builds a
 * border path around it and centres it on screen. One-finger handlers drag it and start a fling,
 * which `draw` advances each frame. Two-finger handlers pan, rotate and scale it. `limit` keeps
 * zoom within 0.5..2 and the image centre on screen. Placement is stored either as text lines
 * (`save`/`load`) or as JSON (`getJSON`/`load`).
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceImage {

	public static final String JSON_LOCATION = "location";
	public static final String JSON_VISIBLE = "visible";
	public static final String JSON_TX = "translate-x";
	public static final String JSON_TY = "translate-y";
	public static final String JSON_DEG = "angle";
	public static final String JSON_ZOOM = "scale";

	private int w;
	private int h;
	/**
	 * Speed is in pixels per millisecond and `direction` is in radians, as measured in `onMove`
	 * and consumed by `draw`.
	 */
	private float speed;
	private float direction;
	private float tx;
	private float ty;

	private long prevTime;

	private float deg;

	private float zoom = 1;

	private float prevX;
	private float prevY;

	private float downX;
	private float downY;

	private float downTX;
	private float downTY;
	private float downAngle;
	private float downDeg;
	private float downZoom;
	private float downMag;

	public boolean visible = true;

	public String image;

	public String thumb;

	public Bitmap bitmap;

	private boolean flinging;

	private boolean move;

	private boolean down = false;
	/**
	 * Cleared when a two-finger gesture ends, so the remaining finger neither drags nor flings the
	 * image.
	 */
	private boolean update;

	private Rect frame;

	private Path path;

	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint boarder = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ReferenceImage() {
		frame = new Rect();
	}

	public ReferenceImage(String image) {
		this.frame = new Rect();
		init(image);
	}

	private void init(String image) {
		this.image = image;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The first decode reads only the dimensions, which are needed to choose the sample size.
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(this.image, bitmapOptions);
		bitmapOptions.inJustDecodeBounds = false;
		int size = Math.min(bitmapOptions.outWidth, bitmapOptions.outHeight);
		w = (int) Math.min(0.4f * Camera.screen_w, 0.4f * Camera.screen_h);
		int scale = 1;
		// The sample size doubles until the shorter side fits the target. For example, a 3000 px
		// side against a 432 px target tries 2 (1500), 4 (750) and settles on 8 (375).
		if(size > w){
			scale = 2;
			while(size / scale > w){
				scale *= 2;
			}
		}
		bitmapOptions.inSampleSize = scale;

		Bitmap thumb = BitmapFactory.decodeFile(this.image, bitmapOptions);
		// If decoding fails, `bitmap`, `path` and `thumb` stay unset and nothing is drawn.
		if(thumb != null) {
			w = thumb.getWidth();
			h = thumb.getHeight();
			String thumbName = getNewThumbName();
			FileOutputStream stream = null;
			try {
				stream = FileManager.getFileOutputStream(FileManager.getExtraPath("temp"), thumbName);
				thumb.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			finally {
				if(stream != null)
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			bitmap = thumb;
			this.thumb = FileManager.getFilePath(FileManager.getExtraPath("temp"), thumbName);
			boarder.setColor(Color.BLACK);
			boarder.setShadowLayer(4, 0, 0, Color.BLACK);
			frame = new Rect(0, 0, w, h);
			path = new Path();
			path.moveTo(frame.left, frame.top);
			path.lineTo(frame.right, frame.top);
			path.lineTo(frame.right, frame.bottom);
			path.lineTo(frame.left, frame.bottom);
			path.close();
			// Centres the thumbnail on screen.
			tx = Camera.screen_w / 2 - w / 2;
			ty = Camera.screen_h / 2 - h / 2;
		}
	}

	private void limit() {
		if(zoom < 0.5f) zoom = 0.5f;
		if(zoom > 2) zoom = 2;

		// Maps the image centre through the same matrix `draw` uses. If the centre lies past a
		// screen edge, the translation is pushed back by the overshoot; for example, a centre at x
		// = -30 adds 30 to `tx`.
		Point point = new Point(w / 2, h / 2);
		Matrix matrix = new Matrix();
		matrix.setTranslate(tx, ty);
		matrix.postRotate(deg, tx + w / 2, ty + h / 2);
		matrix.postScale(zoom, zoom, tx + w / 2, ty + h / 2);
		point.transform(matrix);

		int xPush = 0;
		int yPush = 0;

		if(point.x < 0) xPush = (int)(0 - point.x);
		if(point.y < 0) yPush = (int)(0 - point.y);
		if(point.x > Camera.screen_w) xPush = (int)(Camera.screen_w - point.x);
		if(point.y > Camera.screen_h) yPush = (int)(Camera.screen_h - point.y);

		tx += xPush;
		ty += yPush;

	}

	private Bitmap loadThumb() {
		if(thumb == null) return null;
		return BitmapFactory.decodeFile(thumb, null);
	}

	public boolean contains(float x, float y) {
		// Reloads the thumbnail from disk when the bitmap is not in memory.
		if(bitmap == null) bitmap = loadThumb();
		// Applies the inverse of the draw matrix (undo zoom, then rotation, then translation) so
		// the touch is tested in unrotated image coordinates against the 0,0,w,h frame.
		Matrix matrix = new Matrix();
		matrix.postScale(1 / zoom, 1 / zoom, tx + w / 2, ty + h / 2);
		matrix.postRotate(-deg, tx + w / 2, ty + h / 2);
		matrix.postTranslate(-tx, -ty);
		Point point = new Point(x, y);
		point.transform(matrix);

		return frame.contains((int)point.x, (int)point.y);
	}

	public void draw(Canvas canvas) {
		if(visible) {
			if(bitmap == null) bitmap = loadThumb();
			if(bitmap != null) {
				// Each frame lowers speed by 0.25 and moves the image speed * 10 px. A fling
				// starting at 1 moves 7.5, 5, 2.5 and then 0 px before it stops.
				if(flinging) {
					speed -= 0.25f;
					if(speed < 0) {
						speed = 0;
						flinging = false;
					}
					tx = (float)(tx + speed * 10 * Math.cos(direction));
					ty = (float)(ty + speed * 10 * Math.sin(direction));
					limit();
				}
				Matrix matrix = new Matrix();
				matrix.setTranslate(tx, ty);
				matrix.postRotate(deg, tx + w / 2, ty + h / 2);
				matrix.postScale(zoom, zoom, tx + w / 2, ty + h / 2);

				Path alignedPath = new Path();
				alignedPath.set(path);
				alignedPath.transform(matrix);

				// The shadowed border is drawn first with the same matrix, so it sits behind the
				// bitmap.
				canvas.drawPath(alignedPath, boarder);
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		}
	}

	public JSONObject getJSON() throws JSONException {

		JSONObject o = new JSONObject();

		o.put(JSON_LOCATION, image);
		o.put(JSON_VISIBLE, visible);
		o.put(JSON_TX, tx);
		o.put(JSON_TY, ty);
		o.put(JSON_DEG, deg);
		o.put(JSON_ZOOM, zoom);

		return o;
	}

	public String getNewThumbName() {
		int i = 0;
		boolean keepLooking = true;
		String path = "";
		// Returns the first `thumb_<i>`, counting from 0, that does not yet exist in the temp
		// project folder.
		while(keepLooking) {
			path = "thumb_" + i;
			if(!FileManager.fileExists(FileManager.getTempProjectPath(), path)) {
				keepLooking = false;
			}
			i++;
		}

		return path;
	}

	/**
	 * Reads lines until END-REFERENCE-IMAGE or end of input and ignores other lines. The detail
	 * line holds visible, tx, ty, zoom and deg separated by spaces, in the order `save` writes
	 * them. A parse error stops at the failing field, and the fields already assigned keep their
	 * new values.
	 */
	public void load(String firstLine, BufferedReader reader) throws IOException {
		String[] temp = firstLine.split("REFERENCE-IMAGE: ");
		if(temp.length > 1) {
			this.image = temp[1];
			init(this.image);
		}

		boolean stop = false;

		while(!stop) {
			String line = reader.readLine();
			if(line == null || line.startsWith("END-REFERENCE-IMAGE")) {
				stop = true;
			}
			else if(line.startsWith("REFERENCE-IMAGE-DETAIL:")) {
				temp = line.split("REFERENCE-IMAGE-DETAIL:");
				if(temp.length > 1) {
					String details = temp[1].trim();
					temp = details.split(" ");
					if(temp.length > 4) {
						String sVisible = temp[0].trim();
						String sTX = temp[1].trim();
						String sTY = temp[2].trim();
						String sZoom = temp[3].trim();
						String sDeg = temp[4].trim();

						try {
							visible = Boolean.parseBoolean(sVisible);
							tx = Float.parseFloat(sTX);
							ty = Float.parseFloat(sTY);
							zoom = Float.parseFloat(sZoom);
							deg = Float.parseFloat(sDeg);

						}
						catch(Exception e) {}
					}
				}
			}
		}
	}

	public void load(JSONObject o) throws JSONException {
		this.image = o.getString(JSON_LOCATION);
		// `init` centres the image, then the stored placement overrides that position.
		init(this.image);
		visible = o.getBoolean(JSON_VISIBLE);
		tx = o.getInt(JSON_TX);
		ty = o.getInt(JSON_TY);
		deg = (float)o.getDouble(JSON_DEG);
		zoom = (float)o.getDouble(JSON_ZOOM);
	}

	/**
	 * Decodes a larger copy than the thumbnail, targeting 0.8 of the smaller screen side, with the
	 * same power-of-two sampling as `init`.
	 */
	public Bitmap loadBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeFile(this.image, options);
		options.inJustDecodeBounds = true;
		int smallerSide = Math.min(options.outWidth, options.outHeight);
		w = (int) Math.min(0.8f * Camera.screen_w, 0.8f * Camera.screen_h);
		int sampleSize = 1;
		if(smallerSide > w){
			sampleSize = 2;
			while(smallerSide / sampleSize > w){
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(this.image, options);
	}

	public boolean loaded() {
		if(bitmap == null) bitmap = loadThumb();
		return bitmap != null;
	}

	private void showImage() {

	}

	/**
	 * Returns whether the touch hits the image. Dragging waits until the finger moves more than 20
	 * px.
	 */
	public boolean onDown(float x, float y) {
		if(visible) {
			flinging = false;
			down = contains(x, y);
			update = true;
			downTX = tx;
			downTY = ty;
			downX = x;
			downY = y;
			move = false;

			prevX = x;
			prevY = y;
			prevTime = System.currentTimeMillis();

			return down;
		}
		return false;
	}

	public boolean onMove(float x, float y) {
		if(visible && down) {
			if(update) {
				if(!move && UsefulMethods.dist(prevX, prevY, x, y) > 20) move = true;
				if(move) {
					// Translation is measured from the down point rather than accumulated per
					// event.
					tx = downTX + (x - downX);
					ty = downTY + (y - downY);
					long currentTime = System.currentTimeMillis();
					long dt = currentTime - prevTime;
					// Fling velocity is sampled only after more than 20 ms have passed; for
					// example, 60 px in 30 ms gives a speed of 2.
					if(dt > 20) {
						Line line = new Line(prevX, prevY, x, y);
						speed = line.getLength() / dt;
						direction = line.getAngle();
						prevTime = currentTime;
						prevX = x;
						prevY = y;
					}

					limit();
				}
			}
			return down;
		}
		return false;
	}

	public boolean onUp() {
		if(visible && down) {
			boolean success = down;
			down = false;
			// A touch without movement counts as a tap. A drag starts a fling only if no
			// two-finger gesture ended during the touch.
			if(!move) showImage();
			else if(update && success) flinging = true;
			return success;
		}
		return false;
	}

	public boolean onMultiDown(float x1, float y1, float x2, float y2) {
		// The gesture counts as a hit if either finger touches the image. Centre, finger distance
		// and angle (in degrees) become the baseline for `onMultiMove`.
		down = contains(x1, y1) || contains(x2, y2);
		if(visible && down) {
			move = true;
			flinging = false;
			Line l = new Line(x1, y1, x2, y2);
			downTX = tx;
			downTY = ty;
			downDeg = deg;
			downZoom = zoom;
			Point p = l.getCenter();
			downX = (int)p.x;
			downY = (int)p.y;
			downMag = l.getLength();
			downAngle = (float)Math.toDegrees(l.getAngle());
			return down;
		}
		return false;
	}

	public boolean onMultiMove(float x1, float y1, float x2, float y2) {
		if(visible && down) {
			Line l = new Line(x1, y1, x2, y2);
			Point p = l.getCenter();
			// Pans by the movement of the finger midpoint, rotates by the change in finger angle
			// and scales by the change in finger distance. For example, fingers 200 px apart at
			// down and 300 px now, with a starting zoom of 1, give 1.5.
			tx = (int)(downTX + (p.x - downX));
			ty = (int)(downTY + (p.y - downY));
			deg = (int)(downDeg + ((float)Math.toDegrees(l.getAngle()) - downAngle));
			zoom = downZoom * (l.getLength() / downMag);

			limit();
			return down;
		}
		return false;
	}

	public boolean onMultiUp() {
		if(visible && down) {
			update = false;
			return down;
		}
		return false;
	}

	public void sample(Canvas canvas, float x, float y) {
		// Maps (x, y) into image coordinates as `contains` does, then draws the bitmap offset so
		// that image point lands at the canvas origin.
		Matrix matrix = new Matrix();
		matrix.postScale(1 / zoom, 1 / zoom, tx + w / 2, ty + h / 2);
		matrix.postRotate(-deg, tx + w / 2, ty + h / 2);
		matrix.postTranslate(-tx, -ty);
		Point point = new Point(x, y);
		point.transform(matrix);

		canvas.drawBitmap(bitmap, -(int)point.x, -(int)point.y, paint);
	}

	public void save(FileWriter fw) throws IOException {
		// Writes the three-line block that the text `load` reads back.
		fw.write("REFERENCE-IMAGE: " + image);
		fw.write(System.getProperty("line.separator"));
		fw.write("REFERENCE-IMAGE-DETAIL:" + visible + " " + tx + " " + ty + " " + zoom + " " + deg);
		fw.write(System.getProperty("line.separator"));
		fw.write("END-REFERENCE-IMAGE");
		fw.write(System.getProperty("line.separator"));

	}
}
