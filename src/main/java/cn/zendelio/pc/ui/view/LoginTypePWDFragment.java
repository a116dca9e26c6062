/*
 * A phone-and-password login form that takes input through an on-screen keyboard run by the
 * hosting context instead of the system keyboard. Tapping or focusing a field records it in
 * setTextTV, sets the keyboard's input type and asks the host to show the keyboard with a hint.
 * append then writes the keyboard's text into that field. verificationByPwd checks both fields and
 * either forwards them to loginPWDVerification or reports the failure through
 * loginPWDResetButtonState. event is set only by registerEvent, so that must have run before any
 * listener fires or verificationByPwd is called.
 */
package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import android_serialport_api.ChangeTool;

import butterknife.BindView;

import cn.zendelio.pc.BaseFragment;
import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.view.interfaceEvent.IFragmentButtonEvent;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.reflect.Method;

import utils.Constant;

public class LoginTypePWDFragment extends BaseFragment {
    @BindView(R.id.et_login_phone)
    EditText                et_phone;
    @BindView(R.id.et_login_pwd)
    EditText                et_pwd;

    private IFragmentButtonEvent event;
    /**
     * The field last tapped or focused, which append writes to; it stays null until the user picks
     * a field.
     */
    private EditText setTextTV;

    @Override
    protected void initView() {
        // Handles taps on a field that already has focus; the tap that gives it focus is handled
        // by the focus listener below.
        et_pwd.setOnClickListener(v -> {
            setTextTV = et_pwd;
            event.changeKeyboardInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            event.showSoftKey(et_pwd, StringUtils.getString(R.string.et_user_center_hint_pwd));
        });

        et_pwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                try {
                    Class<EditText> cls = EditText.class;
                    Method setShowSoftInputOnFocus;
                    // Calling the public setShowSoftInputOnFocus(false) through reflection stops
                    // the system keyboard from opening when the field gains focus. If the call
                    // fails the error is only printed, and the custom keyboard is still requested.
                    setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(v, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setTextTV = et_pwd;
                event.changeKeyboardInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                event.showSoftKey(et_pwd, StringUtils.getString(R.string.et_user_center_hint_pwd));
            }
        });

        et_phone.setOnClickListener(v -> {
            setTextTV = et_phone;
            // The phone field gets a numeric input type, and the password field a masked text
            // type.
            event.changeKeyboardInputType(InputType.TYPE_CLASS_NUMBER);
            event.showSoftKey(et_phone, StringUtils.getString(R.string.et_user_center_hint_phone));
        });

        et_phone.setOnFocusChangeListener((v, hasFocus) -> {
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

                setTextTV = et_phone;
                event.changeKeyboardInputType(InputType.TYPE_CLASS_NUMBER);
                event.showSoftKey(et_phone, StringUtils.getString(R.string.et_user_center_hint_phone));
            }
        });
    }

    public void verificationByPwd() {
        String phone = et_phone.getText().toString().trim();
        String pwd   = et_pwd.getText().toString().trim();

        // The checks run in order and stop at the first failure: empty phone, phone format, empty
        // password, then length. Input is trimmed, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码");
            event.loginPWDResetButtonState();
            return;
        }

        if (!ChangeTool.matchPhone(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            event.loginPWDResetButtonState();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            event.loginPWDResetButtonState();
            return;
        }

        // With PasswordLength 3, "ab" fails and "abc" is accepted.
        if (pwd.length() < Constant.PasswordLength) {
            ToastUtils.showShort("密码不能小于3位");
            event.loginPWDResetButtonState();
            return;
        }

        event.loginPWDVerification(phone, pwd);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_pwd;
    }

    @Override
    protected void registerEvent(Context mContext) {
        event = (IFragmentButtonEvent)mContext;
    }

    /**
     * Replaces the field's whole content instead of adding to it, then moves the cursor to the
     * end. Does nothing until a field has been chosen.
     */
    public void append(String text) {
        if (setTextTV != null) {
            setTextTV.setText(text);
            setTextTV.setSelection(text.length());
        }
    }
}
