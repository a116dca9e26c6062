/*
 * A phone-and-SMS-code login form that, like the password form, replaces the system keyboard with
 * one shown by the host and fills the chosen field through append. The send button checks the
 * phone and asks the host to send a code. disableBtnAndStartTimer locks that button and counts
 * down on its label until onFinish restores it, and onDestroyView cancels the countdown.
 * getValueBySms checks the phone and the code, then passes them to loginSMSVerification, or calls
 * loginPWDResetButtonState on failure.
 */
package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import android_serialport_api.ChangeTool;

import butterknife.BindView;

import cn.zendelio.pc.BaseFragment;
import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.view.interfaceEvent.IFragmentButtonEvent;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.lang.reflect.Method;

import utils.Constant;

public class LoginTypePhoneFragment extends BaseFragment {
    @BindView(R.id.btn_login_send)
    Button                                      btn_login_send;
    @BindView(R.id.et_login_phone)
    EditText                                    et_login_phone;
    @BindView(R.id.et_login_sms)
    EditText                                    et_login_sms;

    private IFragmentButtonEvent                event;
    /**
     * The field last tapped or focused, which append writes to; it stays null until one is picked.
     */
    private EditText setTextTV;

    @Override
    protected void initView() {
        // This fragment never calls changeKeyboardInputType; it only chooses the field and the
        // hint.
        et_login_phone.setOnClickListener(v -> {
            setTextTV = et_login_phone;
            event.showSoftKey(et_login_phone, StringUtils.getString(R.string.et_user_center_hint_phone));
        });

        et_login_phone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                try {
                    Class<EditText> cls = EditText.class;
                    Method setShowSoftInputOnFocus;
                    // Reflection calls setShowSoftInputOnFocus(false) so focus does not open the
                    // system keyboard. A failure is only printed, and the custom keyboard is
                    // requested anyway.
                    setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(v, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setTextTV = et_login_phone;
                event.showSoftKey(et_login_phone, StringUtils.getString(R.string.et_user_center_hint_phone));
            }
        });

        et_login_sms.setOnClickListener(v -> {
            setTextTV = et_login_sms;
            event.showSoftKey(et_login_sms, StringUtils.getString(R.string.et_user_center_hint_code));
        });

        et_login_sms.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                try {
                    Class<EditText> cls = EditText.class;
                    Method setShowSoftInputOnFocus;
                    setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(v, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setTextTV = et_login_sms;
                event.showSoftKey(et_login_sms, StringUtils.getString(R.string.et_user_center_hint_code));
            }
        });

        // Only the phone is checked before sending. The button is not locked here;
        // disableBtnAndStartTimer does that.
        btn_login_send.setOnClickListener(v -> {
            String phone = et_login_phone.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }

            if (!ChangeTool.matchPhone(phone)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            event.sendSMS(phone, "2");
        });
    }

    /**
     * Created with the fragment, not in initView, so one timer instance serves every
     * disableBtnAndStartTimer call.
     */
    private CountDownTimer sms_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            // The label shows whole seconds left: 45900 ms gives 45.
            btn_login_send.setText(String.format(StringUtils.getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Restores the drawable background that disableBtnAndStartTimer replaced with a flat
            // colour, along with the original label and clickability.
            btn_login_send.setBackground(getResources().getDrawable(R.drawable.selector_btn_fillet_no));
            btn_login_send.setText(StringUtils.getString(R.string.btn_login_send));
            btn_login_send.setClickable(true);
        }
    };

    public void disableBtnAndStartTimer() {
        // The button is made unclickable so taps during the countdown cannot send again.
        btn_login_send.setClickable(false);
        btn_login_send.setBackgroundColor(ColorUtils.getColor(R.color.login_type_un_press));
        sms_timer.start();
    }

    public void getValueBySms() {
        String phone = et_login_phone.getText().toString().trim();
        String sms   = et_login_sms.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            // Failures report through loginPWDResetButtonState, the same callback the password
            // form uses.
            event.loginPWDResetButtonState();
            return;
        }

        if (!ChangeTool.matchPhone(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            event.loginPWDResetButtonState();
            return;
        }

        // The code is only checked for being non-empty.
        if (TextUtils.isEmpty(sms)) {
            ToastUtils.showShort("请输入验证码");
            event.loginPWDResetButtonState();
            return;
        }

        event.loginSMSVerification(phone, sms);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    @Override
    protected void registerEvent(Context mContext) {
        event = (IFragmentButtonEvent)mContext;
    }

    /**
     * Replaces the field's whole text and puts the cursor at the end. Does nothing before a field
     * is chosen.
     */
    public void append(String text) {
        if (setTextTV != null) {
            setTextTV.setText(text);
            setTextTV.setSelection(text.length());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here stops the ticks from writing to btn_login_send after the view is gone.
        if (sms_timer != null) {
            sms_timer.cancel();
        }
    }
}
