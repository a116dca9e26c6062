/*
 * Drives a user registration screen: it validates the phone, SMS code and password fields, asks
 * the presenter to send an SMS code or create the user, and reacts to the presenter's callbacks.
 * After a successful registration a success dialog offers card binding. That opens a second dialog
 * which listens on a card-reader serial port and sends each card number read, together with the
 * stored user number, to the presenter. Four countdown timers govern lifetime: an idle page timer
 * that closes the activity, an SMS resend timer, and one timer per dialog. Each dialog pauses the
 * timer below it and resumes it on dismiss, and the custom password keyboard pauses and resumes
 * the page timer the same way.
 */
package cn.zendelio.pc.ui.register;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.ChangeTool;
import android_serialport_api.SerialPortUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QCreateUser;
import cn.zendelio.pc.entity.request.QUserBingCard;
import cn.zendelio.pc.entity.response.MCreateUser;
import cn.zendelio.pc.mvp.presenter.UserRegisterPresenter;
import cn.zendelio.pc.mvp.view.UserRegisterView;
import cn.zendelio.pc.ui.view.KeyboardView;
import cn.zendelio.pc.ui.view.interfaceEvent.IKeyboardViewInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.lang.reflect.Method;

import utils.Constant;
import utils.LogCat;
import utils.Variable;

/**
 * Serves as the view for UserRegisterPresenter and as the listener for KeyboardView events;
 * requests go through the inherited mvpPresenter built by createPresenter.
 */
public class UserRegisterActivity extends BaseActivity<UserRegisterPresenter> implements UserRegisterView, IKeyboardViewInterface {

    @BindView(R.id.et_user_register_phone)
    EditText et_user_register_phone;
    @BindView(R.id.et_user_register_code)
    EditText et_user_register_code;
    @BindView(R.id.et_user_register_pwd)
    EditText et_user_register_pwd;
    @BindView(R.id.et_user_register_cpwd)
    EditText et_user_register_cpwd;
    @BindView(R.id.et_user_register_name)
    EditText et_user_register_name;
    @BindView(R.id.et_user_register_num)
    EditText et_user_register_num;

    @BindView(R.id.btn_user_register_send)
    Button btn_user_register_send;
    @BindView(R.id.btn_user_register_submit)
    Button btn_user_register_submit;

    @BindView(R.id.ll_user_register_back)
    LinearLayout ll_user_register_back;
    /**
     * These views live in the inflated dialog layouts, not the activity layout, so they are looked
     * up by hand in initSuccessPop and initCardPop instead of being bound by annotation.
     */
    Button btn_register_back_index;
    Button btn_register_bind_card;
    LinearLayout ll_bind_card_back;//返回按钮
    @BindView(R.id.tv_user_register_timer)
    TextView tv_user_register_timer;//注册页面倒计时
    private TextView tv_register_success_timer;//注册成功倒计时
    private TextView tv_bind_card_timer;//绑定卡倒计时

    private MaterialDialog successPop;//注册成功弹窗
    private MaterialDialog cardPop;//绑定卡弹窗
    /**
     * Custom keyboard shared by both password fields; it reports back through the
     * IKeyboardViewInterface callbacks implemented below.
     */
    private KeyboardView keyboardPop;

    private LayoutInflater inflater;

    @Override
    protected UserRegisterPresenter createPresenter() {
        return new UserRegisterPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_registered;
    }

    /**
     * The page countdown starts first; inflater must be set before initSuccessPop and initCardPop
     * run, because both inflate their dialog layouts with it.
     */
    @Override
    protected void initViewAndEvent() {
        pageTimer.start();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyboardPop = new KeyboardView(this);
        initSuccessPop();
        initCardPop();
    }

    @Override
    protected void initData() {

    }

    /**
     * One click handler for the bound views and, through the listeners set in initSuccessPop and
     * initCardPop, for the dialog buttons too, which is why dialog ids appear in the switch
     * without being in the annotation.
     */
    @OnClick({R.id.btn_user_register_send, R.id.btn_user_register_submit, R.id.ll_user_register_back,
            R.id.et_user_register_pwd, R.id.et_user_register_cpwd})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_register_back:
            case R.id.btn_register_back_index:
                finish();
                break;
            case R.id.btn_register_bind_card://绑定卡
                bindCard();
                break;
            case R.id.btn_user_register_send://点击发送短信
                GetPhoneSMS();
                break;
            case R.id.btn_user_register_submit://点击注册按钮
                submit();
                break;
            case R.id.et_user_register_cpwd:
            case R.id.et_user_register_pwd:
                // Tapping a password field that already has focus fires no focus change, so the
                // click path must show the keyboard as well.
                keyboardPop.changeInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                keyboardPop.show();
                break;
            case R.id.ll_bind_card_back:
                cardPop.dismiss();
                break;

        }
    }

    /**
     * Only gaining focus matters; losing focus leaves the keyboard as it is.
     */
    @OnFocusChange({R.id.et_user_register_pwd, R.id.et_user_register_cpwd})
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            try {
                // 禁止弹出系统软键盘，改用自定义键盘
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                // Any failure of the reflective call is swallowed, and the custom keyboard is
                // still shown below.
                method.setAccessible(true);
                method.invoke(view, false);
            } catch (Exception e) {
            }
            keyboardPop.changeInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            keyboardPop.show();
        }
    }

    /**
     * Keyboard closed: the idle countdown continues from where OnShowListener paused it.
     */
    @Override
    public void OnDismissListener() {
        pageTimer.resume();
    }

    /**
     * Seeds the keyboard with the focused password field's current text so editing continues from
     * it; with neither field focused it starts empty. The page timer stays paused while the
     * keyboard is open.
     */
    @Override
    public void OnShowListener(String text) {
        if (et_user_register_pwd.hasFocus()) {
            keyboardPop.setDefaultText(et_user_register_pwd.getText().toString());
        } else if (et_user_register_cpwd.hasFocus()) {
            keyboardPop.setDefaultText(et_user_register_cpwd.getText().toString());
        } else {
            keyboardPop.setDefaultText("");
        }
        pageTimer.pause();
    }

    /**
     * Writes the keyboard result into whichever password field has focus and puts the cursor after
     * the last character; for example, a 6-character entry leaves the cursor at index 6.
     */
    @Override
    public void OnSureClick(String text) {

        if (et_user_register_pwd.hasFocus()) {
            et_user_register_pwd.setText(text);
            et_user_register_pwd.setSelection(text.length());
        }
        if (et_user_register_cpwd.hasFocus()) {
            et_user_register_cpwd.setText(text);
            et_user_register_cpwd.setSelection(text.length());
        }
        keyboardPop.dismiss();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: phone present, phone
     * accepted by ChangeTool.matchPhone, code present, both passwords present, passwords equal.
     * Name and employee code are not checked and may be sent empty. The loading state shown here
     * is hidden in CreateUserCallbackFinish.
     */
    public void submit() {
        QCreateUser qCreateUser = new QCreateUser();
        if (TextUtils.isEmpty(et_user_register_phone.getText().toString())) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        if (!ChangeTool.matchPhone(et_user_register_phone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(et_user_register_code.getText().toString())) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(et_user_register_pwd.getText().toString())) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(et_user_register_cpwd.getText().toString())) {
            ToastUtils.showShort("请确认密码");
            return;
        }
        // The comparison is exact, so "abc" and "abc " count as different.
        if (!et_user_register_pwd.getText().toString().equals(et_user_register_cpwd.getText().toString())) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        qCreateUser.setPhoneNo(et_user_register_phone.getText().toString());
        qCreateUser.setSMS(et_user_register_code.getText().toString());
        qCreateUser.setPassword(et_user_register_pwd.getText().toString());
        qCreateUser.setConfirmPassword(et_user_register_cpwd.getText().toString());
        qCreateUser.setEmpName(et_user_register_name.getText().toString());
        qCreateUser.setEmpCode(et_user_register_num.getText().toString());
        showLoading(null);
        mvpPresenter.CreateUser(qCreateUser);
    }

    /**
     * Uses the same two phone checks as submit; the checks run on the raw text, but the request
     * sends the trimmed text.
     */
    public void GetPhoneSMS() {//获取验证码
        if (TextUtils.isEmpty(et_user_register_phone.getText().toString())) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        if (!ChangeTool.matchPhone(et_user_register_phone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        showLoading(null);
        mvpPresenter.GetPhoneSMS(et_user_register_phone.getText().toString().trim(), "1");
    }

    public void bindCard() {
        cardPop.show();
    }

    /**
     * A non-null payload whose isIsSuccess is true stores the returned user number in
     * Constant.UserNo, which initSerialPort later sends with each card number, and then opens the
     * success dialog; any other result shows the server message.
     */
    @Override
    public void CreateUserCallback(BaseEntity<MCreateUser> baseEntity) {
        if (baseEntity.getData() != null) {
            if (baseEntity.getData().isIsSuccess()) {
                Constant.UserNo = baseEntity.getData().getUserNo();
                successPop.show();
            } else {
                showTip(baseEntity.getMsg(), false);
            }
        } else {
            showTip(baseEntity.getMsg(), false);
        }
    }

    @Override
    public void CreateUserCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void CreateUserCallbackFinish() {
        hideLoading(null);
    }

    /**
     * A true result closes the card reader and shows the formatted success text; a false result
     * leaves the serial port open, so another card can still be read.
     */
    @Override
    public void UserBingCardCallback(BaseEntity<Boolean> baseEntity, String cardNo) {
        if (baseEntity.getData()) {
            closeSerialPort();
            showTip(String.format(getResources().getString(R.string.tv_bind_card_bind_state_success), cardNo), true, true, this);
        } else {
            showTip(String.format(getResources().getString(R.string.tv_bind_card_bind_state_error), cardNo), false);
        }
    }

    @Override
    public void UserBingCardCallbackFail(String msg, String cardNo) {
        showTip(cardNo + "\n" + msg + "绑定失败", false);
    }

    @Override
    public void UserBingCardCallbackFinish() {
        hideLoading(null);
    }

    /**
     * Once sending is confirmed, the send button is made unclickable and greyed out, the resend
     * countdown starts, and the idle countdown is paused until smsTimer finishes.
     */
    @Override
    public void GetPhoneSMSCallback(BaseEntity<Boolean> baseEntity) {
        if (baseEntity.getData()) {
            btn_user_register_send.setClickable(false);
            btn_user_register_send.setBackground(getResources().getDrawable(R.drawable.shape_btn_disable));
            smsTimer.start();
            pageTimer.pause();
        } else {
            showTip(baseEntity.getMsg(), false);
        }
    }

    @Override
    public void GetPhoneSMSCallbackFail(String msg) {
        // A null message falls back to a fixed text.
        if (msg != null) {
            showTip(msg, false);
        } else {
            showTip("验证码发送失败", false);
        }
    }

    @Override
    public void GetPhoneSMSCallbackFinish() {
        hideLoading(null);
    }


    /**
     * Resend countdown shown on the send button. onTick shows whole seconds by integer division,
     * so 45800 ms left displays 45. onFinish restores the button and resumes the page timer.
     */
    private CountDownTimer smsTimer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            btn_user_register_send.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            super.onFinish();
            btn_user_register_send.setClickable(true);
            btn_user_register_send.setBackground(getResources().getDrawable(R.drawable.selector_btn_fillet));
            btn_user_register_send.setText("发送");
            pageTimer.resume();
        }
    };


    /**
     * Idle countdown shown in tv_user_register_timer; reaching zero closes the activity.
     * dispatchTouchEvent restarts it on each touch release, and the dialogs, the keyboard and the
     * SMS countdown pause it.
     */
    private CountDownTimer pageTimer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_user_register_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };

    /**
     * Builds the success dialog from its own layout and wires its two buttons to onclick. Back
     * presses and outside touches cannot cancel it. Showing it pauses the page timer and starts
     * successTimer, and any dismissal, whether by timeout or by onDestroy, finishes the activity.
     */
    public void initSuccessPop() {
        runOnUiThread(() -> {
            View view = inflater.inflate(R.layout.pop_register_success, null);
            tv_register_success_timer = view.findViewById(R.id.tv_register_success_timer);
            btn_register_bind_card = view.findViewById(R.id.btn_register_bind_card);
            btn_register_bind_card.setOnClickListener(this::onclick);
            btn_register_back_index = view.findViewById(R.id.btn_register_back_index);
            btn_register_back_index.setOnClickListener(this::onclick);
            successPop = new MaterialDialog.Builder(this)
                    .customView(view, false)
                    .build();
            successPop.setCancelable(false);
            WindowManager.LayoutParams params = successPop.getWindow().getAttributes();
            params.width = Variable.WIDTH - 88;
            // Integer division runs first: with a HEIGHT of 1918, 1918/5 is 383, and times 3 gives
            // 1149 rather than 1150.
            params.height = Variable.HEIGHT / 5 * 3;
            successPop.getWindow().setAttributes(params);
            successPop.setOnShowListener(dialog -> {
                pageTimer.pause();
                successTimer.start();
            });
            successPop.setOnDismissListener(dialog -> finish());
        });
    }


    /**
     * Auto-close for the success dialog; the card dialog pauses it while open and resumes it on
     * dismiss.
     */
    private CountDownTimer successTimer = new CountDownTimer(Constant.MillIsInFuture30, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_register_success_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            successPop.dismiss();
        }
    };


    /**
     * Builds the card-binding dialog the same way. Showing it pauses successTimer, starts
     * cardTimer and opens the card reader. Dismissing it, by the back layout or by the cardTimer
     * timeout, reverses all three steps.
     */
    public void initCardPop() {
        runOnUiThread(() -> {
            View view = inflater.inflate(R.layout.pop_bind_card, null);
            ll_bind_card_back = view.findViewById(R.id.ll_bind_card_back);
            ll_bind_card_back.setOnClickListener(this::onclick);
            tv_bind_card_timer = view.findViewById(R.id.tv_bind_card_timer);
            cardPop = new MaterialDialog.Builder(this)
                    .customView(view, false)
                    .build();
            cardPop.setCancelable(false);
            WindowManager.LayoutParams params = cardPop.getWindow().getAttributes();
            params.width = Variable.WIDTH - 88;
            params.height = Variable.HEIGHT / 5 * 3;
            cardPop.getWindow().setAttributes(params);
            cardPop.setOnShowListener(dialog -> {
                successTimer.pause();
                cardTimer.start();
                initSerialPort();
            });
            cardPop.setOnDismissListener(dialog -> {
                successTimer.resume();
                cardTimer.cancel();
                closeSerialPort();
            });
        });

    }

    /**
     * Limits how long the card dialog waits; reaching zero dismisses it, which runs the dismiss
     * listener set in initCardPop.
     */
    private CountDownTimer cardTimer = new CountDownTimer(Constant.MillIsInFuture30, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_bind_card_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            cardPop.dismiss();
        }
    };

    /**
     * Reader handle set by initSerialPort; it is null until then, or when no reader instance was
     * returned, and closeSerialPort checks for that.
     */
    private SerialPortUtils cardUtil;

    public void initSerialPort() {
        cardUtil = SerialPortUtils.getReadCardInstance();
        if (cardUtil == null) {
            showTip("串口初始化失败，请联系管理员", false);
            return;
        }
        // Each read is handed to the UI thread before it touches dialogs or the presenter; a null
        // card number is treated as a port fault and only reported.
        cardUtil.setOnReadCardOnDataReceiveListener(cardNo -> {
            runOnUiThread(() -> {
                if (cardNo == null) {
                    LogCat.e("cardNo->null");
                    showTip("串口异常，请联系管理员", false);
                } else {
                    QUserBingCard bingCard = new QUserBingCard();
                    bingCard.setCardNo(cardNo);
                    bingCard.setUserNo(Constant.UserNo);
                    // Constant.UserNo is set by CreateUserCallback before the success dialog, and
                    // therefore this dialog, can be shown.
                    mvpPresenter.UserBingCard(bingCard);
                }
            });
        });
    }

    public void closeSerialPort() {
        if (cardUtil != null) {
            cardUtil.closeReadCardSerialPort();
        }
    }

    /**
     * Each finger lift anywhere on the screen restarts the idle countdown from its full length, so
     * the page closes after a full period with no touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            pageTimer.cancel();
            pageTimer.start();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Dismisses both dialogs and cancels all four timers, so no tick or finish callback touches
     * views after destruction; dismissing a visible card dialog also closes the serial port
     * through its listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (successPop != null) {
            successPop.dismiss();
        }
        if (cardPop != null) {
            cardPop.dismiss();
        }
        if (successTimer != null) {
            successTimer.cancel();
        }
        if (cardTimer != null) {
            cardTimer.cancel();
        }
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }
}
