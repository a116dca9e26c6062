/*
 * Runs a user center screen where the user identified by Constant.UserNo can edit their name and
 * code, change their phone number with an SMS code, change their password through an on-screen
 * keyboard, bind a card read from a serial port, switch to another grid type, or go to renewal.
 * The five editing flows each use a MaterialDialog built once at startup. Clicks on the page rows
 * and on dialog widgets all go through onclick, which either shows a dialog or checks the input
 * and passes a request to UserCenterPresenter; the results come back through the UserCenterView
 * callbacks below. A page countdown closes the screen when it runs out. Showing any dialog pauses
 * that countdown and starts the dialog's own, and dismissing the dialog resumes it; the password
 * dialog's countdown is paused in turn while the keyboard is open.
 */
package cn.zendelio.pc.ui.in2out;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.ChangeTool;
import android_serialport_api.SerialPortUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QChangePhoneNo;
import cn.zendelio.pc.entity.request.QChangePwd;
import cn.zendelio.pc.entity.request.QUserBaseInfo;
import cn.zendelio.pc.entity.request.QUserBingCard;
import cn.zendelio.pc.entity.response.MGetCanChangeRoadType;
import cn.zendelio.pc.entity.response.MUserCenterInfo;
import cn.zendelio.pc.mvp.presenter.UserCenterPresenter;
import cn.zendelio.pc.mvp.view.UserCenterView;
import cn.zendelio.pc.ui.view.KeyboardView;
import cn.zendelio.pc.ui.view.WarpLinearLayout;
import cn.zendelio.pc.ui.view.interfaceEvent.IKeyboardViewInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import utils.Constant;
import utils.Variable;

import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;

/**
 * Acts both as the view the presenter reports to and as the listener of the shared KeyboardView.
 * The dialog widget fields are filled by each dialog's init method, not by ButterKnife, so they
 * stay null until initViewAndEvent has run.
 */
public class UserCenterActivity extends BaseActivity<UserCenterPresenter> implements UserCenterView, IKeyboardViewInterface {

    @BindView(R.id.ll_user_center_re_info)
    LinearLayout ll_user_center_re_info;
    @BindView(R.id.ll_user_center_re_phone)
    LinearLayout ll_user_center_re_phone;
    @BindView(R.id.ll_user_center_re_pwd)
    LinearLayout ll_user_center_re_pwd;
    @BindView(R.id.ll_user_center_re_bind_card)
    LinearLayout ll_user_center_re_bind_card;
    @BindView(R.id.ll_user_center_re_lattice)
    LinearLayout ll_user_center_re_lattice;
    @BindView(R.id.ll_user_center_renew)
    LinearLayout ll_user_center_renew;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.tv_user_center_info)
    TextView tv_user_center_info;

    /**
     * Shows the page countdown in whole seconds.
     */
    @BindView(R.id.tv_user_center_timer)
    TextView tv_user_center_timer;
    /**
     * Widgets of the card dialog, looked up in its inflated layout by initCardPop.
     */
    LinearLayout ll_bind_card_back;
    private TextView tv_bind_card_timer;
    private ImageView iv_bind_card_card;
    private MaterialDialog cardPop;

    /**
     * Widgets of the info dialog; its two edit fields are filled from the server each time the
     * dialog opens.
     */
    LinearLayout ll_change_info_back;
    private TextView tv_change_info_timer;
    private MaterialDialog changeInfoPop;
    private EditText et_change_info_name, et_change_info_num;
    private Button btn_change_info_submit;

    /**
     * Widgets of the phone dialog; the send button also shows the SMS resend countdown.
     */
    LinearLayout ll_change_phone_back;
    private TextView tv_change_phone_timer;
    private MaterialDialog changePhonePop;
    private EditText et_change_phone_new_phone, et_change_code;
    private Button btn_change_phone_send, btn_change_phone_submit;

    /**
     * Widgets of the password dialog; the two password fields are TextViews filled from the
     * keyboard, not typed into.
     */
    LinearLayout ll_change_pwd_back;
    private TextView tv_change_pwd_timer;
    private MaterialDialog changePwdPop;
    private TextView tv_change_pwd_new, tv_change_pwd_confirm;
    private Button btn_change_pwd_submit;

    /**
     * Widgets of the grid-type dialog; wa_shop_types holds one button per selectable type.
     */
    private LinearLayout ll_change_road_back;
    private TextView tv_change_road_timer;
    private MaterialDialog changeRoadPop;
    private WarpLinearLayout wa_shop_types;
    private Button btn_change_road_sure;

    private LayoutInflater inflater;

    /**
     * Set each time the card dialog opens; null if no reader instance could be obtained.
     */
    private SerialPortUtils cardUtil;
    /**
     * Filled by GetCanChangeRoadTypeCallback before the grid dialog is shown. Its order must match
     * typeButtonList, because resetTypeBtnState pairs the two lists by index.
     */
    private List<MGetCanChangeRoadType> roadTypes;
    private List<Button> typeButtonList;
    private KeyboardView keyboardPop;
    /**
     * Chooses which password field the shared keyboard writes into; set by the field click that
     * opens the keyboard.
     */
    private Boolean isNewPwdFocus = true;

    /**
     * Page countdown. Each tick writes the whole seconds left, so 59,400 ms shows 59 because the
     * division truncates. When it finishes it closes the activity. It is paused rather than
     * cancelled while a dialog is open, so the remaining time carries over.
     */
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_user_center_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };
    /**
     * Every dialog timer follows this pattern: ticks write the seconds left into that dialog's
     * header, and the finish dismisses the dialog. The dismiss then runs the dialog's dismiss
     * listener, which resumes the page timer.
     */
    private CountDownTimer card_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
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
    private CountDownTimer changeInfo_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_change_info_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            changeInfoPop.dismiss();
        }
    };
    private CountDownTimer changePhone_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_change_phone_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            changePhonePop.dismiss();
        }
    };
    private CountDownTimer changePwd_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_change_pwd_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            changePwdPop.dismiss();
        }
    };
    private CountDownTimer changeRoad_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_change_road_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            changeRoadPop.dismiss();
        }
    };
    //短信验证码重发倒计时
    private CountDownTimer sms_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            btn_change_phone_send.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            btn_change_phone_send.setClickable(true);
            btn_change_phone_send.setBackground(getResources().getDrawable(R.drawable.selector_btn_fillet));
            btn_change_phone_send.setText("发送");
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewAndEvent() {
        // The inflater must be set before the init calls below, because each of them inflates its
        // dialog layout with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); //获取系统服务
        // One keyboard instance is shared by both password fields; isNewPwdFocus decides which
        // field it fills.
        keyboardPop = new KeyboardView(this);
        // All dialogs are built here, before any click can show them. When this runs on the UI
        // thread, runOnUiThread runs each block at once, so the dialog fields are set by the time
        // this method returns.
        initCardPop();
        initChangeInfoPop();
        initChangePhonePop();
        initChangePwdPop();
        initChangeRoadPop();

        // Started only once here; after that, onResume resumes it and onPause pauses it.
        page_timer.start();

    }

    /**
     * 初始化可更换格子类型按钮
     */
    public void initChangeRoadGoods() {

        // Removes the buttons from an earlier opening, because the dialog rebuilds them each time
        // it is shown.
        wa_shop_types.removeAllViews();

        for (MGetCanChangeRoadType shop_type : roadTypes) {
            Button button = new Button(this);
            button.setText(shop_type.getName());
            button.setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            // 10 dp converted to pixels, applied to the left and right sides only.
            int pad = SizeUtils.dp2px(10);
            button.setPadding(pad, 0, pad, 0);
            button.setTextSize(SizeUtils.sp2px(22));
            button.setGravity(Gravity.CENTER);
            button.setTextColor(getResources().getColor(R.color.black));
            button.setMinWidth(SizeUtils.dp2px(100));
            button.setHeight(SizeUtils.dp2px(60));
            // Single choice: tapping an unchecked type clears every button and every type, then
            // marks this one. Tapping the type that is already checked does nothing, so a choice
            // can be replaced but not cleared.
            button.setOnClickListener(v -> {
                if (!shop_type.getChecked()) {
                    resetTypeBtnState(typeButtonList, roadTypes);
                    button.setBackground(getResources().getDrawable(R.drawable.shape_btn_fillet_no_press));
                    shop_type.setChecked(true);
                }
            });
            typeButtonList.add(button);
            wa_shop_types.addView(button);
        }
    }

    /**
     * 恢复按钮状态
     */
    public void resetTypeBtnState(List<Button> btn, List<MGetCanChangeRoadType> shopTypes) {
        // Walks both lists by the same index, so typeButtonList and roadTypes must hold matching
        // entries in the same order. A button list longer than the type list would throw an index
        // error.
        for (int i = 0; i < btn.size(); i++) {
            btn.get(i).setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            shopTypes.get(i).setChecked(false);
        }
    }

    /**
     * 仍然退货
     */
    public void refund() {
        // Opens ShopActivity without finishing this screen, so going back returns here.
        Intent intent = new Intent(this, ShopActivity.class);
        startActivity(intent);
    }

    /**
     * 续费
     */
    public void renew() {
        // The flag is set before the activity starts, so it is already in place when
        // RepaymentActivity runs.
        Constant.IsNeedRecharge = false;//设置不用充值
        Intent intent = new Intent(this, RepaymentActivity.class);
        startActivity(intent);
    }

    /**
     * 重绑定二代扣
     */
    public void rebindCard() {
        // Only shows the dialog; the card reader is attached by the dialog's show listener.
        cardPop.show();
    }

    /**
     * 重新选格
     */
    public void reLattice() {
        // Disabled first to block repeat taps while the request is pending. It is enabled again on
        // the early return below, or by DoChangeRoadTypeCallbackFinish.
        btn_change_road_sure.setClickable(false);
        // Placeholder used when nothing is checked; the empty-code check below relies on its code
        // being empty. If several types were checked the last one would win, but the button click
        // handler keeps at most one checked.
        MGetCanChangeRoadType curType = new MGetCanChangeRoadType();
        for (MGetCanChangeRoadType type : roadTypes) {
            if (type.getChecked()) {
                curType = type;
            }
        }
        if (TextUtils.isEmpty(curType.getDicCode())) {
            ToastUtils.showShort("请选择位置");
            btn_change_road_sure.setClickable(true);
            return;
        }

        mvpPresenter.DoChangeRoadType(curType.getDicCode());
    }

    /**
     * 功能描述：重新编辑信息
     */
    public void reInfo() {
        // Sends the fields exactly as typed, with no empty check, together with the global user
        // number.
        QUserBaseInfo info = new QUserBaseInfo();
        info.setEmpName(et_change_info_name.getText().toString());
        info.setEmpCode(et_change_info_num.getText().toString());
        info.setUserNo(Constant.UserNo);
        mvpPresenter.ChangeUserBaseInfo(info);
    }

    public void sendSMS() {
        // Only a non-empty trimmed number is required here; the format check happens at submit.
        // The second argument is passed to the presenter unchanged.
        String phone = et_change_phone_new_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入新手机号码");
            return;
        }
        mvpPresenter.GetPhoneSMS(phone, "3");
    }

    /**
     * 功能描述：重新编辑手机
     */
    public void rePhone() {
        // The request is filled from the untrimmed text before any check. The checks then run in
        // order: empty number, number format via ChangeTool.matchPhone, then empty code. The first
        // failure shows a toast and stops.
        QChangePhoneNo items = new QChangePhoneNo();
        items.setUserNo(Constant.UserNo);
        items.setNewPhoneNo(et_change_phone_new_phone.getText().toString());
        items.setSMS(et_change_code.getText().toString());
        if (TextUtils.isEmpty(items.getNewPhoneNo())) {
            ToastUtils.showShort("请输入新手机号码");
            return;
        }
        if (!ChangeTool.matchPhone(items.getNewPhoneNo())) {
            ToastUtils.showShort("请输入正确的新手机号码");
            return;
        }
        if (TextUtils.isEmpty(et_change_code.getText().toString())) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        mvpPresenter.ChangePhoneNo(items);
    }

    /**
     * 功能描述：重新编辑密码
     */
    public void rePwd() {
        // Both values are trimmed, so a password made only of spaces counts as empty. For example,
        // " abc" and "abc " both become "abc" and pass the match check.
        String new_pwd = tv_change_pwd_new.getText().toString().trim();
        String con_pwd = tv_change_pwd_confirm.getText().toString().trim();
        if (TextUtils.isEmpty(new_pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(con_pwd)) {
            ToastUtils.showShort("请确认密码");
            return;
        }
        if (!new_pwd.equals(con_pwd)) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        QChangePwd pwd = new QChangePwd();
        pwd.setUserNo(Constant.UserNo);
        pwd.setNewPWD(new_pwd);
        pwd.setConfirmPWD(con_pwd);
        mvpPresenter.ChangePhonePWD(pwd);
    }

    @OnClick({R.id.ll_user_center_re_lattice, R.id.ll_user_center_renew, R.id.ll_user_center_re_bind_card, R.id.ll_user_center_re_pwd, R.id.ll_user_center_re_phone, R.id.ll_user_center_re_info, R.id.ll_back})
    public void onclick(View view) {
        // Handles the page rows bound by the annotation and the dialog widgets wired with
        // setOnClickListener(this::onclick) in the init methods. Any id not listed falls through
        // with no effect.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_user_center_re_bind_card:
                rebindCard();
                break;

            case R.id.ll_user_center_re_info:
                changeInfoPop.show();
                break;

            case R.id.ll_user_center_re_lattice:
                // The grid dialog is not shown here; GetCanChangeRoadTypeCallback opens it only if
                // the server returns at least one type.
                mvpPresenter.GetCanChangeRoadType();

                break;

            case R.id.ll_user_center_re_phone:
                changePhonePop.show();
                break;

            case R.id.ll_user_center_re_pwd:
                changePwdPop.show();

                break;

            case R.id.ll_user_center_renew:
                renew();

                break;

            case R.id.btn_change_info_submit:
                reInfo();
                break;

            case R.id.btn_change_phone_send:
                sendSMS();
                break;

            case R.id.btn_change_phone_submit:
                rePhone();
                break;

            case R.id.btn_change_pwd_submit:
                rePwd();
                break;

            case R.id.btn_change_road_sure:
                reLattice();
                break;

            case R.id.ll_bind_card_back:
                cardPop.dismiss();
                break;

            case R.id.ll_change_info_back:
                changeInfoPop.dismiss();
                break;

            case R.id.ll_change_phone_back:
                changePhonePop.dismiss();
                break;

            case R.id.ll_change_pwd_back:
                changePwdPop.dismiss();
                break;

            case R.id.ll_change_road_back:
                changeRoadPop.dismiss();
                break;
            case R.id.tv_change_pwd_new://密码一
                // Both password fields use the same masked text input type; only the flag that
                // picks the target field differs.
                keyboardPop.changeInputType(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD);
                isNewPwdFocus = true;
                keyboardPop.show();
                break;
            case R.id.tv_change_pwd_confirm://密码二

                keyboardPop.changeInputType(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD);
                isNewPwdFocus = false;
                keyboardPop.show();
                break;
        }
    }

    /**
     * 功能描述:初始化修改密码拆窗
     */
    public void initChangePwdPop() {
        // Inflated with no parent; the view's only host is the dialog built below.
        View pop_view = inflater.inflate(R.layout.pop_change_pwd, null);
        ll_change_pwd_back = pop_view.findViewById(R.id.ll_change_pwd_back);
        ll_change_pwd_back.setOnClickListener(this::onclick);
        tv_change_pwd_timer = pop_view.findViewById(R.id.tv_change_pwd_timer);
        tv_change_pwd_new = pop_view.findViewById(R.id.tv_change_pwd_new);
        tv_change_pwd_new.setOnClickListener(this::onclick);
        tv_change_pwd_confirm = pop_view.findViewById(R.id.tv_change_pwd_confirm);
        tv_change_pwd_confirm.setOnClickListener(this::onclick);
        btn_change_pwd_submit = pop_view.findViewById(R.id.btn_change_pwd_submit);
        btn_change_pwd_submit.setOnClickListener(this::onclick);

        changePwdPop = new MaterialDialog.Builder(this).customView(pop_view, false).build();
        // Not cancelable, so the dialog closes only by dismiss calls: its back row, its timer, the
        // tip callback after a successful change, or teardown.
        changePwdPop.setCancelable(false);

        WindowManager.LayoutParams lp_change_pwd = changePwdPop.getWindow().getAttributes();
        // The width is the screen width less 88 px. The height is three fifths of the screen
        // height, with the integer division done first: 1920 gives 1920/5 = 384, times 3 = 1152,
        // while 1001 gives 200 × 3 = 600. The other dialogs use the same sizing.
        lp_change_pwd.width = Variable.WIDTH - 88;
        lp_change_pwd.height = Variable.HEIGHT / 5 * 3;
        changePwdPop.getWindow().setAttributes(lp_change_pwd);

        // Each opening clears both password fields, so earlier entries never carry over.
        changePwdPop.setOnShowListener(dialog -> {
            page_timer.pause();
            changePwd_timer.start();
            tv_change_pwd_new.setText("");
            tv_change_pwd_confirm.setText("");

        });

        // Closing the dialog also closes the keyboard, which would otherwise stay over the page.
        changePwdPop.setOnDismissListener(dialog -> {
            page_timer.resume();
            changePwd_timer.cancel();
            keyboardPop.dismiss();
        });
    }

    /**
     * 功能描述:初始化更换格子拆窗
     */
    public void initChangeRoadPop() {
        View pop_view = inflater.inflate(R.layout.pop_change_road, null);
        wa_shop_types = pop_view.findViewById(R.id.wa_shop_types);
        ll_change_road_back = pop_view.findViewById(R.id.ll_change_road_back);
        ll_change_road_back.setOnClickListener(this::onclick);
        tv_change_road_timer = pop_view.findViewById(R.id.tv_change_road_timer);
        btn_change_road_sure = pop_view.findViewById(R.id.btn_change_road_sure);
        btn_change_road_sure.setOnClickListener(this::onclick);

        changeRoadPop = new MaterialDialog.Builder(this).customView(pop_view, false).build();
        changeRoadPop.setCancelable(false);

        WindowManager.LayoutParams lp_change_road = changeRoadPop.getWindow().getAttributes();
        lp_change_road.width = Variable.WIDTH - 88;
        lp_change_road.height = Variable.HEIGHT / 5 * 3;
        changeRoadPop.getWindow().setAttributes(lp_change_road);

        // A new button list is made before the rebuild, so it lines up index for index with the
        // current roadTypes.
        changeRoadPop.setOnShowListener(dialog -> {
            page_timer.pause();
            changeRoad_timer.start();
            typeButtonList = new ArrayList<>();
            initChangeRoadGoods();
        });

        changeRoadPop.setOnDismissListener(dialog -> {
            page_timer.resume();
            changeRoad_timer.cancel();
        });
    }

    /**
     * 功能描述:初始化修改手机拆窗
     */
    public void initChangePhonePop() {
        // Built the same way as the password dialog, but inside runOnUiThread.
        runOnUiThread(() -> {
            View pop_view = inflater.inflate(R.layout.pop_change_phone, null);
            ll_change_phone_back = pop_view.findViewById(R.id.ll_change_phone_back);
            ll_change_phone_back.setOnClickListener(this::onclick);
            tv_change_phone_timer = pop_view.findViewById(R.id.tv_change_phone_timer);
            et_change_code = pop_view.findViewById(R.id.et_change_code);
            et_change_phone_new_phone = pop_view.findViewById(R.id.et_change_phone_new_phone);
            btn_change_phone_send = pop_view.findViewById(R.id.btn_change_phone_send);
            btn_change_phone_send.setOnClickListener(this::onclick);

            btn_change_phone_submit = pop_view.findViewById(R.id.btn_change_phone_submit);
            btn_change_phone_submit.setOnClickListener(this::onclick);

            changePhonePop = new MaterialDialog.Builder(this).customView(pop_view, false).build();
            changePhonePop.setCancelable(false);

            WindowManager.LayoutParams lp_change_phone = changePhonePop.getWindow().getAttributes();
            lp_change_phone.width = Variable.WIDTH - 88;
            lp_change_phone.height = Variable.HEIGHT / 5 * 3;
            changePhonePop.getWindow().setAttributes(lp_change_phone);

            changePhonePop.setOnShowListener(dialog -> {
                page_timer.pause();
                changePhone_timer.start();
            });

            // Hides the system soft keyboard if typing in the edit fields left it up.
            // toggleSoftInput is called only when the keyboard is visible, because a toggle would
            // otherwise show it.
            changePhonePop.setOnDismissListener(dialog -> {
                page_timer.resume();
                changePhone_timer.cancel();
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.toggleSoftInput();
                }
            });
        });
    }

    /**
     * 功能描述:初始化修改信息拆窗
     */
    public void initChangeInfoPop() {
        runOnUiThread(() -> {
            View pop_view = inflater.inflate(R.layout.pop_change_info, null);
            ll_change_info_back = pop_view.findViewById(R.id.ll_change_info_back);
            ll_change_info_back.setOnClickListener(this::onclick);
            tv_change_info_timer = pop_view.findViewById(R.id.tv_change_info_timer);
            et_change_info_name = pop_view.findViewById(R.id.et_change_info_name);
            et_change_info_num = pop_view.findViewById(R.id.et_change_info_num);
            btn_change_info_submit = pop_view.findViewById(R.id.btn_change_info_submit);
            btn_change_info_submit.setOnClickListener(this::onclick);

            changeInfoPop = new MaterialDialog.Builder(this).customView(pop_view, false).build();
            changeInfoPop.setCancelable(false);

            WindowManager.LayoutParams lp_change_info = changeInfoPop.getWindow().getAttributes();
            lp_change_info.width = Variable.WIDTH - 88;
            lp_change_info.height = Variable.HEIGHT / 5 * 3;
            changeInfoPop.getWindow().setAttributes(lp_change_info);

            changeInfoPop.setOnShowListener(dialog -> {
                page_timer.pause();
                changeInfo_timer.start();
                // Each opening loads the current name and code into the fields through
                // GetUserBaseInfoCallback.
                mvpPresenter.GetUserBaseInfo();
            });

            changeInfoPop.setOnDismissListener(dialog -> {
                page_timer.resume();
                changeInfo_timer.cancel();
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.toggleSoftInput();
                }
            });
        });
    }

    /**
     * 功能描述:初始化绑卡拆窗
     */
    public void initCardPop() {
        runOnUiThread(() -> {
            View pop_view = inflater.inflate(R.layout.pop_bind_card, null);
            ll_bind_card_back = pop_view.findViewById(R.id.ll_bind_card_back);
            ll_bind_card_back.setOnClickListener(this::onclick);
            tv_bind_card_timer = pop_view.findViewById(R.id.tv_bind_card_timer);

            cardPop = new MaterialDialog.Builder(this).customView(pop_view, false).build();
            cardPop.setCancelable(false);

            WindowManager.LayoutParams lp_card = cardPop.getWindow().getAttributes();
            lp_card.width = Variable.WIDTH - 88;
            lp_card.height = Variable.HEIGHT / 5 * 3;
            cardPop.getWindow().setAttributes(lp_card);

            cardPop.setOnShowListener(dialog -> {
                page_timer.pause();
                card_timer.start();
                // The reader is attached only while this dialog is open.
                initSerialPort();
            });

            cardPop.setOnDismissListener(dialog -> {
                page_timer.resume();
                card_timer.cancel();
                // Detaching the listener stops later reads from sending bind requests; the port
                // itself stays open.
                if (cardUtil != null) {
                    cardUtil.setOnReadCardOnDataReceiveListener(null);
                }
            });
        });
    }

    /**
     * 功能描述：初始化二代扣串口
     */
    public void initSerialPort() {
        // Takes the reader instance each time the dialog opens. If it is null, a tip is shown and
        // no listener is set, so the dialog stays open until its timer ends.
        cardUtil = SerialPortUtils.getReadCardInstance();
        if (cardUtil == null) {
            showTip("串口初始化失败，请联系管理员", false);
            return;
        }
        cardUtil.setOnReadCardOnDataReceiveListener(cardNo -> {
            // Each non-null card number read while the listener is attached sends one bind request
            // with the global user number. The number comes back in UserBingCardCallback for use
            // in the message.
            if (cardNo != null) {
                QUserBingCard card = new QUserBingCard();
                card.setCardNo(cardNo);
                card.setUserNo(Constant.UserNo);
                mvpPresenter.UserBingCard(card);
            }
        });

    }

    /**
     * 功能描述：关闭二代扣串口
     */
    public void closeSerialPort() {
        // Closes the reader port only if an instance was obtained.
        if (cardUtil != null) cardUtil.closeReadCardSerialPort();

    }


    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter(this);
    }

    @Override
    public void GetUserCenterInfoCallback(BaseEntity<MUserCenterInfo> result) {
        // Fills the page header with four values in the order the format string expects: name,
        // code, then the two limit states.
        tv_user_center_info.setText(String.format(StringUtils.getString(R.string.tv_user_center_info), result.getData().getEmpName(), result.getData().getEmpCode(), result.getData().getPhoneCabLimitState(), result.getData().getGoodsCabLimitState()));
    }

    /**
     * A failed fetch leaves the header as it was.
     */
    @Override
    public void GetUserCenterInfoCallbackFail(String error) {
    }

    @Override
    public void UserBingCardCallback(BaseEntity<Boolean> result, String cardNo) {
        // On success the tip's callback closes the card dialog. On a false result the dialog stays
        // open and keeps listening, so another card can be tried.
        if (result.getData()) {
            showTip(String.format(getResources().getString(R.string.tv_bind_card_bind_state_success_no_back), cardNo), true, () -> cardPop.dismiss());
        } else {
            showTip(String.format(getResources().getString(R.string.tv_bind_card_bind_state_error), cardNo), false);
        }
    }

    @Override
    public void UserBingCardCallbackFail(String error, String cardNo) {
        // The card number goes first, then the error on the next line.
        showTip(cardNo + "\n" + error + "绑定失败", false);
    }

    @Override
    public void GetUserBaseInfoCallback(BaseEntity<QUserBaseInfo> entity) {
        // Overwrites whatever the user had typed with the server values.
        et_change_info_name.setText(entity.getData().getEmpName());
        et_change_info_num.setText(entity.getData().getEmpCode());
    }

    @Override
    public void GetUserBaseInfoCallbackFail(String error) {
        showTip(error, false);
    }

    /**
     * 功能描述:修改员工信息
     */
    @Override
    public void ChangeUserBaseInfoCallback(BaseEntity<Boolean> entity) {
        if (entity.getData()) {
            // Refetches the page header because it shows the name and code that were just changed.
            mvpPresenter.GetUserCenterInfo();
            showTip("修改成功", true, () -> changeInfoPop.dismiss());
        } else {
            showTip("修改失败", false);
        }
    }

    @Override
    public void ChangeUserBaseInfoCallbackFail(String error) {
        showTip(error, false);
    }

    /**
     * 功能描述:修改员工手机
     */
    @Override
    public void ChangePhoneNoCallback(BaseEntity<Boolean> entity) {
        if (entity.getData()) {
            showTip("修改成功", true, () -> changePhonePop.dismiss());
        } else {
            // On a false result the server message is shown as is, whereas the password flow shows
            // a fixed text.
            showTip(entity.getMsg(), false);
        }
    }

    @Override
    public void ChangePhoneNoCallbackFail(String error) {
        showTip(error, false);
    }

    /**
     * 功能描述:修改员工密码
     */
    @Override
    public void ChangePWDCallback(BaseEntity<Boolean> entity) {
        if (entity.getData()) {
            showTip("修改成功", true, () -> changePwdPop.dismiss());
        } else {
            showTip("修改失败", false);
        }
    }

    @Override
    public void ChangePWDCallbackFail(String error) {
        showTip(error, false);
    }

    @Override
    public void GetPhoneSMSCallback(BaseEntity<Boolean> entity) {
        // Only a confirmed send locks the button and starts the resend countdown; after a failure
        // the button stays clickable.
        if (entity.getData()) {
            btn_change_phone_send.setClickable(false);
            btn_change_phone_send.setBackground(getResources().getDrawable(R.drawable.shape_btn_disable));
            sms_timer.start();
        } else
            showTip(entity.getMsg(), false);

    }

    @Override
    public void GetPhoneSMSCallbackFail(String error) {
        showTip(error, false);
    }

    @Override
    public void GetCanChangeRoadTypeCallback(BaseEntity<List<MGetCanChangeRoadType>> result) {
        roadTypes = result.getData();
        // An empty list shows a tip and leaves the dialog closed.
        if (roadTypes.size() == 0) {
            showTip("暂无可更换格子", false);
        } else {
            changeRoadPop.show();
        }
    }

    @Override
    public void GetCanChangeRoadTypeCallbackFail(String error) {
        showTip(error, false);
    }

    @Override
    public void DoChangeRoadTypeCallback(BaseEntity<Boolean> entity) {
        if (entity.getData()) {
            // Sets a global flag asking other screens to reload stock after the grid type changed,
            // and also refreshes the header.
            Constant.isRefreshInventory = true;
            mvpPresenter.GetUserCenterInfo();
            showTip("格子更换成功，请重新存放", true, () -> changeRoadPop.dismiss());
        } else showTip(entity.getMsg(), false);
    }

    @Override
    public void DoChangeRoadTypeCallbackFail(String error) {
        showTip(error, false);
    }

    @Override
    public void DoChangeRoadTypeCallbackFinish() {
        // Re-enables the confirm button that reLattice disabled.
        btn_change_road_sure.setClickable(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // User info is refetched on every resume, so changes made in other screens show up; a
        // popup does not pause the page, so its successful changes refetch it themselves.
        mvpPresenter.GetUserCenterInfo();
        if (page_timer != null) {
            page_timer.resume();
        }

    }

    @Override
    protected void onPause() {
        // Pauses the page countdown so time spent on another screen does not count.
        super.onPause();

        if (page_timer != null) {
            page_timer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the page timer so it cannot call finish again, and each dialog timer so none
        // later touches its dialog.
        super.onDestroy();

        if (page_timer != null) {
            page_timer.cancel();
        }

        if (card_timer != null) {
            card_timer.cancel();
        }
        if (changeRoad_timer != null) {
            changeRoad_timer.cancel();
        }
        if (changeInfo_timer != null) {
            changeInfo_timer.cancel();
        }
        if (changePhone_timer != null) {
            changePhone_timer.cancel();
        }
        if (changePwd_timer != null) {
            changePwd_timer.cancel();
        }

        if (cardPop != null) {
            // Listeners are cleared before dismissing, so teardown does not call
            // page_timer.resume() or other listener work on a destroyed screen; the card read
            // listener is detached here instead.
            cardPop.setOnDismissListener(null);
            cardPop.dismiss();
            if (cardUtil != null) {
                cardUtil.setOnReadCardOnDataReceiveListener(null);
            }
        }
        // The keyboard has no timer or page listener of its own to clear, so it is just dismissed.
        if (keyboardPop != null)
            keyboardPop.dismiss();
        if (changeRoadPop != null) {
            changeRoadPop.setOnDismissListener(null);
            changeRoadPop.dismiss();
        }
        if (changeInfoPop != null) {
            changeInfoPop.setOnDismissListener(null);
            changeInfoPop.dismiss();
        }
        if (changePhonePop != null) {
            changePhonePop.setOnDismissListener(null);
            changePhonePop.dismiss();
        }
        if (changePwdPop != null) {
            changePwdPop.setOnDismissListener(null);
            changePwdPop.dismiss();
        }

    }

    @Override
    public void OnDismissListener() {
        // The keyboard has closed, so the password dialog's countdown carries on from where the
        // keyboard paused it.
        changePwd_timer.resume();
    }

    @Override
    public void OnShowListener(String title) {
        // Seeds the keyboard with the current text of the field being edited, so reopening it
        // continues from the earlier input.
        if(isNewPwdFocus){
            keyboardPop.setDefaultText(tv_change_pwd_new.getText().toString());
        }else {
            keyboardPop.setDefaultText(tv_change_pwd_confirm.getText().toString());
        }
        // Pausing keeps the password dialog from closing while the user types on the keyboard.
        changePwd_timer.pause();
    }

    @Override
    public void OnSureClick(String resultText) {
        // Writes the result into the field chosen when the keyboard was opened, then closes the
        // keyboard.
        if(isNewPwdFocus){
            tv_change_pwd_new.setText(resultText);
        }else {
            tv_change_pwd_confirm.setText(resultText);
        }
        keyboardPop.dismiss();
    }
}
