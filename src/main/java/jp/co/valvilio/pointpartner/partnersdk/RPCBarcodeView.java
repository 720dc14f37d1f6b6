/*
 * Draws a CODE_128 barcode of the text set through setBarcode, encoding it again on each draw at
 * the view's height and stretching the result over the whole view.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import jp.co.valvilio.pointpartner.barcode.utility.BarcodeBitmaps;

public class RPCBarcodeView extends View {
    private String barcodeText;

    public RPCBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarcode(String text) {
        barcodeText = text;
        // invalidate schedules a redraw with the new text, and requestLayout asks for a new
        // measure.
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = null;
        try {
            // If encoding throws or gives no bitmap, only the background is drawn.
            bitmap = BarcodeBitmaps.encodeBarcodeBitmap(barcodeText, BarcodeFormat.CODE_128, getHeight());
        } catch (WriterException ignored) {
        }
        if (bitmap != null) {
            // Filtering is off, so scaling uses nearest-neighbour sampling and keeps bar edges
            // sharp instead of blurring them.
            Bitmap srcBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
        }
    }
}
