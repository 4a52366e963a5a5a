/*
 * Loads an image file as the clone source, decoded at a reduced size that fits the crop area. It
 * publishes the bitmap, its size and its transform through SourceManager's static fields, builds a
 * thumbnail, and uploads the bitmap as a GL texture sized to the camera. The path, renderer
 * opacity, visibility and transform round-trip through JSON: getJSON records the source corners
 * before and after SourceManager.matrix. load(JSONObject) rebuilds a matrix from those corners,
 * and the next successful load(GL10) uses it instead of the centered fit, so the JSON load must
 * come first.
 */
package com.dalvetec.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.SourceManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloneSource {

    public static final String JSON_LOCATION = "location";
    public static final String JSON_OPACITY = "opacity";
    public static final String JSON_VISIBLE = "visible";
    public static final String JSON_MATRIX = "matrix";

    /**
     * Keys for the two flat x,y arrays holding the four source corners.
     */
    public static final String JSON_MATRIX_FROM = "from";
    public static final String JSON_MATRIX_TO = "to";

    public Bitmap thumb;

    /**
     * Mapping from source pixels to the crop rectangle that the next load(GL10) publishes;
     * load(JSONObject) replaces it.
     */
    private Matrix matrix = new Matrix();
    /**
     * Set by load(JSONObject) and cleared by each successful load(GL10), so a restored transform
     * is used once.
     */
    private boolean matrixRestored;

    public int textureWidth;
    public int textureHeight;

    public int width;
    public int height;

    public String loc;

    public CloneSource(){

    }

    public CloneSource(String imageUri){
        loc = imageUri;
    }

    public void load(GL10 gl){
        int thumbWidth;
        int thumbHeight;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(loc, opts);

        opts.inJustDecodeBounds = false;
        int max = Math.max(opts.outWidth, opts.outHeight);
        int sampleSize = 1;

        int w = CanvasView.getCropWidth();
        int h = CanvasView.getCropHeight();

        int s = Math.max(w, h);

        // Sample size doubles until the longest side fits; a 4000-pixel side with s = 1000 tries 2
        // (2000), then 4 (1000) and stops.
        if(max > s) {
            sampleSize = 2;

            while (max / sampleSize > s) sampleSize *= 2;
        }

        opts.inSampleSize = sampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(loc, opts);
        // When decoding fails, SourceManager is untouched and a restored matrix stays pending.
        if(bitmap!=null) {

            SourceManager.destroy(gl);

            SourceManager.selectedSource = bitmap;
            SourceManager.width = bitmap.getWidth();
            SourceManager.height = bitmap.getHeight();

            int size = Math.max(w, h);
            // Sample sizes are powers of two, so the result can still exceed the crop; 1500x1000
            // with size 1000 gives ratio 0.667 and 1000x666.
            if (SourceManager.width > size || SourceManager.height > size) {
                float ratio = ((float)size) / Math.max(SourceManager.width, SourceManager.height);
                int sourceWidth = (int) (SourceManager.width * ratio);
                int sourceHeight = (int) (SourceManager.height * ratio);
                SourceManager.selectedSource = Bitmap.createScaledBitmap(SourceManager.selectedSource, sourceWidth, sourceHeight, true);
                SourceManager.width = sourceWidth;
                SourceManager.height = sourceHeight;
            }

            // The longer side of the thumbnail becomes 100; a square image takes the else branch.
            if (SourceManager.width > SourceManager.height) {
                thumbWidth = 100;
                thumbHeight = (int) UsefulMethods.getAdjustedValue(SourceManager.width, 100, SourceManager.height);
            } else {
                thumbHeight = 100;
                thumbWidth = (int) UsefulMethods.getAdjustedValue(SourceManager.height, 100, SourceManager.width);
            }
            // The thumbnail is scaled from the decoded bitmap, not from the rescaled copy.
            thumb = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);

            SourceManager.matrix.reset();
            SourceManager.reverseMatrix.reset();
            // Fits the source rectangle, centered, inside the crop rectangle, unless a saved transform
            // was restored. SourceManager.matrix gets the inverse and reverseMatrix gets the forward mapping.
            if (!matrixRestored) {
                matrix.setRectToRect(
                        new RectF(0, 0, SourceManager.width, SourceManager.height),
                        new RectF(CanvasView.cropLeft, CanvasView.cropTop, CanvasView.cropRight, CanvasView.cropBottom),
                        Matrix.ScaleToFit.CENTER);
            }
            // Cleared so that a later load without a restore fits the image again.
            matrixRestored = false;
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            SourceManager.matrix.set(inverse);
            SourceManager.reverseMatrix.set(matrix);

            SourceManager.destroy(gl);

            w = Camera.w;
            h = Camera.h;
            // The texture bitmap is camera-sized with the source drawn at the origin, so the area
            // past the source stays transparent. Any part of the source beyond the camera size is
            // cut off; textureWidth and textureHeight keep the camera size, while width and height
            // keep the source size.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(
                    SourceManager.selectedSource,
                    0, 0, null);

            this.width = SourceManager.width;
            this.height = SourceManager.height;
            this.textureWidth = w;
            this.textureHeight = h;

            SourceManager.sourceTexture.create(
                    gl, bitmap, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE);

            Main.handler.sendEmptyMessage(228);
            Main.handler.sendEmptyMessage(10);
        }
    }

    public JSONObject getJSON() throws JSONException {
        JSONObject run = new JSONObject();
        run.put(JSON_LOCATION, loc);
        run.put(JSON_OPACITY, PainterGraphicsRenderer.cloneOpacity);
        run.put(JSON_VISIBLE, PainterGraphicsRenderer.cloneVisible);
        run.put(JSON_MATRIX, getMatrixJSON());
        return run;
    }

    private JSONObject getMatrixJSON() throws JSONException {
        // Corners go top-left, top-right, bottom-right, bottom-left, using the size from the last
        // load(GL10); before any load they are all (0,0).
        Point p1 = new Point(0, 0);
        Point p2 = new Point(width, 0);
        Point p3 = new Point(width, height);
        Point p4 = new Point(0, height);

        JSONArray from = new JSONArray();
        from.put(p1.x);
        from.put(p1.y);
        from.put(p2.x);
        from.put(p2.y);
        from.put(p3.x);
        from.put(p3.y);
        from.put(p4.x);
        from.put(p4.y);

        // The "to" array holds the same corners after Point.transform with SourceManager.matrix.
        Matrix matrix = SourceManager.matrix;
        p1.transform(matrix);
        p2.transform(matrix);
        p3.transform(matrix);
        p4.transform(matrix);

        JSONArray to = new JSONArray();
        to.put(p1.x);
        to.put(p1.y);
        to.put(p2.x);
        to.put(p2.y);
        to.put(p3.x);
        to.put(p3.y);
        to.put(p4.x);
        to.put(p4.y);

        JSONObject transform = new JSONObject();
        transform.put(JSON_MATRIX_FROM, from);
        transform.put(JSON_MATRIX_TO, to);
        return transform;
    }

    public void load(JSONObject jsonObject) throws JSONException {
        loc = jsonObject.getString(JSON_LOCATION);

        PainterGraphicsRenderer.cloneOpacity = (float) jsonObject.getDouble(JSON_OPACITY);
        PainterGraphicsRenderer.cloneVisible = jsonObject.getBoolean(JSON_VISIBLE);

        JSONObject transformJSON = jsonObject.getJSONObject(JSON_MATRIX);
        JSONArray from = transformJSON.getJSONArray(JSON_MATRIX_FROM);
        JSONArray to = transformJSON.getJSONArray(JSON_MATRIX_TO);
        // Arrays of different lengths skip the restore, leaving matrix and matrixRestored as they
        // were.
        if (from.length() == to.length()) {
            int length = from.length();
            float[] fromArray = new float[length];
            float[] toArray = new float[length];
            for (int i = 0; i < length; i ++) {
                fromArray[i] = (float) from.getDouble(i);
                toArray[i] = (float) to.getDouble(i);
            }
            Matrix m = new Matrix();
            // Maps the saved "to" corners back onto "from", reversing the mapping recorded at save
            // time; eight values give four point pairs.
            m.setPolyToPoly(toArray, 0, fromArray, 0, length / 2);
            matrix = m;
            matrixRestored = true;
        }
    }
}
