/*
 * Callback interface; the meaning of each integer button code is left to the implementer.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

/**
 * Host of the user guide pages, told which guide button was pressed.
 */
public interface OnButtonClickListener {

    void handleButtonClick(int buttonCode);
}
