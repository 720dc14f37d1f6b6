/*
 * A card that inflates a barcode view, a spaced barcode number, a refresh button and a warning,
 * and keeps its own width within a styled maximum. setBarcodeNumber feeds one string to both the
 * text and the barcode view. Clicks on refresh or on the warning go to the listener set by
 * setListener, and nothing happens while it is null.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RPCPointCardLayout extends LinearLayout implements View.OnClickListener {
    interface PointCardListener {
    }

    private final int maxWidth;
    private TextView numberText;
    private final View warningView;
    private RPCBarcodeView barcodeView;
    private PointCardListener listener;

    public RPCPointCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RPCSDKBoundedBarcodeView);
        // A value of 0, the default when the attribute is missing, turns the width cap off.
        maxWidth = a.getDimensionPixelSize(R.styleable.RPCSDKBoundedBarcodeView_rpcsdk_maxWidth,
                0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.rpcsdk_pointcard_layout, this, true);

        barcodeView =  findViewById(R.id.rpdsdk_barcode_image);
        numberText = findViewById(R.id.barcode_number);
        findViewById(R.id.rpcsdk_pointcard_refresh).setOnClickListener(this);
        warningView = findViewById(R.id.rpcsdk_barcode_point_card_warning);
        warningView.setOnClickListener(this);
    }

    public void setBarcodeNumber(String number) {
        if (number != null) {
            // Each full group of four characters gets four spaces after it, and the trailing run
            // is then stripped: "123456789" becomes "1234    5678    9", and "12345678" becomes
            // "1234    5678".
            String formattedCode = number.replaceAll(".{4}", "$0    ");
            numberText.setText(formattedCode.replaceAll("\\s+$", ""));
        } else {
            numberText.setText(null);
        }
        // A null number is passed on to the barcode view as well.
        barcodeView.setBarcode(number);
    }

    public void setListener(PointCardListener listener) {
        this.listener = listener;
    }

    public void setWarningHidden(boolean hidden) {
        // INVISIBLE keeps the warning's space, so the layout does not shift.
        warningView.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rpcsdk_pointcard_refresh) {
            if (listener != null) {
                ((BarcodeFragment) listener).onRefreshClicked();
            }
        } else if (id == R.id.rpcsdk_barcode_point_card_warning) {
            if (listener != null) {
                ((BarcodeFragment) listener).onWarningClicked();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The mode is kept and only the size is lowered: with maxWidth 360 px and a parent
        // offering 1080, the spec becomes 360 in the same mode. A parent offering 300 leaves the
        // spec unchanged.
        if (maxWidth > 0 && maxWidth < parentWidth) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
