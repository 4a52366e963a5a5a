/*
 * Places one image on a sketch canvas, drawn centred at (tx, ty) with a rotation in degrees,
 * separate x and y scale, an opacity and a multiply tint taken from paint's colour. The image
 * comes from the file path in loc, decoded at reduced size relative to Camera.w, or, when loc is
 * null, from the resource that SceneObjectManager.getObject(objectId) returns. Its pose can be
 * written and read back either as big-endian binary fields or as a three-line text block. Touch
 * input is driven by calling onDown first; the move, pinch and release callbacks act only while
 * that first hit test holds.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class SceneObject {
    /**
     * Distance in pixels a single finger must travel before a drag starts; a release before that
     * counts as a tap.
     */
    public static final int TOUCH_SIZE = 20;
    /**
     * down holds only while a gesture that began inside the object is in progress; flinging is set
     * on a release after a drag and cleared by the next down or pinch.
     */
    private boolean down = false, flinging;
    public String loc = null;
    public int objectId;
    /**
     * w and h are the image's intrinsic size, set by create(); downX/downY hold the gesture start
     * and prevX/prevY the last velocity sample.
     */
    private int w, h, downX, downY, prevX, prevY;
    /**
     * A negative scale mirrors the image; opacity runs from 0 to 1 and becomes a 0 to 255 alpha
     * when drawing.
     */
    public float tx, ty, scaleX, scaleY, angle, opacity = 1;
    /**
     * Snapshot of the pose at gesture start, so moves are applied as total offsets from the start
     * rather than summed per-event deltas.
     */
    private float downTX, downTY, downAngle, downDeg, downMag, downScaleX, downScaleY;
    /**
     * Cleared by onMultiUp so the finger left after a pinch neither drags nor flings until the
     * next onDown.
     */
    private boolean update;
    /**
     * Becomes true once the tap threshold is passed or a pinch begins.
     */
    private boolean move;
    private long prevTime;
    /**
     * speed is in pixels per millisecond; direction is whatever Line.getAngle returns for the last
     * sampled segment.
     */
    private float speed, direction;

    public boolean editing = false;

    /**
     * Its colour is the tint multiplied into the image; white leaves the image unchanged.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Runs at the end of create(), so any tint set before create() is reset to white; loaders and
     * copy set the colour afterwards.
     */
    private void init() {
        stroke.setColor(Color.LTGRAY);
        stroke.setDither(true);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        stroke.setStrokeWidth(3);
        stroke.setShadowLayer(2, 1, 1, Color.DKGRAY);
        paint.setColor(Color.WHITE);
    }

    /**
     * Leaves w, h and both scales at zero; loc or objectId must be set and create() called before
     * drawing or hit testing.
     */
    public SceneObject() {
    }

    public SceneObject(int id) {
        objectId = id;
        create();
    }

    public SceneObject(String l) {
        loc = l;
        create();
    }

    /**
     * Reads fields in the order the binary save writes them: id, loc length and bytes, colour, tx,
     * ty, angle, scaleX, scaleY, each four bytes big-endian. End of stream is checked only on the
     * first byte of each field and on loc bytes; on end the partly filled object is returned.
     */
    public static SceneObject load(BufferedInputStream i, int version) throws IOException {
        SceneObject o = new SceneObject();

        ByteBuffer intBuffer = ByteBuffer.wrap(new byte[4]);
        int data;
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }

        intBuffer.rewind();
        o.objectId = intBuffer.getInt();

        intBuffer = ByteBuffer.wrap(new byte[4]);
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }

        intBuffer.rewind();
        // A length of zero leaves loc null, matching the zero the binary save writes for a
        // resource image.
        int size = intBuffer.getInt();

        if (size > 0) {
            ByteArrayOutputStream locBytes = new ByteArrayOutputStream();
            for (int x = 0; x < size; x++) {
                data = i.read();
                if (data == -1) {
                    return o;
                }
                locBytes.write(data);
            }
            // Uses the platform default charset, as getBytes() does in save.
            o.loc = new String(locBytes.toByteArray());
        }

        // Must precede the remaining fields because create() resets position to screen centre,
        // scale to 1, angle to 0 and colour to white.
        o.create();

        intBuffer = ByteBuffer.wrap(new byte[4]);
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }

        intBuffer.rewind();
        o.paint.setColor(intBuffer.getInt());

        intBuffer = ByteBuffer.wrap(new byte[4]);
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }
        intBuffer.rewind();
        o.tx = intBuffer.getFloat();

        intBuffer = ByteBuffer.wrap(new byte[4]);
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }
        intBuffer.rewind();
        o.ty = intBuffer.getFloat();

        intBuffer = ByteBuffer.wrap(new byte[4]);
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }
        intBuffer.rewind();
        o.angle = intBuffer.getFloat();

        intBuffer = ByteBuffer.wrap(new byte[4]);
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }
        intBuffer.rewind();
        o.scaleX = intBuffer.getFloat();

        intBuffer = ByteBuffer.wrap(new byte[4]);
        data = i.read();
        intBuffer.put((byte) data);
        if (data == -1) {
            return o;
        } else {
            for (int x = 1; x < 4; x++) {
                data = i.read();
                intBuffer.put((byte) data);
            }
        }
        intBuffer.rewind();
        o.scaleY = intBuffer.getFloat();

        return o;
    }

    /**
     * Inverts draw's translate, rotate, scale in reverse order to bring the touch into the image's
     * local frame. Example: tx=ty=100, angle 90, scale 1, w=40, h=20; touch (100,115) becomes
     * (0,15), then (15,0) after rotating by -90, which lies inside [-20,20]x[-10,10].
     */
    public boolean contains(int x, int y) {
        Point p = new Point(x, y);
        Matrix m = new Matrix();
        m.setTranslate(-tx, -ty);
        m.postRotate(-angle);
        m.postScale(1 / scaleX, 1 / scaleY);
        p.transform(m);
        return new RectF(-w / 2, -h / 2, w / 2, h / 2).contains(p.x, p.y);
    }

    /**
     * Reloads the image through create(), then copies colour and pose over the reset values;
     * opacity and editing are not copied, so the copy has full opacity.
     */
    public SceneObject copy() {
        SceneObject o = new SceneObject();
        o.objectId = objectId;
        o.loc = loc;
        o.create();
        o.paint.setColor(paint.getColor());
        o.tx = tx;
        o.ty = ty;
        o.angle = angle;
        o.scaleX = scaleX;
        o.scaleY = scaleY;
        return o;
    }

    /**
     * Decodes twice: first only the bounds, then with a power-of-two inSampleSize chosen so the
     * smaller side divided by it is at most Camera.w/2. Example: Camera.w 1080 gives a limit of
     * 540; a 4000x3000 file tries 2 (1500) and 4 (750), stopping at 8 (375).
     */
    public Bitmap create(String item) {
        if (item == null) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item, o);
        // The new size we want to scale to
        o.inJustDecodeBounds = false;

        int maxSize = Math.min(o.outWidth, o.outHeight);
        int sampleSize = 1;
        if (maxSize > Camera.w / 2) {
            sampleSize = 2;
            while (maxSize / sampleSize > Camera.w / 2) {
                sampleSize *= 2;
            }
        }

        o.inSampleSize = sampleSize;
        // Decode the bitmap at the reduced size
        return BitmapFactory.decodeFile(item, o);
    }

    /**
     * Builds the drawable only to read its intrinsic size, then resets the pose to the screen
     * centre with unit scale and no rotation.
     */
    public void create() {
        BitmapDrawable b;
        if (loc != null)
            b = new BitmapDrawable(Main.res, create(loc));
        else
            b = (BitmapDrawable) Main.res.getDrawable(SceneObjectManager.getObject(objectId));
        w = b.getIntrinsicWidth();
        h = b.getIntrinsicHeight();
        tx = Camera.w / 2;
        ty = Camera.h / 2;
        scaleX = scaleY = 1;
        angle = 0;
        init();
    }

    /**
     * The canvas is translated, rotated and scaled so the image is drawn centred on the origin
     * within w by h; a file image is decoded again on every call.
     */
    public void draw(Canvas c) {
        c.save();
        c.translate(tx, ty);
        c.rotate(angle);
        c.scale(scaleX, scaleY);
        if (loc != null) {
            BitmapDrawable d = new BitmapDrawable(Main.res, create(loc));
            d.setColorFilter(paint.getColor(), PorterDuff.Mode.MULTIPLY);
            d.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            d.setAlpha((int) (opacity * 255));
            d.draw(c);
            // Restores full alpha after drawing, so later uses of a drawable sharing this
            // resource's state are not left translucent.
            d.setAlpha(255);
        } else {
            Drawable d = Main.res.getDrawable(SceneObjectManager.getObject(objectId));
            d.setColorFilter(paint.getColor(), PorterDuff.Mode.MULTIPLY);
            d.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            d.setAlpha((int) (opacity * 255));
            d.draw(c);
            d.setAlpha(255);
        }
        c.restore();
    }

    /**
     * Draws the given bitmap at its own pixel size, not w by h, with opacity but no tint; a null
     * bitmap falls back to the tinted draw.
     */
    public void draw(Canvas c, Bitmap b) {
        if (b == null) {
            draw(c);
        } else {
            c.save();
            c.translate(tx, ty);
            c.rotate(angle);
            c.scale(scaleX, scaleY);
            Paint p = new Paint();
            p.setAlpha((int) (opacity * 255));
            c.drawBitmap(b, -b.getWidth() / 2, -b.getHeight() / 2, p);
            c.restore();
        }
    }

    /**
     * Tints with the mask's colour instead of paint's and applies no opacity; an opaque black mask
     * gives a black silhouette of the image's shape.
     */
    public void draw(Canvas c, Paint mask) {
        c.save();
        c.translate(tx, ty);
        c.rotate(angle);
        c.scale(scaleX, scaleY);
        if (loc != null) {
            BitmapDrawable d = new BitmapDrawable(Main.res, create(loc));
            d.setColorFilter(mask.getColor(), PorterDuff.Mode.MULTIPLY);
            d.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            d.draw(c);
        } else {
            Drawable d = Main.res.getDrawable(SceneObjectManager.getObject(objectId));
            d.setColorFilter(mask.getColor(), PorterDuff.Mode.MULTIPLY);
            d.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            d.draw(c);
        }
        c.restore();
    }

    /**
     * Draws a caller-supplied drawable with this object's pose, tint and opacity, avoiding the
     * per-call decode that draw(Canvas) does for file images.
     */
    public void draw(Canvas c, BitmapDrawable b) {
        c.save();
        c.translate(tx, ty);
        c.rotate(angle);
        c.scale(scaleX, scaleY);
        if (loc != null) {
            b.setColorFilter(paint.getColor(), PorterDuff.Mode.MULTIPLY);
            b.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            b.setAlpha((int) (opacity * 255));
            b.draw(c);
            b.setAlpha(255);
        } else {
            b.setColorFilter(paint.getColor(), PorterDuff.Mode.MULTIPLY);
            b.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            b.setAlpha((int) (opacity * 255));
            b.draw(c);
            b.setAlpha(255);
        }
        c.restore();
    }

    /**
     * File images come back downsampled as in create(String); resource images are decoded by
     * BitmapFactory.decodeResource.
     */
    public Bitmap getBitmap() {
        return loc != null? create(loc) : BitmapFactory
            .decodeResource(Main.res, SceneObjectManager.getObject(objectId));
    }

    public Drawable getDrawable() {
        return loc != null? new BitmapDrawable(Main.res, create(loc)) : Main.res
            .getDrawable(SceneObjectManager.getObject(objectId));
    }

    /**
     * line is the "OBJECT: <loc>" header; the text "null" maps back to a null loc, as the text
     * save writes it. Lines are read up to END-OBJECT or end of stream, and an OBJECT_DETAIL line
     * with at least six values sets id and pose.
     */
    public void load(String line, BufferedReader reader) throws IOException {
        String l = line;
        String[] parts = l.split("OBJECT: ");
        if (parts.length > 0) {
            loc = "null".equals(parts[1]) ? null : parts[1];
            create();
        }
        boolean finished = false;
        while (!finished) {
            String data = reader.readLine();
            if (data == null) {
                break;
            }
            if (data.startsWith("END-OBJECT")) {
                break;
            }
            if (data.startsWith("OBJECT_DETAIL: ")) {
                parts = data.split("OBJECT_DETAIL: ");
                if (parts.length > 1) {
                    // Example: "OBJECT_DETAIL: 3 540.0 960.0 45.0 1.0 -1.0" gives id 3, centre
                    // (540, 960), 45 degrees and a vertical mirror.
                    String[] nums = parts[1].trim().split(" ");
                    if (nums.length > 5) {
                        String objectId = nums[0].trim();
                        String tx = nums[1].trim();
                        String ty = nums[2].trim();
                        String angle = nums[3].trim();
                        String scaleX = nums[4].trim();
                        String scaleY = nums[5].trim();
                        try {
                            this.objectId = Integer.parseInt(objectId);
                            // Resource images are created again because the header's create() used
                            // the previous objectId.
                            if (loc == null) create();
                            this.tx = Float.parseFloat(tx);
                            this.ty = Float.parseFloat(ty);
                            this.angle = Float.parseFloat(angle);
                            this.scaleX = Float.parseFloat(scaleX);
                            this.scaleY = Float.parseFloat(scaleY);
                            // The text form stores no colour, so the tint is reset to white; a
                            // parse error is swallowed, keeping fields parsed before it.
                            paint.setColor(Color.WHITE);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the start position and pose and re-enables update; the return value tells the caller
     * whether this object takes the gesture.
     */
    public boolean onDown(int x, int y) {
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

    public boolean onMove(int x, int y) {
        if (down) {
            if (update) {
                // Until a drag starts, prevX/prevY still hold the down point, so this measures
                // distance from where the finger landed.
                if (!move && UsefulMethods.dist(prevX, prevY, x, y) > TOUCH_SIZE) {
                    move = true;
                }
                if (move) {
                    // Position is the start pose plus the total finger offset.
                    tx = downTX + (x - downX);
                    ty = downTY + (y - downY);
                    long thisTime = System.currentTimeMillis();
                    long timeSince = thisTime - prevTime;
                    // Velocity is sampled only when more than 20 ms have passed; for example 30 px
                    // over 25 ms gives a speed of 1.2.
                    if (timeSince > 20) {
                        Line line = new Line(prevX, prevY, x, y);
                        speed = line.getLength() / timeSince;
                        direction = line.getAngle();
                        prevTime = thisTime;
                        prevX = x;
                        prevY = y;
                    }
                }
            }
            return down;
        }
        return false;
    }

    /**
     * Snapshots the pose and the two-finger line's midpoint, length and angle; setting move stops
     * the release from counting as a tap.
     */
    public boolean onMultiDown(int x1, int y1, int x2, int y2) {
        if (down) {
            move = true;
            flinging = false;
            Line line = new Line(x1, y1, x2, y2);
            downTX = tx;
            downTY = ty;
            downDeg = angle;
            downScaleX = scaleX;
            downScaleY = scaleY;
            Point midPoint = line.getCenter();
            downX = (int) midPoint.x;
            downY = (int) midPoint.y;
            downMag = line.getLength();
            downAngle = (float) Math.toDegrees(line.getAngle());
            return down;
        }
        return false;
    }

    /**
     * Translation follows the midpoint, rotation adds the change in the line's angle, and scale
     * multiplies by current over starting finger distance. Example: fingers 100 px apart at start
     * and 150 now scale both axes by 1.5.
     */
    public boolean onMultiMove(int x1, int y1, int x2, int y2) {
        if (down) {
            Line line = new Line(x1, y1, x2, y2);
            Point midPoint = line.getCenter();
            tx = (int) (downTX + (midPoint.x - downX));
            ty = (int) (downTY + (midPoint.y - downY));
            // tx, ty and angle are truncated to whole numbers.
            float angleDiff = (float) Math.toDegrees(line.getAngle()) - downAngle;
            angle = (int) (downDeg + angleDiff);
            scaleX = downScaleX * (line.getLength() / downMag);
            scaleY = downScaleY * (line.getLength() / downMag);
            return down;
        }
        return false;
    }

    /**
     * Keeps down set so onUp still reports the gesture, but stops single-finger dragging and
     * flinging.
     */
    public boolean onMultiUp() {
        if (down) {
            update = false;
            return down;
        }
        return false;
    }

    public boolean onUp() {
        if (down) {
            boolean r = down;
            down = false;
            if (move == false) {
                // A tap without movement mirrors the image horizontally.
                scaleX *= -1;
            } else {
                if (update && r) {
                    flinging = true;
                }
            }
            return r;
        }
        return false;
    }

    /**
     * Writes the layout the static load reads; a null loc is written as length 0, so an empty loc
     * reads back as null. Opacity is not written.
     */
    public void save(FileOutputStream o) throws IOException {
        o.write(ByteBuffer.allocate(4).putInt(objectId).array());
        if (loc == null) {
            o.write(ByteBuffer.allocate(4).putInt(0).array());
        } else {
            byte[] l = loc.getBytes();
            o.write(ByteBuffer.allocate(4).putInt(l.length).array());
            o.write(l);
        }
        o.write(ByteBuffer.allocate(4).putInt(paint.getColor()).array());
        o.write(ByteBuffer.allocate(4).putFloat(tx).array());
        o.write(ByteBuffer.allocate(4).putFloat(ty).array());
        o.write(ByteBuffer.allocate(4).putFloat(angle).array());
        o.write(ByteBuffer.allocate(4).putFloat(scaleX).array());
        o.write(ByteBuffer.allocate(4).putFloat(scaleY).array());
    }

    /**
     * String concatenation writes a null loc as "null", which the text load maps back; colour and
     * opacity are not written.
     */
    public void save(FileWriter writer) throws IOException {
        writer.write("OBJECT: " + loc);
        writer.write(System.getProperty("line.separator"));
        writer.write("OBJECT_DETAIL: " + objectId + " " + tx + " " + ty + " " + angle + " " + scaleX + " " + scaleY);
        writer.write(System.getProperty("line.separator"));
        writer.write("END-OBJECT");
        writer.write(System.getProperty("line.separator"));
    }

    /**
     * Maps the centre and a point 10000 times the average scale away along the current angle
     * through the matrix; the mapped pair gives the new centre, angle and a uniform scale factor.
     * Example: scaling by 2 about the origin with tx=10, angle 0 and scale 1 maps (10,0) and
     * (10010,0) to (20,0) and (20020,0), so sF is 2.
     */
    public void transform(Matrix m) {
        float avgScale = (Math.abs(scaleX) + Math.abs(scaleY)) / 2f;
        Point p1 = new Point(tx, ty);
        Point p2 = new Point((float) (tx + (10000 * avgScale) * Math.cos(Math.toRadians(angle))),
                             (float) (ty + (10000 * avgScale) * Math.sin(Math.toRadians(angle))));
        p1.transform(m);
        p2.transform(m);
        tx = p1.x;
        ty = p1.y;
        Line l = new Line(p1, p2);
        angle = (float) Math.toDegrees(l.getAngle());
        float sF = l.getLength() / 10000f / avgScale;
        scaleX *= sF;
        scaleY *= sF;
    }
}
