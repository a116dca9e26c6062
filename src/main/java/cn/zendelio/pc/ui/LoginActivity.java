/*
 * Runs the kiosk login screen and, once a user is known, opens a locker door for a store or a
 * pick. A user signs in by card alone, by card plus a keypad password, by phone plus password, or
 * by phone plus SMS code; the card path starts from the reader's serial listener. The other paths
 * start from the two login fragments or the keypad popup. Presenter replies come back through the
 * LoginView callbacks. These replies share user state through static Constant fields (CardNO,
 * UserNo, LoginType, fromActivity). Door commands then go out on the machine serial port, and the
 * reply decides what the result dialog shows. Three countdown timers close the page or its
 * dialogs.
 */
package cn.zendelio.pc.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.Commands;
import android_serialport_api.SerialPortUtils;
import android_serialport_api.SerialResultUtil;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QDoPickByUser;
import cn.zendelio.pc.entity.request.QDoPrePickByUser;
import cn.zendelio.pc.entity.request.QDoStoreByUser;
import cn.zendelio.pc.entity.request.QUserPWDLogin;
import cn.zendelio.pc.entity.request.QUserPhoneSMSLogin;
import cn.zendelio.pc.entity.response.MDoPickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MUserLogin;
import cn.zendelio.pc.mvp.presenter.LoginPresenter;
import cn.zendelio.pc.mvp.view.LoginView;
import cn.zendelio.pc.ui.in2out.RepaymentActivity;
import cn.zendelio.pc.ui.in2out.ShopActivity;
import cn.zendelio.pc.ui.in2out.UserCenterActivity;
import cn.zendelio.pc.ui.register.UserRegisterActivity;
import cn.zendelio.pc.ui.view.KeyboardView;
import cn.zendelio.pc.ui.view.LoginTypePWDFragment;
import cn.zendelio.pc.ui.view.LoginTypePhoneFragment;
import cn.zendelio.pc.ui.view.interfaceEvent.IFragmentButtonEvent;
import cn.zendelio.pc.ui.view.interfaceEvent.IKeyboardViewInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import utils.Constant;
import utils.LogCat;
import utils.Variable;

/**
 * Receives presenter replies as a LoginView, login-fragment events as an IFragmentButtonEvent and
 * keypad popup events as an IKeyboardViewInterface, so all three login sources meet here.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, IFragmentButtonEvent, IKeyboardViewInterface {

    /**
     * Set in initViewAndEvent and needed by initPaySuccessPop and initPickPromptPop, so those two
     * may only run after it is assigned.
     */
    private LayoutInflater inflater;

    @BindView(R.id.ll_login_back) LinearLayout ll_login_back;

    @BindView(R.id.btn_login_login) Button btn_login_login;

    @BindView(R.id.tv_login_type_sms) TextView tv_login_type_sms;

    @BindView(R.id.tv_login_type_pwd) TextView tv_login_type_pwd;

    /**
     * Decides which fragment the login button and keypad input are routed to; it starts true to
     * match the password fragment shown first.
     */
    private Boolean isPWDLogin = true;

    private LoginTypePWDFragment pwdFragment;

    private LoginTypePhoneFragment phoneFragment;

    /**
     * One keypad popup serves two jobs: with Constant.CardNO null it types into a fragment field,
     * and with a card number held it collects that card's password (see OnSureClick).
     */
    private KeyboardView keyboardPop;

    @BindView(R.id.tv_login_reg) TextView tv_login_reg;

    @BindView(R.id.tv_login_timer) TextView tv_login_timer;

    @BindView(R.id.tv_login_title) TextView tv_login_title;

    /**
     * Door-result dialog; its dismiss listener finishes the activity, so closing it ends the page.
     */
    private MaterialDialog paySuccessPop;

    /**
     * Confirmation dialog shown before a single-use pick; dismissing it also finishes the activity
     * unless the listener was removed first.
     */
    private MaterialDialog promptPickPop;

    /**
     * 取货确认提示页内按钮
     */
    private TextView pop_prompt_pick_sure, pop_prompt_pick_cancel;

    /**
     * 读卡器和出货主板串口
     */
    private SerialPortUtils cardUtil, lockUtil;

    private ImageView iv_pop_pay_success;

    private Button btn_pop_pay_renew;

    private Button tv_pop_pay_success_try;

    private TextView tv_scan_qr_success_info;

    private TextView btn_pop_pay_back;

    /**
     * Last successful pre-pick reply, kept for DoPick; it stays null until DoPrePickByUserCallback
     * succeeds.
     */
    private BaseEntity<MDoPrePickByUser> pickEntity;

    /**
     * 开门结果Dialog的倒计时以及关闭窗口的CALLBACK
     */
    private CountDownTimer paySuccess_timer = new CountDownTimer(21 * 1000, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            // Shows whole seconds left by integer division, e.g. 20500 ms left gives 20.
            btn_pop_pay_back.setText(String.format(StringUtils.getString(R.string.pop_prompt_back), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Dismissal fires the dialog's dismiss listener, which finishes the activity, so the
            // result page closes itself after 21000 ms.
            paySuccessPop.dismiss();
        }
    };

    /**
     * 页面的倒计时以及程序CALLBACK
     */
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_login_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The whole page times out here; the keypad and both dialogs pause this timer while
            // shown, and OnDismissListener resumes it.
            finish();
        }
    };

    /**
     * 取货确认提示页的倒计时以及CALLBACK
     */
    private CountDownTimer prompt_pick_timer = new CountDownTimer(Constant.MillIsInFuture30, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            pop_prompt_pick_cancel.setText(String.format(getResources().getString(R.string.pop_prompt_pick_cancel), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Letting the prompt run out dismisses it and so finishes the page, and no door
            // command is sent.
            promptPickPop.dismiss();
        }
    };

    @Override
    protected void initData() {

    }

    /**
     * The inflater must be set before the two dialog builders run, and the page timer starts at
     * once, so the page closes by itself unless something pauses it.
     */
    @Override
    protected void initViewAndEvent() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        page_timer.start();
        keyboardPop = new KeyboardView(this);
        //密码框和验证码框的布置
        pwdFragment = new LoginTypePWDFragment();
        phoneFragment = new LoginTypePhoneFragment();
        //默认显示密码登录窗骨架
        replace(pwdFragment);
        //开门结果的Pop弹窗骨架
        initPaySuccessPop();
        //取货提醒的弹窗骨架
        initPickPromptPop();
        // Title word follows the entry point; any value other than 0, 1 or 2 leaves the title as
        // the layout has it.
        switch (Constant.fromActivity) {
            //从存入进入
            case 0:
                tv_login_title.setText(String.format(StringUtils.getString(R.string.tv_login_title), "存入"));
                break;
            //从取出进入
            case 1:
                tv_login_title.setText(String.format(StringUtils.getString(R.string.tv_login_title), "取出"));
                break;
            //从用户中心进入
            case 2:
                tv_login_title.setText(String.format(StringUtils.getString(R.string.tv_login_title), "个人中心"));
                break;
        }
    }

    /**
     * Index 0 selects SMS login and any other value selects password login; the two tab colours
     * are swapped so the active one shows as pressed.
     */
    public void loginTypeToggle(int ToggleIndex) {
        if (ToggleIndex == 0) {
            isPWDLogin = false;
            replace(phoneFragment);
            tv_login_type_sms.setTextColor(ColorUtils.getColor(R.color.login_type_press));
            tv_login_type_pwd.setTextColor(ColorUtils.getColor(R.color.login_type_un_press));
        } else {
            isPWDLogin = true;
            replace(pwdFragment);
            tv_login_type_pwd.setTextColor(ColorUtils.getColor(R.color.login_type_press));
            tv_login_type_sms.setTextColor(ColorUtils.getColor(R.color.login_type_un_press));
        }
    }

    /**
     * 初始化读卡器和出货主板串口
     */
    public void initPort() {
        // Runs on each onResume, paired with the port closing in onPause, so the ports are open
        // only while the page is in front.
        cardUtil = SerialPortUtils.getReadCardInstance();
        lockUtil = SerialPortUtils.getMachineInstance();
        // If either port instance is missing, no card listener is set and card login is not
        // possible on this page.
        if (cardUtil != null && lockUtil != null) {
            //设置读卡数据CALLBACK
            cardUtil.setOnReadCardOnDataReceiveListener(data -> runOnUiThread(() -> {
                if (data != null) {
                    // The card number is stored before branching, because both the direct login
                    // and the later keypad password read Constant.CardNO.
                    Constant.CardNO = data;
                    switch (Constant.fromActivity) {
                        //有卡直接登录
                        case 0:
                            // Entry 0 (store) logs in with the card alone; entries 1 and 2 open
                            // the keypad so OnSureClick can send card plus password. Any other
                            // entry value ignores the swipe.
                            showLoading(null);
                            mvpPresenter.UserCardLogin(data, true);
                            break;
                        //需要输入密码，弹出键盘
                        case 1:
                        case 2:
                            keyboardPop.show();
                            break;
                    }
                }
            }));
        } else {
            showTip("串口初始化失败，请联系管理员", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化串口
        initPort();
    }

    @Override
    protected void onPause() {
        // Closing both ports here undoes initPort; the next onResume opens them again.
        super.onPause();
        //关闭串口连接
        if (cardUtil != null) {
            cardUtil.closeReadCardSerialPort();
        }
        if (lockUtil != null) {
            lockUtil.closeSpringMachineSerialPort();
        }
    }

    /**
     * 所有点击事件整合至此
     */
    @OnClick({R.id.ll_login_back, R.id.btn_login_login, R.id.tv_login_type_sms, R.id.tv_login_type_pwd, R.id.tv_login_reg})
    public void onclick(View view) {
        // The result and prompt dialog buttons are not in the @OnClick list; they reach this
        // switch through the listeners set in the two init methods.
        switch (view.getId()) {
            //中间按钮的登录按钮
            case R.id.btn_login_login:
                //防止重复点击
                btn_login_login.setClickable(false);
                //根据当前的登录态来判断
                if (isPWDLogin) pwdFragment.verificationByPwd();
                else phoneFragment.getValueBySms();
                break;
            //弹窗的关闭
            case R.id.btn_pop_pay_back:
            case R.id.ll_login_back:
                finish();
                break;
            //续费按钮，跳转至续费页
            case R.id.btn_pop_pay_renew:
                // The renew path clears IsNeedRecharge before opening the repayment page, while
                // the pre-pick path sets it true for the same page.
                Constant.IsNeedRecharge = false;
                finish();
                startActivity(new Intent(LoginActivity.this, RepaymentActivity.class));
                break;
            //取消取货，关闭提醒页
            case R.id.pop_prompt_pick_cancel:
                // Dismissing runs the prompt's dismiss listener, so cancelling a pick also closes
                // the page.
                promptPickPop.dismiss();
                break;
            //确认取货
            case R.id.pop_prompt_pick_sure:
                // The prompt closes without ending the page, and its timer stops, so the pick can
                // finish and a second press cannot send the door command again.
                prompt_pick_timer.cancel();
                promptPickPop.setOnDismissListener(null);
                promptPickPop.dismiss();
                DoPick();
                break;
            //注册按钮
            case R.id.tv_login_reg:
                // The login page is finished before the register page starts, so pressing back
                // from registration does not return here.
                finish();
                startActivity(new Intent(LoginActivity.this, UserRegisterActivity.class));
                break;
            //切换验证方式按钮
            case R.id.tv_login_type_pwd:
                loginTypeToggle(1);
                break;
            case R.id.tv_login_type_sms:
                loginTypeToggle(0);
                break;
        }

    }

    /**
     * 二维码和IC卡的密码登录
     */
    public void cardPwdLogin(String PWD) {
        // Pairs the card number saved by the reader listener with the keypad password; the true
        // flag marks the reply as a card login in UserLoginCallback.
        showLoading(null);
        mvpPresenter.UserCardPWDLogin(Constant.CardNO, PWD, true);
    }

    /**
     * 窗骨架
     *
     * @param fragment fragment实体 PWD or SMS
     */
    private void replace(Fragment fragment) {
        //创建fragment的管理者
        FragmentManager manager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = manager.beginTransaction();
        //替换
        transaction.replace(R.id.frag_login_type, fragment);
        //提交
        transaction.commit();
    }

    /**
     * 开门结果弹窗
     *
     * @param isPaySuccess 是否开门成功
     */
    public void showPaySuccessPop(Boolean isPaySuccess, String realCODE, String roadCode) {
        // Success and failure differ only in height, icon, text and the retry button. Height is
        // computed as HEIGHT/6 with integer division before multiplying: with HEIGHT 1000 that
        // gives 166*4 = 664 on success and 166*5 = 830 on failure.
        hideLoading(null);
        if (isPaySuccess) {
            WindowManager.LayoutParams layoutParams = paySuccessPop.getWindow().getAttributes();
            layoutParams.width = Variable.WIDTH - 88;
            layoutParams.height = Variable.HEIGHT / 6 * 4;
            paySuccessPop.getWindow().setAttributes(layoutParams);
            iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_success));
            tv_scan_qr_success_info.setText(String.format(StringUtils.getString(R.string.tv_pop_pay_success_open_success), roadCode, Constant.fromActivity == 0 ? "存入" : "取出"));
        } else {
            WindowManager.LayoutParams layoutParams = paySuccessPop.getWindow().getAttributes();
            layoutParams.width = Variable.WIDTH - 88;
            layoutParams.height = Variable.HEIGHT / 6 * 5;
            paySuccessPop.getWindow().setAttributes(layoutParams);
            iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_fill));
            tv_scan_qr_success_info.setText(String.format(StringUtils.getString(R.string.tv_pop_pay_success_open_fail), roadCode, Constant.fromActivity == 0 ? "存入" : "取出"));
            tv_pop_pay_success_try.setVisibility(View.VISIBLE);
            // Retry resends the door command for the same realCODE on lockUtil. The reply goes to
            // whichever machine listener the caller registered, and that listener calls this
            // method again. Restarting paySuccess_timer gives the full 21000 ms once more.
            tv_pop_pay_success_try.setOnClickListener(v -> {
                lockUtil.sendSerialPort(Commands.getCommand(realCODE));
                tv_scan_qr_success_info.setText("再次开门...");
                paySuccess_timer.cancel();
                paySuccess_timer.start();
            });
        }
        // On a retry the dialog is already showing, so it is only updated; the show listener,
        // which pauses the page timer and starts the result timer, runs only on the first show.
        if (paySuccessPop != null && !paySuccessPop.isShowing())
            paySuccessPop.show();
    }

    public void initPaySuccessPop() {
        View view = inflater.inflate(R.layout.pop_pay_success, null);
        iv_pop_pay_success = view.findViewById(R.id.iv_pop_pay_success);
        btn_pop_pay_renew = view.findViewById(R.id.btn_pop_pay_renew);
        // Both dialog buttons are routed into onclick so the back and renew cases there apply to
        // them.
        btn_pop_pay_renew.setOnClickListener(this::onclick);
        btn_pop_pay_back = view.findViewById(R.id.btn_pop_pay_back);
        btn_pop_pay_back.setOnClickListener(this::onclick);
        tv_pop_pay_success_try = view.findViewById(R.id.tv_pop_pay_success_try);
        tv_scan_qr_success_info = view.findViewById(R.id.tv_scan_qr_success_info);
        paySuccessPop = new MaterialDialog.Builder(this).customView(view, false).build();
        // Because it cannot be cancelled, the dialog closes only by its timer, the back button or
        // the page finishing.
        paySuccessPop.setCancelable(false);
        paySuccessPop.setOnShowListener(dialog -> {
            page_timer.pause();
            paySuccess_timer.start();
        });
        paySuccessPop.setOnDismissListener(dialog -> this.finish());
    }

    public void initPickPromptPop() {
        View view = inflater.inflate(R.layout.pop_prompt_pick, null);
        pop_prompt_pick_sure = view.findViewById(R.id.pop_prompt_pick_sure);
        pop_prompt_pick_cancel = view.findViewById(R.id.pop_prompt_pick_cancel);
        pop_prompt_pick_sure.setOnClickListener(this::onclick);
        pop_prompt_pick_cancel.setOnClickListener(this::onclick);
        promptPickPop = new MaterialDialog.Builder(this).customView(view, false).build();
        promptPickPop.setCancelable(false);
        WindowManager.LayoutParams layoutParams = promptPickPop.getWindow().getAttributes();
        // The prompt is as wide as the screen less 118 pixels; its height is left to the layout.
        layoutParams.width = Variable.WIDTH - 118;
        promptPickPop.getWindow().setAttributes(layoutParams);
        // While the prompt shows, the page timer is paused and the 30-second prompt timer decides
        // when it closes.
        promptPickPop.setOnShowListener(dialog -> {
            page_timer.pause();
            prompt_pick_timer.start();
        });
        promptPickPop.setOnDismissListener(dialog -> this.finish());
    }

    @Override
    public void OnDismissListener() {
        // Clearing CardNO when the keypad closes means the next keypad entry goes to a login
        // fragment rather than being sent as a card password.
        page_timer.resume();
        Constant.CardNO = null;
    }

    @Override
    public void OnShowListener(String defaultString) {
        page_timer.pause();
    }

    @Override
    public void OnSureClick(String rawResult) {
        // A card number is held only between a card swipe and the keypad closing, so its presence
        // marks the typed value as a card password.
        if (Constant.CardNO == null) {
            if (isPWDLogin) pwdFragment.append(rawResult);
            else phoneFragment.append(rawResult);
            keyboardPop.dismiss();
        } else cardPwdLogin(rawResult);
    }

    @Override
    public void loginPWDVerification(String phoneNO, String PWD) {
        // Disabled again here as well as in onclick, because this request can also be started from
        // the fragment without a button press.
        btn_login_login.setClickable(false);
        QUserPWDLogin qUserPWDLogin = new QUserPWDLogin();
        qUserPWDLogin.setPhoneNo(phoneNO);
        qUserPWDLogin.setPassword(PWD);
        showLoading(null);
        // False marks this as a non-card login, so at entries 0 and 1 an unlimited-card account
        // does not open a door.
        mvpPresenter.UserPWDLogin(qUserPWDLogin, false);
    }

    /**
     * 恢复登录按钮的可点击状态
     */
    @Override
    public void loginPWDResetButtonState() {
        btn_login_login.setClickable(true);
    }

    @Override
    public void loginSMSVerification(String phoneNO, String SMS) {
        QUserPhoneSMSLogin qUserPhoneSMSLogin = new QUserPhoneSMSLogin();
        qUserPhoneSMSLogin.setPhoneNo(phoneNO);
        qUserPhoneSMSLogin.setSMS(SMS);
        showLoading(null);
        // Also sent with the non-card flag, so it follows the same rules in UserLoginCallback as
        // password login.
        mvpPresenter.UserPhoneSMSLogin(qUserPhoneSMSLogin, false);
    }

    @Override
    public void sendSMS(String phoneNO, String interfaceType) {
        showLoading(null);
        // On success GetPhoneSMSCallback tells the phone fragment to start its resend countdown.
        mvpPresenter.GetPhoneSMS(phoneNO, interfaceType);
    }

    @Override
    public void showSoftKey(TextView tv, String errorHint) {
        // The field's current text and error hint are passed to the keypad only when no card
        // number is held; a card-password entry gets no prefill.
        if (Constant.CardNO == null) keyboardPop.setDefaultText(tv.getText().toString(), errorHint);
        keyboardPop.show();
    }

    @Override
    public void changeKeyboardInputType(int inputType) {
        keyboardPop.changeInputType(inputType);
    }

    @Override
    public void UserLoginCallback(BaseEntity<MUserLogin> login, Boolean isCard) {
        if (login.getData().isIsSuccess()) {
            Constant.UserNo = login.getData().getUserNo();
            Constant.LoginType = login.getData().getLoginType();
            showLoading("登录成功，正在获取用户信息...");
            // After a card login the reader listener is removed, so a second swipe cannot start
            // another login while the door flow runs.
            if (isCard) cardUtil.setOnReadCardOnDataReceiveListener(null);
            switch (Constant.fromActivity) {
                //从存入进入
                case 0:
                    //若是体验卡，则直接开门存入
                    if (login.getData().isIsUnlimitedCard()) {
                        //进行无限领用卡登录如果是二维码登录的话不能直接开门
                        if (isCard) mvpPresenter.DoStoreByUnlimited();
                    } else {
                        //根据登录的UserNO进行暂存
                        QDoStoreByUser qDoStoreByUser = new QDoStoreByUser();
                        qDoStoreByUser.setLoginType(Constant.LoginType);
                        qDoStoreByUser.setUserNo(Constant.UserNo);
                        qDoStoreByUser.setMachineGuid(Constant.MachineGuid);
                        mvpPresenter.DoStoreByUser(qDoStoreByUser);
                    }
                    break;
                //从取出进入
                case 1:
                    //若是体验卡，则直接开门取货
                    if (login.getData().isIsUnlimitedCard()) {
                        //进行无限领用卡登录如果是二维码登录的话不能直接开门
                        if (isCard) mvpPresenter.DoPrePickUnlimited();
                    } else {
                        //首先获取预取货信息
                        QDoPrePickByUser qDoPrePickByUser = new QDoPrePickByUser();
                        qDoPrePickByUser.setLoginType(Constant.LoginType);
                        qDoPrePickByUser.setMachineGuid(Constant.MachineGuid);
                        qDoPrePickByUser.setUserNo(Constant.UserNo);
                        mvpPresenter.DoPrePickByUser(qDoPrePickByUser);
                    }
                    break;
                //从用户中心进入，跳转至用户中心
                case 2:
                    if (login.getData().isIsUnlimitedCard()) {
                        showTip("无限领用卡无法进入用户中心", false, true, this);
                    } else {
                        finish();
                        startActivity(new Intent(LoginActivity.this, UserCenterActivity.class));
                    }
                    break;
            }
        } else {
            // A refused card-alone login (entry 0) leaves no card number for the keypad's input.
            if (Constant.fromActivity == 0) Constant.CardNO = null;
            showTip(login.getMsg(), false);
        }
    }

    /**
     * 存入验证成功后开门，并弹出开门结果
     *
     * @param data data
     */
    @Override
    public void DoStoreByUserCallback(BaseEntity<MDoStoreByUser> data) {
        hideLoading(null);
        if (data.getData().isIsSuccess()) {
            showLoading("正在开门...");
            // The listener is registered before the command goes out in the same chain, so the
            // reply cannot arrive with no listener set. A null reply counts as a failed opening.
            lockUtil.setOnMachineDataReceiveListener(d -> runOnUiThread(() -> {
                if (d != null) {
                    if (SerialResultUtil.handleResult(d).isSuccess()) showPaySuccessPop(true, data.getData().getRealCode(), data.getData().getRoadCode());
                    else showPaySuccessPop(false, data.getData().getRealCode(), data.getData().getRoadCode());
                } else showPaySuccessPop(false, data.getData().getRealCode(), data.getData().getRoadCode());
            })).sendSerialPort(Commands.getCommand(data.getData().getRealCode()));
            // Made visible before the reply arrives, so the renew button is already in place when
            // the result dialog opens.
            if (data.getData().isIsCanRecharge()) btn_pop_pay_renew.setVisibility(View.VISIBLE);
        } else if (data.getData().isIsNeedNewPurchase()) {
            //需要重新跳转购买页购买
            finish();
            // Finishing first takes the login page off the stack before the shop page starts.
            startActivity(new Intent(LoginActivity.this, ShopActivity.class));
        } else showTip("服务器异常，请稍候重试", false);
    }


    @Override
    public void DoStoreByUserCallbackFail(String msg) {
        // The extra arguments match the other server failures that use this form, so the page
        // itself is passed along with the message.
        showTip(msg, false, true, this);
    }

    /**
     * 预取货验证回调：
     * 货物类型为2时弹出取货提醒页，否则直接取货
     *
     * @param data 取货验证成功后
     */
    @Override
    public void DoPrePickByUserCallback(BaseEntity<MDoPrePickByUser> data) {
        if (data.getData().isIsSuccess()) {
            pickEntity = data;
            // Only single-use goods ask the user to confirm before the door opens. Any other type
            // opens at once. pickEntity is kept because DoPick reads it later.
            if (Constant.GoodType.single.equals(pickEntity.getData().getGoodTypeCode())) {
                LogCat.d("询问用户取货");
                promptPickPop.show();
            } else DoPick();
        } else if (data.getData().isIsNeedRecharge()) {
            //是否需要续费
            Constant.IsNeedRecharge = true;
            finish();
            startActivity(new Intent(LoginActivity.this, RepaymentActivity.class));
        } else {
            showTip(data.getMsg(), false, true, this);
        }
    }


    @Override
    public void DoPrePickByUserCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    /**
     * Opens the door from the saved pre-pick reply and reports the pick to the server only after
     * the machine confirms the opening. A failed or null reply shows the failure dialog and
     * reports nothing.
     */
    public void DoPick() {
        if (pickEntity == null) {
            showTip("信息失效，请重试！", false, true, this);
        } else {
            showLoading("正在开门...");
            // Copied from the pre-pick reply before the door command, so it is already set
            // whichever way the opening goes.
            Constant.IsNeedRecharge = pickEntity.getData().isIsNeedRecharge();
            lockUtil.setOnMachineDataReceiveListener(data -> runOnUiThread(() -> {
                if (data != null) {
                    if (SerialResultUtil.handleResult(data).isSuccess()) {
                        // The dialog is shown first so that a later server failure in
                        // DoPickByUserCallbackFail can rewrite its text and icon in place.
                        showPaySuccessPop(true, pickEntity.getData().getRealCode(), pickEntity.getData().getRoadCode());
                        QDoPickByUser qDoPickByUser = new QDoPickByUser();
                        qDoPickByUser.setCellID(pickEntity.getData().getCellID());
                        qDoPickByUser.setLoginType(Constant.LoginType);
                        qDoPickByUser.setMachineGuid(Constant.MachineGuid);
                        qDoPickByUser.setPickGUID(pickEntity.getData().getPickGUID());
                        qDoPickByUser.setUserNo(Constant.UserNo);
                        mvpPresenter.DoPickByUser(qDoPickByUser);
                    } else showPaySuccessPop(false, pickEntity.getData().getRealCode(), pickEntity.getData().getRoadCode());
                } else {
                    showPaySuccessPop(false, pickEntity.getData().getRealCode(), pickEntity.getData().getRoadCode());
                }
            })).sendSerialPort(Commands.getCommand(pickEntity.getData().getRealCode()));
        }
    }

    @Override
    public void DoPickByUserCallback(BaseEntity<MDoPickByUser> data) {
        if (data.getData().isIsSuccess()) {
            if (data.getData().isIsCanRecharge()) {
                btn_pop_pay_renew.setVisibility(View.VISIBLE);
            }//不能续费时标记需要刷新库存
            // Marks the inventory for refresh only when renewal is not offered, e.g.
            // isIsCanRecharge false gives isRefreshInventory true.
            Constant.isRefreshInventory = !data.getData().isIsCanRecharge();
        } else {
            showTip(data.getMsg(), false, true, this);
        }
    }

    @Override
    public void DoPickByUserCallbackFail(String msg) {
        // The door already opened, but the server did not record the pick, so the dialog is
        // switched to the failure look and both the renew and retry buttons are hidden.
        tv_scan_qr_success_info.setText(msg);
        iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_fill));
        btn_pop_pay_renew.setVisibility(View.GONE);
        tv_pop_pay_success_try.setVisibility(View.GONE);
    }

    /**
     * 有体验卡的情况下，直接进行存入操作，取消信息页的展示。
     *
     * @param data data
     */
    @Override
    public void DoStoreByUnlimitedCallback(BaseEntity<MDoStoreByUnlimited> data) {
        // Unlimited-card stores show their result as a tip rather than in the result dialog, and
        // the server is not told about the opening here.
        if (data.getData().isIsSuccess()) {
            showLoading("正在开门...");
            lockUtil.setOnMachineDataReceiveListener(d -> runOnUiThread(() -> {
                hideLoading(null);
                if (SerialResultUtil.handleResult(d).isSuccess())
                    showTip(data.getData().getRoadCode() + "已开门", true, true, this);
                else
                    showTip(data.getData().getRoadCode() + "开门失败", false, true, this);
            })).sendSerialPort(Commands.getCommand(data.getData().getRealCode()));
        }
    }

    @Override
    public void DoStoreByUnlimitedCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    /**
     * 无限领用取货验证
     *
     * @param pickEntity 预取货信息
     */
    @Override
    public void DoPrePickUnlimitedCallback(BaseEntity<MDoPrePickUnlimited> pickEntity) {
        // The parameter name hides the pickEntity field, so this unlimited path never touches the
        // value DoPick reads. The pick is reported through DoPickByUnlimited only from the success
        // tip's callback, after the door opened.
        if (pickEntity.getData().isIsSuccess()) {
            showLoading("正在开门...");
            lockUtil.setOnMachineDataReceiveListener(data -> runOnUiThread(() -> {
                hideLoading(null);
                if (SerialResultUtil.handleResult(data).isSuccess())
                    showTip(pickEntity.getData().getRoadCode() + "已开门", true, () -> mvpPresenter.DoPickByUnlimited(pickEntity.getData().getCellID(), pickEntity.getData().getPickGUID()));
                else
                    showTip(pickEntity.getData().getRoadCode() + "开门失败", false, true, this);
            })).sendSerialPort(Commands.getCommand(pickEntity.getData().getRealCode()));
        } else showTip(pickEntity.getMsg(), false);
    }

    @Override
    public void DoPrePickUnlimitedCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    /**
     * 无限领用取货成功回调
     *
     * @param pickEntity pickEntity
     */
    @Override
    public void DoPickByUnlimitedCallback(BaseEntity<Boolean> pickEntity) {
        // The page closes only when the server returns true for the unlimited pick; otherwise the
        // server's message is shown.
        if (pickEntity.getData()) this.finish();
        else showTip(pickEntity.getMsg(), false, true, this);
    }

    @Override
    public void DoPickByUnlimitedCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    @Override
    public void UserPWDLoginCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    @Override
    public void UserLoginCallbackFinish() {
        // Restores the login button and removes the spinner, whether the login succeeded or
        // failed.
        btn_login_login.setClickable(true);
        hideLoading(null);
    }

    @Override
    public void UserCardPWDLoginCallbackFail(String msg) {
        // CardNO is kept, so the keypad can still send another password for the same card until it
        // is closed.
        showTip(msg, false);
    }

    @Override
    public void UserCardPWDLoginCallbackFinish() {
        hideLoading(null);
    }

    @Override
    public void UserCardLoginCallbackFail(String msg) {
        // Clears the card number after a failed card-only login, so later keypad input goes to a
        // fragment field again.
        Constant.CardNO = null;
        showTip(msg, false);
    }


    @Override
    public void UserPhoneSMSLoginCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    @Override
    public void UserPhoneSMSLoginCallbackFinish() {
        hideLoading(null);
    }

    @Override
    public void GetPhoneSMSCallback(BaseEntity<Boolean> data) {
        // Centers the default toast before showing it, then the phone fragment disables its send
        // button and starts its countdown.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showShort("短信验证码已发送，请注意查收。");
        phoneFragment.disableBtnAndStartTimer();
    }

    @Override
    public void GetPhoneSMSCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void GetPhoneSMSCallbackFinish() {
        hideLoading(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭定时器
        if (page_timer != null) page_timer.cancel();
        if (paySuccess_timer != null) paySuccess_timer.cancel();
        if (prompt_pick_timer != null) prompt_pick_timer.cancel();
        //销毁所有窗
        if (paySuccessPop != null) {
            // The dismiss listeners are removed before dismissing, so closing the dialogs during
            // destroy does not call finish again.
            paySuccessPop.setOnDismissListener(null);
            paySuccessPop.dismiss();
        }
        if (keyboardPop != null) {
            keyboardPop.dismiss();
        }
        if (promptPickPop != null) {
            promptPickPop.setOnDismissListener(null);
            promptPickPop.dismiss();
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        // The presenter is given this activity as its LoginView, which is how all the callbacks
        // above are reached.
        return new LoginPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }
}
