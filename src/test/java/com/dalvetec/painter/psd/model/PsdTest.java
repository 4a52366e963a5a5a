/*
 * Checks that Psd reads a layered Photoshop file from a stream, using a small file that
 * twoLayerPsd assembles byte by byte. The layer records and the channel image data go into two
 * separate buffers, because the section header needs their combined length before either can be
 * written. The first test walks both layers: size, position, pixels, blend mode, opacity and
 * flags. The second test feeds in bytes without the PSD signature and expects an IOException.
 */
package com.dalvetec.painter.psd.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dalvetec.painter.psd.parser.BlendMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PsdTest {

    /** A 4x2 RGB file: a raw opaque background and a run-length encoded top layer. */
    private static byte[] twoLayerPsd() throws IOException {
        // Records and image data are kept apart because the file format puts every layer record
        // before any layer's channel data.
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(records);
        ByteArrayOutputStream images = new ByteArrayOutputStream();
        DataOutputStream im = new DataOutputStream(images);

        // background: 4x2 at 0,0, channels red, green, blue, raw
        r.writeInt(0); r.writeInt(0); r.writeInt(2); r.writeInt(4);
        // Each channel entry is a channel id followed by its data length: 2 bytes of compression
        // code plus 8 raw bytes, one per pixel of the 4x2 layer.
        r.writeShort(3);
        for (int id = 0; id < 3; id++) { r.writeShort(id); r.writeInt(2 + 8); }
        // The blend block holds the signature, the mode key, opacity 255, clipping 0, flags 0 and
        // a filler byte.
        r.writeBytes("8BIMnorm"); r.write(255); r.write(0); r.write(0); r.write(0);
        // Extra data is mask length (4) + blending ranges length (4) + name (12) + luni block
        // (20). The name is 1 length byte + 10 letters + 1 pad byte, which keeps it a multiple of
        // 4.
        r.writeInt(4 + 4 + 12 + 20);
        r.writeInt(0); r.writeInt(0);
        r.write(10); r.writeBytes("Background"); r.write(0);
        r.writeBytes("8BIMluni"); r.writeInt(8); r.writeInt(0); r.writeInt(0);
        for (int c = 0; c < 3; c++) {
            im.writeShort(0);
            // Red is 200 everywhere, green 100 everywhere, and blue grows by 10 per pixel. Pixel
            // (3, 1) is index 7, so its blue is 70.
            for (int i = 0; i < 8; i++) im.write(c == 0 ? 200 : c == 1 ? 100 : i * 10);
        }

        // top: 2x1 at 2,1, transparency and red, multiply, opacity 128, clipped, locked, hidden
        r.writeInt(1); r.writeInt(2); r.writeInt(2); r.writeInt(4);
        r.writeShort(2);
        // Channel -1 is the transparency channel. Its length is compression (2) + one row byte
        // count (2) + 2 bytes of packed data.
        r.writeShort(-1); r.writeInt(2 + 2 + 2);
        r.writeShort(0); r.writeInt(2 + 2 + 3);
        // Flag bit 0 is expected to read as transparency protected and bit 1 as hidden.
        r.writeBytes("8BIMmul "); r.write(128); r.write(1); r.write(1 | 2); r.write(0);
        r.writeInt(4 + 4 + 4);
        r.writeInt(0); r.writeInt(0);
        // The name takes 1 length byte + 3 letters, exactly 4 bytes, so no padding is needed.
        r.write(3); r.writeBytes("Top");
        // alpha: a run of two 0x80
        im.writeShort(1); im.writeShort(2); im.write(-1); im.write(0x80);
        // red: two literal bytes 10, 20
        im.writeShort(1); im.writeShort(3); im.write(1); im.write(10); im.write(20);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(file);
        // The header is the "8BPS" signature, version 1, and 6 reserved bytes. Next come 3
        // channels, height 2, width 4, depth 8 and colour mode 3. The two zero ints are empty
        // colour mode data and empty image resources.
        f.writeBytes("8BPS"); f.writeShort(1); f.write(new byte[6]);
        f.writeShort(3); f.writeInt(2); f.writeInt(4); f.writeShort(8); f.writeShort(3);
        f.writeInt(0); f.writeInt(0);
        // Records come to 92 + 58 = 150 bytes and image data to 30 + 6 + 7 = 43. That makes info 2
        // + 150 + 43 = 195, which is odd, so the outer length is 4 + 195 + 1 = 200 and a pad byte
        // follows.
        int info = 2 + records.size() + images.size();
        f.writeInt(4 + info + (info & 1));
        f.writeInt(info);
        // In the file format, a negative layer count means the first alpha channel holds the
        // merged result's transparency. The count here is still 2 layers.
        f.writeShort(-2);
        f.write(records.toByteArray());
        f.write(images.toByteArray());
        if ((info & 1) != 0) f.write(0);
        return file.toByteArray();
    }

    @Test
    public void layersReadIntoBitmapsWithTheirPlaceAndFlags() throws IOException {
        Psd psd = new Psd(new ByteArrayInputStream(twoLayerPsd()));
        assertEquals(4, psd.getWidth());
        assertEquals(2, psd.getHeight());
        assertEquals(2, psd.getLayersCount());

        Layer background = psd.getLayer(0);
        assertEquals("Background", background.toString());
        Bitmap image = background.getImage();
        assertEquals(4, image.getWidth());
        assertEquals(2, image.getHeight());
        // 0xc8 is red 200 and 0x64 is green 100. Blue is 0 at index 0 and 70 (0x46) at index 7.
        assertEquals(0xffc86400, image.getPixel(0, 0));
        assertEquals(0xffc86446, image.getPixel(3, 1));
        assertEquals(BlendMode.NORMAL, background.getBlendMode());
        assertTrue(background.isVisible());
        assertFalse(background.isClipping());

        Layer top = psd.getLayer(1);
        assertEquals("Top", top.toString());
        assertEquals(2, top.getX());
        assertEquals(1, top.getY());
        assertEquals(2, top.getImage().getWidth());
        assertEquals(1, top.getImage().getHeight());
        // Shifting by 16 keeps only alpha and red: alpha 0x80 from the run, red 10 (0x0a) from the
        // literals. The layer has no green or blue channel.
        assertEquals(0x800a, top.getImage().getPixel(0, 0) >>> 16);
        assertEquals(0x8014, top.getImage().getPixel(1, 0) >>> 16);
        assertEquals(128, top.getAlpha());
        assertEquals(BlendMode.MULTIPLY, top.getBlendMode());
        assertTrue(top.isClipping());
        assertTrue(top.isTransparencyProtected());
        assertFalse(top.isVisible());
        assertEquals(1, psd.indexOfLayer(top));
    }

    @Test(expected = IOException.class)
    public void aFileThatIsNoPsdIsRefused() throws IOException {
        // The bytes do not begin with the PSD signature, so the constructor must throw before
        // reading any further.
        new Psd(new ByteArrayInputStream("GIF89a, not a PSD file".getBytes()));
    }
}
