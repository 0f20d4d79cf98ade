/*
 * Draws codes with ZXing's writers, turns each BitMatrix into a grey LuminanceSource through
 * bitmapOf, and decodes it with the project's MultiFormatReader over a GlobalHistogramBinarizer.
 * The tests cover a QR round trip that includes a non-ASCII character and its tracking event, and
 * images without a code raising NotFoundException. They also cover an EAN-13 returned only on the
 * second read by the same reader, and NativeDecode turning data codewords into text.
 * EventTracker's callback is static, so tearDown resets it to null.
 */
package com.didi.qrdecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.didi.dqr.common.GlobalHistogramBinarizer;
import com.didi.qr.event.EventTracker;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decoding a code from an image: the project's reader, binarizer, task chain and detector over a
 * code drawn in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class QrDecodeTest {

    @After
    public void tearDown() {
        // The callback is static; resetting it keeps one test's list from collecting another
        // test's events.
        EventTracker.setEventCallback(null);
    }

    @Test
    public void decodesQrCodeFromImage() throws Exception {
        List<String> events = new ArrayList<>();
        EventTracker.setEventCallback((action, params) -> events.add(action));
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A four-module quiet zone, and UTF-8 so that the non-ASCII character survives the round
        // trip.
        hints.put(EncodeHintType.MARGIN, 4);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix code = new QRCodeWriter().encode("https://shop.example/item?id=42&城",
                com.google.zxing.BarcodeFormat.QR_CODE, 240, 240, hints);

        Result result = new MultiFormatReader().decodeBitmap(bitmapOf(code));

        assertEquals("https://shop.example/item?id=42&城", result.text);
        assertEquals(BarcodeFormat.QR_CODE, result.format);
        // The reader reports a successful QR decode through EventTracker.
        assertTrue(events.contains("dqr_scan_get_qr"));
    }

    @Test
    public void imageWithoutCodeIsNotFound() throws Exception {
        // dark and light halves: binarizes, but no finder patterns (the try-harder path has no
        // candidate and gives up)
        BitMatrix halves = new BitMatrix(200, 200);
        // Fills the left half black, from x 0 to 99 over the full height.
        halves.setRegion(0, 0, 100, 200);
        try {
            new MultiFormatReader().decodeBitmap(bitmapOf(halves));
            fail("decoded an image without a code");
        } catch (NotFoundException expected) {
        }
        // a flat image has no black point at all
        try {
            // An all-white matrix, since a new BitMatrix has no bits set.
            new MultiFormatReader().decodeBitmap(bitmapOf(new BitMatrix(120, 120)));
            fail("decoded a flat image");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void eanCodeIsReturnedOnItsSecondSighting() throws Exception {
        BitMatrix ean = new EAN13Writer().encode("5901234123457",
                com.google.zxing.BarcodeFormat.EAN_13, 300, 80);
        // One reader is used for both reads because the second result depends on the first call.
        MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new HashMap<>();
        // Only EAN_13 is allowed as a format for both reads.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.EAN_13));
        reader.setHints(hints);

        try {
            reader.decodeBitmap(bitmapOf(ean));
            fail("first sighting of an EAN code is reported");
        } catch (NotFoundException expected) {
        }
        Result second = reader.decodeBitmap(bitmapOf(ean));
        assertEquals("5901234123457", second.text);
        assertEquals(BarcodeFormat.EAN_13, second.format);
    }

    @Test
    public void dataCodewordsTurnIntoText() {
        // byte segment "Hi", then the terminator
        assertEquals("Hi", NativeDecode.decode(new byte[]{0x40, 0x24, (byte) 0x86, (byte) 0x90}, 1));
        // numeric segment "123"
        assertEquals("123", NativeDecode.decode(new byte[]{0x10, 0x0C, 0x7B, 0x00}, 1));
        // no version 0: nothing is read
        assertEquals("", NativeDecode.decode(new byte[]{0x40, 0x24, (byte) 0x86, (byte) 0x90}, 0));
    }

    /** A grey image of the code: black modules 0, white 255. */
    private static BinaryBitmap bitmapOf(BitMatrix code) {
        final int width = code.getWidth();
        final int height = code.getHeight();
        // One byte per pixel in row-major order, so pixel (x, y) sits at y * width + x; in a
        // 240-wide image, (3, 2) is at index 483.
        final byte[] grey = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                grey[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        LuminanceSource source = new LuminanceSource(width, height) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                // Reuses the caller's row buffer when it is long enough, otherwise allocates a new
                // one.
                if (row == null || row.length < width) {
                    row = new byte[width];
                }
                System.arraycopy(grey, y * width, row, 0, width);
                return row;
            }

            @Override
            public byte[] getMatrix() {
                // The backing array itself is returned, not a copy.
                return grey;
            }
        };
        return new BinaryBitmap(new GlobalHistogramBinarizer(source));
    }
}
