/*
 * Custom view that draws its text as a CODE_128 barcode stretched over its full bounds.
 * setBarcodeText stores the text and asks for a redraw and relayout; onDraw then encodes the
 * current text at the view's height and scales the bitmap to the view's width and height.
 */
package jp.co.valvilio.point.view.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import jp.co.valvilio.pointpartner.barcode.utility.BarcodeBitmaps;

public class RPCBarcodeView extends View {
    private String barcodeText;

    public RPCBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setBarcodeText(String pText) {
        barcodeText = pText;
        invalidate();
        requestLayout();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = null;
        String text = barcodeText;
        int height = getHeight();

        try {
            bitmap = BarcodeBitmaps.encodeBarcodeBitmap(text, BarcodeFormat.CODE_128, height);
        } catch (WriterException e) {
            Log.e("RPC-barcode", e.getMessage());
        }

        if (bitmap != null) {
            // Filtering is off, so bar edges stay hard when the bitmap is stretched instead of
            // being blurred.
            bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
