package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import barcode.BarcodeEncoder;

public class RPCBarcodeView extends View {
    private String barcodeText;

    public RPCBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarcode(String text) {
        barcodeText = text;
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = BarcodeEncoder.encode(barcodeText, getHeight());
        // No bitmap means nothing is drawn, leaving the view blank.
        if (bitmap != null) {
            Bitmap srcBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
        }
    }
}
