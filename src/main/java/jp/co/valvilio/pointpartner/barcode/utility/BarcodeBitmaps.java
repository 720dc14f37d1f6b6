/*
 * Encodes a string into a barcode of the given format with ZXing, then turns the bit matrix into a
 * bitmap of opaque black and white pixels. A UTF-8 character-set hint is added only when some
 * character is above 0xFF. A zero-margin hint is always passed.
 */
package jp.co.valvilio.pointpartner.barcode.utility;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public abstract class BarcodeBitmaps {

    /**
     * Returns null for null input, or when the writer rejects the content with
     * IllegalArgumentException. Any WriterException still reaches the caller.
     */
    public static Bitmap encodeBarcodeBitmap(String param, BarcodeFormat barcodeFormat, int barcodeHeight)
            throws WriterException {
        if (param == null)
            return null;
        Map<EncodeHintType, Object> hints = null;
        String encoding = null;
        for (int i = 0; i < param.length(); i++) {
            if (param.charAt(i) > 0xFF) {
                encoding = "UTF-8";
                break;
            }
        }
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        if (hints == null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        }
        hints.put(EncodeHintType.MARGIN, 0);// set inner margin
        MultiFormatWriter
                writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // A width of 1 is only a request. The matrix's real size is read back below, so the
            // bitmap takes the writer's dimensions, not the caller's.
            result = writer.encode(param, barcodeFormat, 1, barcodeHeight, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set bits become opaque black and clear bits opaque white, row by row. For
                // example, a 3x2 matrix fills six pixels, with row 1 starting at offset 3.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
