/*
 * Point card widget that inflates its own layout and shows a barcode number twice: as spaced text
 * and as a drawn barcode. It also shows or hides a warning view and a beginner-limit notice.
 * Clicks on the refresh, warning and limit views go to the BarcodeFragment given through setHost;
 * until a host is set, those clicks do nothing. onMeasure caps the width at the styled maxWidth.
 */
package jp.co.valvilio.point.view.barcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.valvilio.pointpartner.partnersdk.R;

public class RPCPointCardLayout extends LinearLayout implements View.OnClickListener {

    private final TextView barcodeNumberText;
    private final RPCBarcodeView barcodeView;
    private final View warningView;
    private final TextView beginnerLimitMessageView;
    private final View beginnerLimitView;
    /**
     * Upper width bound in pixels, read from the rpcsdk_maxWidth attribute; 0, the default, means
     * no cap.
     */
    private final int maxWidth;
    private BarcodeFragment host;

    public RPCPointCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RPCSDKBoundedBarcodeView);
        maxWidth = ta.getDimensionPixelSize(R.styleable.RPCSDKBoundedBarcodeView_rpcsdk_maxWidth, 0);
        // The TypedArray must be recycled after use, so every value is read before this call.
        ta.recycle();

        // Inflating with attachToRoot true adds the layout's views as children of this layout,
        // which lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.rpcsdk_pointcard_layout, this, true);

        this.barcodeView = findViewById(R.id.rpdsdk_barcode_image);
        this.barcodeNumberText = findViewById(R.id.barcode_number);
        findViewById(R.id.rpcsdk_pointcard_refresh).setOnClickListener(this);

        this.warningView = findViewById(R.id.rpcsdk_barcode_point_card_warning);
        warningView.setOnClickListener(this);

        this.beginnerLimitView = findViewById(R.id.rpcsdk_barcode_point_beginner_limit);
        beginnerLimitView.setOnClickListener(this);
        this.beginnerLimitMessageView = findViewById(R.id.rpcsdk_barcode_point_beginner_limit_message);
    }

    public final void setBeginnerLimitVisibility(int visibility) {
        beginnerLimitView.setVisibility(visibility);
    }

    public final void setBarcodeNumber(String barcodeNumber) {
        String separated;
        if (barcodeNumber == null) {
            separated = null;
        } else {
            // Appends four spaces after each group of four characters, e.g. "12345678" becomes
            // "1234    5678    "; the next line trims the trailing spaces that a full last group
            // leaves.
            separated = barcodeNumber.replaceAll(".{4}", "$0    ");
            separated = separated.replaceAll("\\s+$", "");
        }
        barcodeNumberText.setText(separated);
        // The barcode receives the original unspaced value, so the spacing only affects the
        // displayed text.
        barcodeView.setBarcodeText(barcodeNumber);
    }

    public final void setHost(BarcodeFragment host) {
        this.host = host;
    }

    public final void setWarningHidden(boolean hidden) {
        // INVISIBLE keeps the warning's space in the layout; setWarningVisibility can pass GONE to
        // remove it.
        warningView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public final void setWarningVisibility(int visibility) {
        warningView.setVisibility(visibility);
    }

    public final void setBeginnerLimitMessage(String message) {
        beginnerLimitMessageView.setText(message);
    }


    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.rpcsdk_pointcard_refresh) {
            final BarcodeFragment host = this.host;
            // Refresh only acts when a host is set and its preferences report isThisDeviceBlack as
            // false.
            if (host != null && !host.preferences.isThisDeviceBlack()) {
                // Removes any queued refreshRunnable before refreshing now, so a scheduled run
                // does not fire as well.
                host.mainHandler.removeCallbacks(host.refreshRunnable);
                if (!host.connected) {
                    // The flag is set only while the host is not connected and is never cleared
                    // here.
                    host.refreshOnConnect = true;
                }
                host.refreshToken(true);
                host.pendingRefresh = true;
            }
        } else if (v.getId() == R.id.rpcsdk_barcode_point_card_warning) {
            final BarcodeFragment host = this.host;
            if (host != null) {
                host.showPointsNotUsableDialog(false);
            }
        } else if (v.getId() == R.id.rpcsdk_barcode_point_beginner_limit) {
            final BarcodeFragment host = this.host;
            if (host != null) {
                // primaryLimit takes precedence when it is non-null; otherwise secondaryLimit is
                // passed, even if it is null too.
                if (host.primaryLimit != null) {
                    host.showSecondaryDialog(host.primaryLimit);
                } else {
                    host.showSecondaryDialog(host.secondaryLimit);
                }
            }
        }
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthConstraint = widthMeasureSpec;
        // This only narrows the width: with maxWidth 600 and 1080 available, the layout is
        // measured at 600 in the same mode, while a 400 width or a maxWidth of 0 passes the spec
        // through unchanged.
        if (maxWidth > 0 && maxWidth < width) {
            final int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthConstraint = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthConstraint, heightMeasureSpec);
    }
}
