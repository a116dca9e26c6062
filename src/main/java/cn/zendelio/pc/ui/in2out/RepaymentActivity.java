/*
 * Runs a kiosk page where the user settles an outstanding charge. The page lists the charge items
 * the server returns for this user and machine, takes one item and a pay type, submits an order,
 * and shows its payment QR code in a dialog while a Handler polls the payment state. When the
 * payment succeeds and Constant.fromActivity is 1 with IsNeedRecharge set, the page asks the
 * server for a pick, opens the cell over the serial port, and reports the pick. The shared field
 * arg collects the chosen item and pay type, PrepayID keys polling and cancelling, and
 * PayHandlerState stops or allows the polling chain. Countdown timers close each dialog, and
 * closing the pay or result dialog finishes the activity.
 */
package cn.zendelio.pc.ui.in2out;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android_serialport_api.ChangeTool;
import android_serialport_api.Commands;
import android_serialport_api.SerialPortUtils;
import android_serialport_api.SerialResultUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.inner.PayTypeEntity;
import cn.zendelio.pc.entity.request.QDoPickByUser;
import cn.zendelio.pc.entity.request.QDoPrePickByUser;
import cn.zendelio.pc.entity.request.QRechargeGoods;
import cn.zendelio.pc.entity.request.QSubmitShopGoods;
import cn.zendelio.pc.entity.response.MDoPickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickByUser;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MOnlinePayState;
import cn.zendelio.pc.entity.response.MRechargeGoods;
import cn.zendelio.pc.entity.response.MSubmitShopGoods;
import cn.zendelio.pc.mvp.presenter.RepaymentPresenter;
import cn.zendelio.pc.mvp.view.RepaymentView;
import cn.zendelio.pc.ui.register.AgreementActivity;
import cn.zendelio.pc.ui.view.ImageTextButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import utils.Constant;
import utils.Variable;

/**
 * The presenter answers each request through one of the Callback, CallbackFail or CallbackFinish
 * methods below, and these drive which dialog the page shows.
 */
public class RepaymentActivity extends BaseActivity<RepaymentPresenter> implements RepaymentView {
    @BindView(R.id.rg_repay)
    RadioGroup rg_repay;

    @BindView(R.id.ll_repay_back)
    LinearLayout ll_repay_back;

    @BindView(R.id.btn_repay_pay)
    Button btn_repay_pay;

    @BindView(R.id.tv_repay_info)
    TextView tv_repay_info;

    @BindView(R.id.tv_repay_timer)
    TextView tv_repay_timer;

    @BindView(R.id.tv_repay_protocol_after)
    TextView tv_repay_protocol_after;

    @BindView(R.id.rg_repay_types)
    RadioGroup rg_repay_types;

    /**
     * Order matters: index 0 becomes pay-type id "1" with the first icon, and index 1 becomes id
     * "2". SubmitShopGoodsCallback tests for "1" to pick the logo in the middle of the QR code.
     */
    String[] pays = {"支付宝", "微信"};

    List<Button> payTypeButtons = new ArrayList<>();
    /**
     * GetRechargeGoodsCallback fills this list before initPayTypeView reads it, so the pay-type
     * views exist only after the goods response arrives.
     */
    List<PayTypeEntity> payTypes = new ArrayList<>();

    private LayoutInflater inflater;
    // 倒计时Pop相关
    private MaterialDialog promptPop;
    /**
     * payPop and paySuccessPop are built once in initViewAndEvent. promptPop is built only from
     * payPop's show listener, so it stays null until the QR dialog has appeared.
     */
    private MaterialDialog payPop;
    private MaterialDialog paySuccessPop;
    /**
     * Shows the seconds left on whichever pay_timer is running: first the order expiry, then the
     * 20 s close-down after a result.
     */
    private TextView tv_qr_pay_timer;

    // 返回 对应按钮
    private LinearLayout ll_qr_pay_back;

    private TextView btn_pop_pay_back;
    private Button btn_pop_pay_renew;
    private Button tv_pop_pay_success_try;
    // 二维码图片
    private ImageView iv_scan_qr_pay;
    // 提示信息
    private TextView tv_scan_qr_info;
    private TextView tv_scan_qr_success_info;
    private TextView tv_shop_good_info;

    private ImageView iv_pop_pay_success;

    // 放弃支付（取消订单）按钮
    private TextView pop_prompt_sure;
    // 继续支付按钮
    private TextView pop_prompt_cancel;

    /**
     * Comes from SerialPortUtils.getMachineInstance. It sends the open-cell commands, carries the
     * reply listener, and is closed in onDestroy.
     */
    private SerialPortUtils lockUtil;

    /**
     * Stays 0 until SubmitShopGoodsCallback stores the server's prepay id. The polling queries and
     * the cancel request both send this value.
     */
    private long PrepayID = 0;


    /**
     * One request object is filled step by step and reused for every submit. The item radio
     * buttons set the good fields, the pay-type view sets DoPayType, and submit adds the user, the
     * machine and the shop type just before sending.
     */
    private QSubmitShopGoods arg = new QSubmitShopGoods();


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repayment;
    }

    @Override
    protected RepaymentPresenter createPresenter() {
        return new RepaymentPresenter(this);
    }

    @Override
    protected void initViewAndEvent() {
        tv_repay_protocol_after.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The page countdown starts at once. payPop's show listener and onPause pause it, and
        // onResume resumes it.
        page_timer.start();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The dialogs and the serial port are set up before the goods request goes out, so every
        // later callback finds its views and lockUtil already assigned.
        initPayPop();
        initPaySuccessPop();
        initPort();
        QRechargeGoods qRechargeGoods = new QRechargeGoods();
        qRechargeGoods.setMachineGuid(Constant.MachineGuid);
        qRechargeGoods.setUserNo(Constant.UserNo);
        // The reply arrives in GetRechargeGoodsCallback, or in GetRechargeGoodsCallbackFail if the
        // request fails.
        mvpPresenter.GetRechargeGoods(qRechargeGoods);
    }

    @Override
    protected void initData() {

    }

    /**
     * Called once from initViewAndEvent. If no machine instance is returned, lockUtil stays null
     * and the user gets a tip.
     */
    public void initPort() {
        lockUtil = SerialPortUtils.getMachineInstance();
        if (lockUtil == null)
            showTip("串口初始化失败，请联系管理员", false, true, this);
    }

    public void submit() {
        // A GoodID of 0 means no item radio button has been checked yet, because only the
        // checked-change listener writes a GoodID.
        if (arg.getGoodID() == 0) {
            showTip("请选择补缴项", false);
            return;
        }
        // The matching hideLoading runs in SubmitShopGoodsCallbackFinish, whether the submit
        // succeeded or failed.
        showLoading(null);
        arg.setUserNo(Constant.UserNo);
        arg.setMachineGuid(Constant.MachineGuid);
        arg.setDoShopType("2");
        mvpPresenter.SubmitShopGoods(arg);
    }

    /**
     * The annotation binds only the three page views. The other cases come in through
     * setOnClickListener(this::onclick) on the dialog views built in initPromptCancelOrderPop and
     * initPaySuccessPop.
     */
    @OnClick({R.id.ll_repay_back, R.id.btn_repay_pay, R.id.tv_repay_protocol_after})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.pop_prompt_sure:
                // Cancels the order this page created. CancelPrepayOrderCallback finishes the page
                // only if the server reports success.
                mvpPresenter.CancelPrepayOrder(PrepayID);
                break;
            case R.id.pop_prompt_cancel:
                promptPop.dismiss();
                break;
            case R.id.btn_pop_pay_renew:
                // Clearing the flag before relaunching means the next payment on the new instance
                // takes the plain "paid" branch in GetOnlinePayStateModelCallback and requests no
                // pick.
                Constant.IsNeedRecharge = false;
                finish();
                startActivity(new Intent(this, RepaymentActivity.class));
                break;
            case R.id.tv_repay_protocol_after:
                startActivity(new Intent(this,AgreementActivity.class));
                break;
            case R.id.ll_repay_back:
            case R.id.btn_pop_pay_back:
                finish();
                break;
            case R.id.btn_repay_pay:
                submit();
                break;
        }
    }

    /**
     * Builds one radio button per charge item. Checking a button copies that item's id, quantity,
     * cell type and name into arg. The pay-type views are built only afterwards, once both lists
     * are ready.
     */
    public void addViewByRadioButton(List<MRechargeGoods.RGoodsBean> mRGoodsEntity) {
        for (MRechargeGoods.RGoodsBean entity : mRGoodsEntity) {
            RadioButton radioButton = new RadioButton(this);
            int sp = SizeUtils.sp2px(30);
            int dp = SizeUtils.dp2px(20);
            radioButton.setPadding(dp, dp, dp, dp);
            radioButton.setText(String.format(StringUtils.getString(R.string.rb_repay_info1), entity.getName(), ChangeTool.price2String(entity.getPrice())));
            radioButton.setTextSize(sp);
            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.selector_radio));
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            arg.setGoodID(entity.getGoodID());
                            arg.setQty(entity.getQty());
                            arg.setWantType(entity.getCellType());
                            arg.setGoodName(entity.getName());
                        }
                    }
            );
            rg_repay.addView(radioButton);
        }
        initPayTypeView();
    }

    /**
     * The view id is set to the list index, so check(0) at the end selects the first pay type. Its
     * checked-change listener then writes id "1" into arg, and a submit never goes out without a
     * pay type.
     */
    public void initPayTypeView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(20,0,0,0);
        int position = 0;
        for (PayTypeEntity payTypeEntity : payTypes) {
            ImageTextButton radioButton = new ImageTextButton(this);
            radioButton.setText(payTypeEntity.getName());
            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.selector_radio_pay_type));
            // Only position 0 gets the first icon. Every later position gets the second one, which
            // matches the two entries in pays.
            if (position == 0)
                radioButton.setIcon(R.mipmap.apply_icon);
            else
                radioButton.setIcon(R.mipmap.wechat_icon);
            int dp20 = SizeUtils.dp2px(20);
            radioButton.setId(position);
            radioButton.setPadding(dp20, 0, 0, 0);
            radioButton.setTextSize(SizeUtils.sp2px(22));
            radioButton.setGravity(Gravity.END);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setWidth(SizeUtils.dp2px(180));
            radioButton.setHeight(SizeUtils.dp2px(80));
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            arg.setDoPayType(payTypeEntity.getId());
                        }
                    }
            );
            payTypeButtons.add(radioButton);
            rg_repay_types.addView(radioButton);
            position++;
        }
        rg_repay_types.check(0);
    }

    /**
     * Builds the "give up paying?" prompt. While it shows, PayHandlerState is true, so a poll
     * already queued returns without querying or reposting, and the chain stops. The 11 s
     * prompt_timer counts down on the cancel button.
     */
    public void initPromptCancelOrderPop() {
        View view = inflater.inflate(R.layout.pop_prompt, null);
        pop_prompt_sure = view.findViewById(R.id.pop_prompt_sure);
        pop_prompt_sure.setOnClickListener(this::onclick);
        pop_prompt_cancel = view.findViewById(R.id.pop_prompt_cancel);
        pop_prompt_cancel.setOnClickListener(this::onclick);
        promptPop = new MaterialDialog.Builder(this).customView(view, false).build();
        promptPop.setCancelable(false);
        Window promptPopWindow = promptPop.getWindow();
        WindowManager.LayoutParams lp = promptPopWindow.getAttributes();
        // The prompt is 88 px narrower than the screen and half its height less 100 px. For a 1080
        // × 1920 screen, that gives 992 × 860.
        lp.width = Variable.WIDTH - 88;
        lp.height = Variable.HEIGHT / 2 - 100;
        promptPopWindow.setAttributes(lp);
        promptPop.setOnShowListener(dialog -> {
            // This flag must be set before the next queued poll fires. Otherwise a payment result
            // could arrive and close the pay dialog underneath the open prompt.
            PayHandlerState = true;
            prompt_timer.start();
        });
        // Restarts the polling chain 4 s after the prompt closes, whether by button or by the 11 s
        // prompt_timer. A poll still queued is dropped, so only one chain runs.
        promptPop.setOnDismissListener(dialogInterface -> {
            PayHandlerState = false;
            PayHandler.removeMessages(Constant.LOOPWHAT);
            PayHandler.sendEmptyMessageDelayed(Constant.LOOPWHAT, Constant.LoopTime);
            prompt_timer.cancel();
        });
    }

    /**
     * Builds the QR payment dialog. Its back view first opens the cancel prompt, and
     * closePayThread later rebinds it to close the dialog directly. Showing it pauses the page
     * timer, starts pay_timer and starts polling. Dismissing it finishes the activity.
     */
    public void initPayPop() {
        View view = inflater.inflate(R.layout.pop_pay, null);
        ll_qr_pay_back = view.findViewById(R.id.ll_qr_pay_back);
        // promptPop is non-null here, because this view can only be clicked while payPop shows,
        // and its show listener has already built the prompt.
        ll_qr_pay_back.setOnClickListener(v -> promptPop.show());
        tv_qr_pay_timer = view.findViewById(R.id.tv_qr_pay_timer);
        iv_scan_qr_pay = view.findViewById(R.id.iv_scan_qr_pay);
        tv_scan_qr_info = view.findViewById(R.id.tv_scan_qr_info);
        tv_shop_good_info = view.findViewById(R.id.tv_shop_good_info);
        payPop = new MaterialDialog.Builder(this).customView(view, false).build();
        payPop.setCancelable(false);
        Window payPopWindow = payPop.getWindow();
        WindowManager.LayoutParams lp = payPopWindow.getAttributes();
        lp.width = Variable.WIDTH-88;
        // Integer division runs first. A height of 1000 gives 1000 / 6 = 166, then 166 × 4 = 664,
        // not 666.
        lp.height = Variable.HEIGHT / 6 * 4;
        payPopWindow.setAttributes(lp);
        payPop.setOnShowListener(dialog -> {
            page_timer.pause();
            // pay_timer must already be assigned here. SubmitShopGoodsCallback builds it just
            // before calling payPop.show().
            pay_timer.start();
            PayHandlerState = false;
            // The first payment query runs LoopTime after the dialog appears, and each handled
            // poll then schedules the next.
            PayHandler.sendEmptyMessageDelayed(Constant.LOOPWHAT, Constant.LoopTime);
            initPromptCancelOrderPop();
        });

        // Any dismissal ends the page: expiry, the back view after a result, or
        // prompt_timer-driven flows. onDestroy removes this listener before it dismisses, so
        // finish is not re-entered.
        payPop.setOnDismissListener(dialogInterface -> {
            finish();
        });
    }

    /**
     * Builds the door-open result dialog. Showing it pauses pay_timer and starts the 21 s
     * paySuccess_timer, and its dismissal finishes the activity, just as payPop's does.
     */
    public void initPaySuccessPop() {
        View view = inflater.inflate(R.layout.pop_pay_success, null);
        iv_pop_pay_success = view.findViewById(R.id.iv_pop_pay_success);
        btn_pop_pay_renew = view.findViewById(R.id.btn_pop_pay_renew);
        btn_pop_pay_renew.setOnClickListener(this::onclick);
        btn_pop_pay_back = view.findViewById(R.id.btn_pop_pay_back);
        btn_pop_pay_back.setOnClickListener(this::onclick);
        tv_pop_pay_success_try = view.findViewById(R.id.tv_pop_pay_success_try);
        tv_scan_qr_success_info = view.findViewById(R.id.tv_scan_qr_success_info);
        paySuccessPop = new MaterialDialog.Builder(this).customView(view, false).build();
        paySuccessPop.setCancelable(false);
        paySuccessPop.setOnShowListener(dialog -> {
            pay_timer.pause();
            paySuccess_timer.start();
        });
        paySuccessPop.setOnDismissListener(dialogInterface -> {
            finish();
        });
    }

    /**
     * status picks the success or failure icon and message format. Both formats receive RoadCode
     * and the first verb when fromActivity is 0, the second otherwise. Only failure shows the
     * retry view. The dialog is shown only if it is not already up, so a later serial reply just
     * rewrites its contents.
     */
    public void showPaySuccessPop(Boolean status,String RealCode,String RoadCode) {
        if (status) {
            WindowManager.LayoutParams lp = paySuccessPop.getWindow().getAttributes();
            lp.width = Variable.WIDTH - 88;
            lp.height = Variable.HEIGHT /6*5;
            paySuccessPop.getWindow().setAttributes(lp);
            iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_success));
            tv_scan_qr_success_info.setText(String.format(StringUtils.getString(R.string.tv_pop_pay_success_open_success),RoadCode,Constant.fromActivity==0?"存入":"取出"));
        } else {
            WindowManager.LayoutParams lp = paySuccessPop.getWindow().getAttributes();
            lp.width = Variable.WIDTH - 88;
            lp.height = Variable.HEIGHT /6*5;
            paySuccessPop.getWindow().setAttributes(lp);

            iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_fill));
            tv_scan_qr_success_info.setText(String.format(StringUtils.getString(R.string.tv_pop_pay_success_open_fail),RoadCode,Constant.fromActivity==0?"存入":"取出"));
            tv_pop_pay_success_try.setVisibility(View.VISIBLE);
            // Retry resends the open command for the same RealCode and restarts the 21 s countdown
            // from full. The dialog stays open until the countdown ends or the user leaves.
            tv_pop_pay_success_try.setOnClickListener(v->{
                lockUtil.sendSerialPort(Commands.getCommand(RealCode));
                tv_scan_qr_success_info.setText("再次开门...");
                paySuccess_timer.cancel();
                paySuccess_timer.start();
            });
        }
        // Clears the "opening door" loading that the store or pre-pick callback showed before
        // sending the serial command.
        hideLoading(null);
        if (paySuccessPop != null&&!paySuccessPop.isShowing()) {
            paySuccessPop.show();
        }
    }

    private CountDownTimer pay_timer;

    /**
     * Called once a payment result is known. It relies on promptPop having been built by payPop's
     * show listener. The expiry countdown is replaced by a fresh 20 s one, and the QR image is
     * swapped for a result icon, so the dialog now only reports and then closes itself.
     */
    public void closePayThread(Boolean status, String message) {
        pay_timer.cancel();
        // A settled order needs no cancel prompt, and closing it must not restart polling.
        prompt_timer.cancel();
        promptPop.setOnDismissListener(null);
        promptPop.dismiss();
        // After a result there is no order left to cancel, so the back view closes the dialog, and
        // through its dismiss listener the page, without asking first.
        ll_qr_pay_back.setOnClickListener(v -> {
            payPop.dismiss();
        });
        Bitmap bitmap;
        if (status) {
            bitmap = ImageUtils.getBitmap(R.mipmap.icon_report_success);
        } else {
            bitmap = ImageUtils.getBitmap(R.mipmap.icon_report_fill);
        }
        iv_scan_qr_pay.setImageBitmap(bitmap);
        iv_scan_qr_pay.setMinimumWidth(200);
        iv_scan_qr_pay.setMinimumHeight(200);
        tv_scan_qr_info.setText(message);
        tv_shop_good_info.setVisibility(View.GONE);
        // The label shows whole seconds truncated: at 19 999 ms left it reads 19.
        pay_timer = new CountDownTimer(20 * 1000, Constant.CountDownInterval) {
            @Override
            protected void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                tv_qr_pay_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                payPop.dismiss();
            }


        };
        pay_timer.start();
    }

    /**
     * Builds the two pay-type entries with ids "1" and "2" from i + 1, marks the first as checked,
     * and then hands the goods list to addViewByRadioButton.
     */
    @Override
    public void GetRechargeGoodsCallback(BaseEntity<MRechargeGoods> entity) {
        tv_repay_info.setText(entity.getData().getRemind());
        for (int i = 0; i < pays.length; i++) {
            PayTypeEntity payTypeEntity = new PayTypeEntity();
            if (i == 0)
                payTypeEntity.setChecked(true);
            else
                payTypeEntity.setChecked(false);
            payTypeEntity.setId("" + (i + 1));
            payTypeEntity.setName(pays[i]);
            payTypes.add(payTypeEntity);
        }
        addViewByRadioButton(entity.getData().getRGoods());
    }

    @Override
    public void GetRechargeGoodsCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    /**
     * On success, PrepayID and a countdown of ExpireSecend seconds are set up before
     * payPop.show(), because the show listener starts that timer and polls with that id. For 300
     * s, the timer runs 300 000 ms and the info text reads 300 / 60 = 5 minutes; 90 s would read
     * 1.
     */
    @Override
    public void SubmitShopGoodsCallback(BaseEntity<MSubmitShopGoods> entity, QSubmitShopGoods qSubmitShopGoods) {
        if (entity.getData().isIsSuccess()) {
            PrepayID = entity.getData().getPrepayID();
            pay_timer = new CountDownTimer(entity.getData().getExpireSecend() * 1000, Constant.CountDownInterval) {
                @Override
                protected void onTick(long millisUntilFinished) {
                    super.onTick(millisUntilFinished);
                    tv_qr_pay_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    payPop.dismiss();
                }
            };
            Bitmap bitmap;
            if ("1".equals(qSubmitShopGoods.getDoPayType())) {
                bitmap = ImageUtils.getBitmap(R.mipmap.apply_icon);
            } else {
                bitmap = ImageUtils.getBitmap(R.mipmap.wechat_icon);
            }
            // Encodes the server's CodeUrl as a 300 px black-on-white QR code with the chosen
            // pay-type logo in the middle.
            Bitmap mBitmap = QRCodeEncoder.syncEncodeQRCode(entity.getData().getCodeUrl(), 300, Color.BLACK, Color.WHITE, bitmap);
            iv_scan_qr_pay.setImageBitmap(mBitmap);

            tv_scan_qr_info.setText(String.format(StringUtils.getString(R.string.tv_scan_qr_info), entity.getData().getExpireSecend() / 60));
            tv_shop_good_info.setText(String.format(StringUtils.getString(R.string.tv_repay_good_info), qSubmitShopGoods.getGoodName()));
            payPop.show();
        } else {
            showTip(entity.getMsg(), false);
        }
    }

    @Override
    public void SubmitShopGoodsCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void SubmitShopGoodsCallbackFinish() {
        hideLoading(null);
    }

    /**
     * true halts the polling chain at its next message. It is set by the prompt's show listener,
     * by every payment-state reply and by onDestroy. It is cleared when payPop shows and when the
     * prompt closes.
     */
    private boolean PayHandlerState;

    private int PayHandlerCount = 0;

    // 轮询支付结果：每第 6 次查询数据库，其余查询缓存
    private Handler PayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case Constant.LOOPWHAT:
                    if (PayHandlerState) {
                        // Returning here without reposting is what ends the chain. Only the
                        // prompt's dismiss listener or payPop's show listener starts it again.
                        return true;
                    }
                    if (PayHandlerCount == 5) {
                        mvpPresenter.GetOnlinePayStateModelByDB(PrepayID, Constant.MachineGuid);
                        PayHandlerCount = 0;
                    } else {
                        mvpPresenter.GetOnlinePayStateModelByCache(PrepayID, Constant.MachineGuid);
                        ++PayHandlerCount;
                    }
                    PayHandler.sendEmptyMessageDelayed(Constant.LOOPWHAT, Constant.LoopTime);
                    return false;
            }
            return true;
        }
    });

    /**
     * Only a server-confirmed cancel closes the page. Otherwise the error text comes from the
     * response data and polling resumes once the prompt is closed.
     */
    @Override
    public void CancelPrepayOrderCallback(BaseEntity<MOnlinePayState> entity) {
        if (entity.getData().isIsSuccess()) {
            finish();
        } else {
            showTip(entity.getData().getErrMsg(), false, true, this);
        }
    }

    @Override
    public void CancelPrepayOrderCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    @Override
    public void CancelPrepayOrderCallbackFinish() {

    }

    /**
     * Receives the reply to both the cache and the DB query. The flag is set first, so any poll
     * still queued stops, and a reply that does not report success closes the payment as failed.
     * For fromActivity 1 with IsNeedRecharge, the pick request follows, and
     * DoPrePickByUserCallback takes over.
     */
    @Override
    public void GetOnlinePayStateModelCallback(BaseEntity<MOnlinePayState> entity) {
        PayHandlerState = true;
        if (entity.getData().isIsSuccess()) {
            switch (Constant.fromActivity) {
                case 0:
                case 2:
                    closePayThread(true, "支付成功");
                    break;
                case 1: {// 支付成功 发送取出货请求
                    if (Constant.IsNeedRecharge) {
                        closePayThread(true, "支付成功，正在开门...");
                        QDoPrePickByUser qDoPrePickByUser = new QDoPrePickByUser();
                        qDoPrePickByUser.setUserNo(Constant.UserNo);
                        qDoPrePickByUser.setMachineGuid(Constant.MachineGuid);
                        qDoPrePickByUser.setLoginType(Constant.LoginType);
                        mvpPresenter.DoPrePickByUser(qDoPrePickByUser);
                    } else {
                        closePayThread(true, "支付成功");
                    }
                }
                break;
            }
        } else {
            closePayThread(false, entity.getData().getErrMsg());
        }
    }

    @Override
    public void GetOnlinePayStateModelByCacheCallbackFail(String msg) {

    }

    @Override
    public void GetOnlinePayStateModelByDBFail(String msg) {

    }

    /**
     * The reply listener is registered before the open command is sent, so the lock's answer is
     * not missed. Its result is moved onto the UI thread, because it updates dialog views.
     */
    @Override
    public void DoStoreByUserCallback(BaseEntity<MDoStoreByUser> entity) {
        if (entity.getData().isIsSuccess()) {
            showLoading("正在开门...");
            lockUtil.setOnMachineDataReceiveListener(machineEntity -> {
                runOnUiThread(() -> {
                    // A null reply from the lock is treated the same as a failed open.
                    if (machineEntity != null) {
                        if (SerialResultUtil.handleResult(machineEntity).isSuccess()) {
                            showPaySuccessPop(true, entity.getData().getRealCode(),entity.getData().getRoadCode());
                        } else {
                            showPaySuccessPop(false, entity.getData().getRealCode(),entity.getData().getRoadCode());
                        }
                    } else {
                        showPaySuccessPop(false, entity.getData().getRealCode(),entity.getData().getRoadCode());
                    }

                });

            });
            lockUtil.sendSerialPort(Commands.getCommand(entity.getData().getRealCode()));
            if (entity.getData().isIsCanRecharge()) {
                btn_pop_pay_renew.setVisibility(View.VISIBLE);
            }
        } else {
            // A failure without IsNeedNewPurchase does nothing here, so the page stays as it was.
            if (entity.getData().isIsNeedNewPurchase()) {
                finish();
                startActivity(new Intent(this,ShopActivity.class));
            }
        }
    }

    @Override
    public void DoStoreByUserCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    /**
     * Opens the cell as DoStoreByUserCallback does. Only when the lock reports success does the
     * page also report the pick to the server with the returned CellID and PickGUID. A failed or
     * null reply shows the failure dialog, and no pick is reported.
     */
    @Override
    public void DoPrePickByUserCallback(BaseEntity<MDoPrePickByUser> entity) {
        if (entity.getData().isIsSuccess()) {
            showLoading("正在开门...");
            lockUtil.setOnMachineDataReceiveListener(machineEntity -> {
                runOnUiThread(() -> {
                    if (machineEntity != null) {
                        if (SerialResultUtil.handleResult(machineEntity).isSuccess()) {
                            showPaySuccessPop(true, entity.getData().getRealCode(),entity.getData().getRoadCode());
                            QDoPickByUser qDoPickByUser = new QDoPickByUser();
                            qDoPickByUser.setCellID(entity.getData().getCellID());
                            qDoPickByUser.setLoginType(Constant.LoginType);
                            qDoPickByUser.setMachineGuid(Constant.MachineGuid);
                            qDoPickByUser.setPickGUID(entity.getData().getPickGUID());
                            qDoPickByUser.setUserNo(Constant.UserNo);
                            mvpPresenter.DoPickByUser(qDoPickByUser);
                        } else {
                            showPaySuccessPop(false, entity.getData().getRealCode(),entity.getData().getRoadCode());
                        }
                    } else {
                        showPaySuccessPop(false, entity.getData().getRealCode(),entity.getData().getRoadCode());
                    }

                });

            });
            lockUtil.sendSerialPort(Commands.getCommand(entity.getData().getRealCode()));
        } else {
            // A failure without IsNeedRecharge shows the server's message and closes the page.
            if (entity.getData().isIsNeedRecharge()) {
                finish();
                startActivity(new Intent(this,RepaymentActivity.class));
            } else {
                showTip(entity.getMsg(), false, true, this);
            }
        }
    }

    @Override
    public void DoPrePickByUserCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    /**
     * Runs after the success dialog is already up. It either reveals the renew button or sets
     * Constant.isRefreshInventory, never both.
     */
    @Override
    public void DoPickByUserCallback(BaseEntity<MDoPickByUser> entity) {
        if (entity.getData().isIsCanRecharge()) {
            btn_pop_pay_renew.setVisibility(View.VISIBLE);
        } else
            Constant.isRefreshInventory = true;
    }

    /**
     * The door has opened, but the server did not record the pick. The success dialog is rewritten
     * to show the failure icon and message, and both follow-up actions are hidden.
     */
    @Override
    public void DoPickByUserCallbackFail(String msg) {
        tv_scan_qr_success_info.setText(msg);
        iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_fill));
        btn_pop_pay_renew.setVisibility(View.GONE);
        tv_pop_pay_success_try.setVisibility(View.GONE);

    }

    /**
     * The 11 s prompt countdown is shown on the "continue paying" button. When it runs out, the
     * prompt closes, which counts as choosing to keep paying.
     */
    private CountDownTimer prompt_timer = new CountDownTimer(11 * 1000, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            pop_prompt_cancel.setText(String.format(StringUtils.getString(R.string.pop_prompt_cancel), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            promptPop.dismiss();
        }

    };

    /**
     * The 21 s result countdown is shown on the back button. When it runs out, closing the result
     * dialog also finishes the page.
     */
    private CountDownTimer paySuccess_timer  = new CountDownTimer(21 * 1000, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            btn_pop_pay_back.setText(String.format(StringUtils.getString(R.string.pop_prompt_back), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            paySuccessPop.dismiss();
        }

    };

    /**
     * The idle timeout for the item-selection page, MillIsInFuture90 ms. When it finishes, the
     * activity closes.
     */
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_repay_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The pay dialog keeps the page timer paused while it shows.
        if (payPop == null || !payPop.isShowing()) page_timer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the idle timeout from running down while the page is not in the foreground.
        page_timer.pause();
    }

    /**
     * Every timer is cancelled, so none can fire onto a destroyed page. Dismiss listeners are
     * removed before each dialog closes, so no finish or poll restart is triggered. Setting
     * PayHandlerState makes any queued poll exit without calling the presenter, and the serial
     * port is closed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page_timer != null)
            page_timer.cancel();
        if (pay_timer != null)
            pay_timer.cancel();
        if (prompt_timer != null)
            prompt_timer.cancel();
        if (promptPop != null){
            promptPop.setOnDismissListener(null);
            promptPop.dismiss();
        }
        if (payPop != null){
            payPop.setOnDismissListener(null);
            payPop.dismiss();
        }
        if (paySuccess_timer != null)
            paySuccess_timer.cancel();
        if (paySuccessPop != null){
            paySuccessPop.setOnDismissListener(null);
            paySuccessPop.dismiss();
        }
        PayHandlerState = true;
        if (null != lockUtil) {
            lockUtil.closeSpringMachineSerialPort();
        }
    }
}
