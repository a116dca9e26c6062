/*
 * Each login path hands the phone number and its credential to the host; the other methods reset
 * the password button, send an SMS for an interfaceType, and drive key input for a TextView.
 */
package cn.zendelio.pc.ui.view.interfaceEvent;

import android.widget.TextView;

/**
 * Calls from the login fragments to the activity that hosts them.
 */
public interface IFragmentButtonEvent {
    void loginPWDVerification(String phoneNO, String PWD);

    void loginPWDResetButtonState();

    void loginSMSVerification(String phoneNO, String SMS);

    void sendSMS(String phoneNO, String interfaceType);

    void showSoftKey(TextView tv, String errorHint);

    void changeKeyboardInputType(int inputType);
}
