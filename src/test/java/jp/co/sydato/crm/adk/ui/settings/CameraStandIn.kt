/*
 * The two methods are used in order: backCamera before the scanner opens, so it finds camera 0
 * facing back, and scan once the scanner's BarcodeView exists.
 */
package jp.co.sydato.crm.adk.ui.settings

import android.hardware.Camera
import android.os.Handler
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Stands in for the device's camera and for ZXing's decoder thread, which Robolectric can't run (no camera
 * frames): [backCamera] gives the device a back camera to open (and a speaker for the scanner's beep); [scan]
 * hands the scanner's [BarcodeView] a decoded code as its decoder thread does when a frame holds one (a
 * decode-succeeded message to the view's result handler).
 */
object CameraStandIn {

    fun backCamera() {
        // Camera id 0 is registered with ShadowCamera as facing back.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        // the speaker plays the scanner's beep (any sound the media player is handed)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    fun scan(view: BarcodeView, code: String) {
        // resultHandler is private, so it is read by reflection. The non-null cast throws if the
        // view has not made it yet.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as Handler
        // The code's text, its bytes and the QR_CODE format, with no result points and no source
        // frame.
        val decoded = BarcodeResult(Result(code, code.toByteArray(), null, BarcodeFormat.QR_CODE), null)
        // sendToTarget posts to the handler's looper, so the result arrives when the main looper
        // runs.
        handler.obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded, decoded).sendToTarget()
    }
}
