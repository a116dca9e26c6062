/*
 * Runs a purchase screen: it loads this machine's goods and location types, lets the user pick a
 * type, a good and one of two payment channels, submits an order, shows the returned payment link
 * as a QR code and polls for the payment state. Once a state arrives it posts DoStoreByUser and,
 * on success, sends Commands.getCommand(realCode) over the serial port and reports the reply in a
 * result dialog. ShopPresenter reports back through the ShopView callbacks; selection lives in the
 * checked flags of the beans and PayTypeEntity objects, mirrored by button backgrounds. Four
 * countdown timers close the page, the QR dialog, the cancel prompt and the result dialog, and
 * dismissing either of the two larger dialogs finishes the activity.
 */
package cn.zendelio.pc.ui.in2out;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.zendelio.pc.entity.request.QDoStoreByUser;
import cn.zendelio.pc.entity.request.QGetNewPurchaseGoods;
import cn.zendelio.pc.entity.request.QSubmitShopGoods;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MGetNewPurchaseGoods;
import cn.zendelio.pc.entity.response.MOnlinePayState;
import cn.zendelio.pc.entity.response.MSubmitShopGoods;
import cn.zendelio.pc.mvp.presenter.ShopPresenter;
import cn.zendelio.pc.mvp.view.ShopView;
import cn.zendelio.pc.ui.register.AgreementActivity;
import cn.zendelio.pc.ui.view.ImageTextButton;
import cn.zendelio.pc.ui.view.WarpLinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.hydromatic.linq4j.Linq4j;

import utils.Constant;
import utils.LogCat;
import utils.Variable;

/**
 * Implements ShopView, so each presenter request ends in one of the Callback, Fail or Finish
 * methods below; the layout and presenter come from the getContentViewLayoutID and createPresenter
 * overrides.
 */
public class ShopActivity extends BaseActivity<ShopPresenter> implements ShopView {


    @BindView(R.id.btn_shop_submit)
    Button btn_shop_submit;
    @BindView(R.id.tv_shop_price)
    TextView tv_shop_price;
    @BindView(R.id.tv_shop_original_price)
    TextView tv_shop_original_price;
    @BindView(R.id.tv_shop_timer)
    TextView tv_shop_timer;
    @BindView(R.id.wa_shop_goods)
    WarpLinearLayout wa_shop_goods;
    @BindView(R.id.rg_pay_types)
    RadioGroup rg_pay_types;
    @BindView(R.id.wa_shop_types)
    WarpLinearLayout wa_shop_types;
    @BindView(R.id.ll_shop_back)
    LinearLayout ll_shop_back;
    @BindView(R.id.tv_repay_protocol_after)
    TextView tv_repay_protocol_after;

    /**
     * Dialog asking whether to cancel the prepay order; it is created in initPromptCancelOrderPop
     * each time payPop shows, so it is null until the first QR dialog appears.
     */
    private MaterialDialog promptPop;
    /**
     * QR payment dialog; its dismiss listener finishes the activity, so every way of closing it
     * ends the page.
     */
    private MaterialDialog payPop;
    private MaterialDialog paySuccessPop;
    private LayoutInflater inflater;
    private TextView pop_prompt_sure;
    private TextView pop_prompt_cancel;
    private LinearLayout ll_qr_pay_back;
    private TextView tv_qr_pay_timer;
    private ImageView iv_scan_qr_pay;
    private TextView tv_scan_qr_info;
    private TextView tv_shop_good_info;
    private ImageView iv_pop_pay_success;
    /**
     * btn_pop_pay_renew, btn_pop_pay_back and tv_scan_qr_success_info are assigned in both
     * initPayPop and initPaySuccessPop; because initPaySuccessPop runs second, they end up holding
     * the result dialog's views.
     */
    private Button btn_pop_pay_renew;
    private Button tv_pop_pay_success_try;
    private TextView btn_pop_pay_back;
    private TextView tv_scan_qr_success_info;

    /**
     * Created per order in SubmitShopGoodsCallback before payPop.show(), because payPop's show
     * listener starts it; closePayThread replaces it with a 20 s timer.
     */
    private CountDownTimer pay_timer;

    /**
     * Goods grouped for lookup: for machine type "2" one list per type dic code, otherwise one
     * entry keyed by the machine type string itself.
     */
    HashMap<String, List<MGetNewPurchaseGoods.GoodsBean>> goodsHash;
    List<MGetNewPurchaseGoods.GoodsBean> goodsBeans;
    List<MGetNewPurchaseGoods.TypesBean> typesBeans;
    List<PayTypeEntity> payTypes;
    /**
     * goodButtons and typeButtons are index-aligned with the bean lists they were built from; the
     * reset methods rely on that order.
     */
    List<Button> goodButtons;
    List<Button> typeButtons;
    List<Button> paytypeButtons;

    /**
     * Index i becomes PayTypeEntity id i + 1, so "1" is the first entry; initView and
     * SubmitShopGoodsCallback choose icons by this same order.
     */
    String pays[] = {"支付宝", "微信"};
    String machineType = "";
    private SerialPortUtils lockUtil;

    /**
     * Rebuilds every list on each call. If goods or types are empty it shows a tip and returns
     * before goodsHash and initView, so no buttons are built.
     */
    @Override
    public void GetNewPurchaseGoodsCallback(BaseEntity<MGetNewPurchaseGoods> entity) {
        payTypes = new ArrayList<>();
        goodButtons = new ArrayList<>();
        typeButtons = new ArrayList<>();
        paytypeButtons = new ArrayList<>();

        goodsBeans = entity.getData().getGoods();
        typesBeans = entity.getData().getTypes();
        if (goodsBeans.size() < 1 || typesBeans.size() < 1) {
            showTip("无数据，请联系管理员", false, true, this);
            return;
        }
        goodsHash = new HashMap<>();
        machineType = entity.getData().getMachineType();
        if ("2".equals(entity.getData().getMachineType())) {//自营机
            for (MGetNewPurchaseGoods.TypesBean typesBean : typesBeans) {
                // Example: types A and B with goods whose cell types are A, A, B gives A -> two
                // goods and B -> one. A type with no goods maps to an empty list, not null.
                List<MGetNewPurchaseGoods.GoodsBean> list_byTypeCode = Linq4j.asEnumerable(goodsBeans).where(good -> typesBean.getDicCode().equals(good.getCellType())).toList();
                goodsHash.put(typesBean.getDicCode(), list_byTypeCode);
            }
        } else {//中山机
            goodsHash.put(entity.getData().getMachineType(), goodsBeans);
        }
        // Produces two entries, ids "1" and "2", with only the first checked to match
        // rg_pay_types.check(0) in initView.
        for (int i = 0; i < pays.length; i++) {
            PayTypeEntity payType = new PayTypeEntity();
            if (i == 0) {
                payType.setChecked(true);
            } else {
                payType.setChecked(false);
            }
            payType.setId((i + 1) + "");
            payType.setName(pays[i]);
            payTypes.add(payType);
        }
        initView(entity.getData().getMachineType());
    }

    @Override
    public void GetNewPurchaseGoodsCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    @Override
    public void GetNewPurchaseGoodsFinish() {
        page_timer.start();
    }

    /**
     * On success, stores the expiry and prepay id that polling and cancellation use, draws the QR
     * code and opens payPop; otherwise shows the server message.
     */
    @Override
    public void SubmitShopGoodsCallback(BaseEntity<MSubmitShopGoods> entity, QSubmitShopGoods item) {
        if (entity.getData().isIsSuccess()) {
            ExpireSecend = entity.getData().getExpireSecend();
            PrepayID = entity.getData().getPrepayID();
            // Example: ExpireSecend 300 gives a 300000 ms countdown; when it ends it dismisses
            // payPop, which finishes the activity.
            pay_timer = new CountDownTimer(ExpireSecend * 1000, Constant.CountDownInterval) {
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
            Bitmap logo;
            // DoPayType "1" is the first pays entry, so it gets the same icon initView gave that
            // radio button.
            if ("1".equals(item.getDoPayType())) {
                logo = ImageUtils.getBitmap(R.mipmap.apply_icon);
            } else {
                logo = ImageUtils.getBitmap(R.mipmap.wechat_icon);
            }
            // Encodes the code URL as a 300 px black-on-white QR image with the channel icon in
            // the middle.
            Bitmap qrCode = QRCodeEncoder.syncEncodeQRCode(entity.getData().getCodeUrl(), 300, Color.BLACK, Color.WHITE, logo);
            iv_scan_qr_pay.setImageBitmap(qrCode);
            // Shows whole minutes by integer division, e.g. 150 s reads as 2.
            tv_scan_qr_info.setText(String.format(StringUtils.getString(R.string.tv_scan_qr_info), ExpireSecend / 60));
            tv_shop_good_info.setText(String.format(StringUtils.getString(R.string.tv_qr_good_info), item.getGoodName(), item.getTypeName()));
            // Must come after pay_timer is assigned, since the show listener starts it and begins
            // polling.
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
        // Clears the loading indicator that submit showed, for both success and failure.
        hideLoading(null);
    }


    /**
     * On success, sets the inventory refresh flag, opens the cell over the serial port and shows
     * the result dialog once the port replies; on failure it may relaunch this screen once.
     */
    @Override
    public void DoStoreByUserCallback(BaseEntity<MDoStoreByUser> entity) {
        if (entity.getData().isIsSuccess()) {
            //更新数量
            Constant.isRefreshInventory = true;
            showLoading("正在开门...");
            // The listener is registered before the command goes out so the reply is caught. It
            // hops to the UI thread because it updates dialog views; a null reply or one
            // SerialResultUtil rejects shows the failure variant.
            lockUtil.setOnMachineDataReceiveListener(result -> {
                runOnUiThread(() -> {
                    if (result != null) {
                        if (SerialResultUtil.handleResult(result).isSuccess()) {
                            showPaySuccessPop(true, entity.getData().getRealCode(), entity.getData().getRoadCode());
                        } else {
                            showPaySuccessPop(false, entity.getData().getRealCode(), entity.getData().getRoadCode());
                        }
                    } else {
                        showPaySuccessPop(false, entity.getData().getRealCode(), entity.getData().getRoadCode());
                    }
                });
            }).sendSerialPort(Commands.getCommand(entity.getData().getRealCode()));
            // These are the result dialog's buttons, through the field reassignment in
            // initPaySuccessPop.
            if (entity.getData().isIsCanRecharge()) {
                btn_pop_pay_renew.setVisibility(View.VISIBLE);
            }
            btn_pop_pay_back.setVisibility(View.VISIBLE);
        } else {
            if (entity.getData().isIsNeedNewPurchase()) {
                // Allows one relaunch: with the shared counter at 0 this screen finishes, restarts
                // itself and sets it to 1; if the new screen also needs a new purchase, the
                // counter is reset to 0 and a tip is shown instead.
                if (Constant.repeatNewPurchaseCount > 0) {
                    Constant.repeatNewPurchaseCount = 0;
                    showTip("服务器异常，请联系管理员", false, true, this);
                } else {
                    finish();
                    startActivity(new Intent(ShopActivity.this, ShopActivity.class));
                    Constant.repeatNewPurchaseCount++;
                }
            } else {
                showTip("服务器异常，请联系管理员", false, true, this);
            }
        }
    }

    /**
     * Answers the pop_prompt_sure request; success closes the page, failure shows the server
     * error.
     */
    @Override
    public void CancelPrepayOrderCallback(BaseEntity<MOnlinePayState> entity) {
        if (entity.getData().isIsSuccess()) {
            LogCat.e("订单取消成功->" + PrepayID);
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
    public void DoStoreByUserCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    /**
     * Runs 21 s while the result dialog shows; the label uses integer division of the remaining
     * time, so 20999 ms reads as 20. When it ends, the dismissal finishes the activity through the
     * dialog's listener.
     */
    private CountDownTimer paySuccess_timer = new CountDownTimer(21000, Constant.CountDownInterval) {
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
     * Closes the page 90 s after the goods request finishes. It is started only in
     * GetNewPurchaseGoodsFinish, paused in onPause and while the pay dialog is open, and resumed
     * in onResume unless the pay dialog shows.
     */
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_shop_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            ShopActivity.this.finish();
        }
    };
    /**
     * Gives the cancel prompt 11 s; its dismissal goes through the prompt's dismiss listener,
     * which restarts polling.
     */
    private CountDownTimer prompt_timer = new CountDownTimer(11000, Constant.CountDownInterval) {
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
     * Seconds the server allows for paying; set per order.
     */
    private int ExpireSecend = 0;
    /**
     * Order id used by each poll and by CancelPrepayOrder.
     */
    private long PrepayID = 0;
    /**
     * Counts cache polls since the last database poll, from 0 to 5.
     */
    private int PayHandlerCount = 0;
    /**
     * True makes the next LOOPWHAT message end the chain without rescheduling; it is cleared
     * before polling starts again.
     */
    private Boolean PayHandlerState = false;//线程关闭开关
    /**
     * Polls the payment state on the thread that built the activity, which is the main looper.
     * Each message handles one poll and posts the next, so exactly one message is queued per
     * chain.
     */
    private Handler PayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Constant.LOOPWHAT) {
                if (PayHandlerState) {
                    return true;
                }
                // With the count at 0 to 4 a cache poll runs and the count rises; at 5 the
                // database is asked and the count returns to 0, so every sixth poll hits the
                // database.
                if (PayHandlerCount == 5) {
                    mvpPresenter.GetOnlinePayStateModelByDB(PrepayID, Constant.MachineGuid);
                    PayHandlerCount = 0;
                } else {
                    mvpPresenter.GetOnlinePayStateModelByCache(PrepayID, Constant.MachineGuid);
                    PayHandlerCount++;
                }
                // Reschedules whatever the response, so failed polls just wait for the next turn;
                // starting a second send would run two chains, which is why the prompt's dismiss
                // listener removes pending messages first.
                PayHandler.sendEmptyMessageDelayed(Constant.LOOPWHAT, Constant.LoopTime);
                return false;
            } else {
                return true;
            }
        }
    });

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initData() {

    }

    /**
     * The inflater must be set before both dialog builders inflate their layouts, and the result
     * dialog is built after the QR dialog so the shared view fields end on its views. The loading
     * indicator stays until initView hides it.
     */
    @Override
    protected void initViewAndEvent() {
        showLoading(null);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Underlines the agreement link text.
        tv_repay_protocol_after.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        initPayPop();
        initPaySuccessPop();
        //初始化串口
        initPort();
        //获取商品列表
        QGetNewPurchaseGoods goods = new QGetNewPurchaseGoods();
        goods.setMachineGuid(Constant.MachineGuid);
        goods.setUserNo(Constant.UserNo);
        mvpPresenter.GetNewPurchaseGoods(goods);
    }

    /**
     * Gets the shared serial port instance; on null only a tip is shown and lockUtil stays null,
     * which onDestroy checks before closing.
     */
    public void initPort() {
        lockUtil = SerialPortUtils.getMachineInstance();
        if (lockUtil == null) {
            showTip("串口初始化失败，请联系管理员", false, true, this);
        }
    }

    /**
     * Needs a checked type and a checked good within that type's list, with a tip for each missing
     * choice. The pay channel is read with first, not firstOrDefault, so it expects one checked
     * entry, which check(0) and the change listeners keep.
     */
    public void submit() {
        MGetNewPurchaseGoods.TypesBean type = Linq4j.asEnumerable(typesBeans).firstOrDefault(MGetNewPurchaseGoods.TypesBean::getChecked);
        if (type == null) {
            showTip("请选择位置", false);
            return;
        }
        MGetNewPurchaseGoods.GoodsBean good;
        // Machine type "2" reads the goods of the chosen type; other machines use their single
        // list.
        if ("2".equals(machineType)) {//自营店
            good = Linq4j.asEnumerable(goodsHash.get(type.getDicCode())).firstOrDefault(MGetNewPurchaseGoods.GoodsBean::getChecked);
        } else {//中山
            good = Linq4j.asEnumerable(goodsHash.get(machineType)).firstOrDefault(MGetNewPurchaseGoods.GoodsBean::getChecked);
        }
        if (good == null) {
            showTip("请选择租期", false);
            return;
        }
        showLoading(null);
        PayTypeEntity payType = Linq4j.asEnumerable(payTypes).first(PayTypeEntity::getChecked);
        QSubmitShopGoods goods = new QSubmitShopGoods();
        goods.setGoodName(good.getName());//续费商品名称
        goods.setTypeName(type.getName());//类型名称
        goods.setUserNo(Constant.UserNo);//用户号
        goods.setMachineGuid(Constant.MachineGuid);//机器号
        // Shop type is always "1" for this screen.
        goods.setDoShopType("1");//购物类型
        goods.setDoPayType(payType.getId());//支付渠道
        goods.setQty(good.getQty());//数量
        goods.setGoodID(good.getGoodID());//商品Id
        goods.setWantType(type.getDicCode());//具体类型
        mvpPresenter.SubmitShopGoods(goods);
    }

    /**
     * The parameter has the same value as the machineType field set just before the call.
     */
    public void initView(String machineType) {
        //类型确定
        if ("2".equals(machineType)) {//自营机
            // Only type "2" preselects its first type; for other machines this method checks no
            // type, so submit asks for a location until one is clicked.
            typesBeans.get(0).setChecked(true);
            initGoodView(goodsHash.get(typesBeans.get(0).getDicCode()));
        } else {//中山机
            initGoodView(goodsHash.get(machineType));
        }
        //类型预览
        for (MGetNewPurchaseGoods.TypesBean typesBean : typesBeans) {
            Button type = new Button(this);
            type.setText(typesBean.getName());
            if (typesBean.getChecked()) {
                type.setBackground(getResources().getDrawable(R.drawable.shape_btn_fillet_no_press));
            } else {
                type.setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            }
            type.setTextSize(SizeUtils.sp2px(22));
            type.setGravity(Gravity.CENTER);
            type.setTextColor(getResources().getColor(R.color.pay_radio_text));
            type.setMinWidth(SizeUtils.dp2px(130));
            type.setHeight(SizeUtils.dp2px(60));
            // Clicking an already checked type does nothing; for machines other than "2", changing
            // the type leaves the goods shown as they are.
            type.setOnClickListener(view -> {
                if (!typesBean.getChecked()) {
                    resetTypeBtnState(typeButtons, typesBeans);
                    type.setBackground(getResources().getDrawable(R.drawable.shape_btn_fillet_no_press));
                    typesBean.setChecked(true);
                    if ("2".equals(machineType)) {//自营机
                        initGoodView(goodsHash.get(typesBean.getDicCode()));
                    }
                }
            });
            typeButtons.add(type);
            wa_shop_types.addView(type);
        }
        //支付方式
        for (int i = 0; i < payTypes.size(); i++) {
            PayTypeEntity payTypeEntity = payTypes.get(i);
            ImageTextButton payType = new ImageTextButton(this);
            payType.setText(payTypeEntity.getName());
            payType.setButtonDrawable(getResources().getDrawable(R.drawable.selector_radio_pay_type));
            if (i == 0) {
                payType.setIcon(R.mipmap.apply_icon);
            } else {
                payType.setIcon(R.mipmap.wechat_icon);
            }
            int left = SizeUtils.dp2px(20);
            // Ids 0 and 1 follow the loop index, so check(0) below selects the first channel, the
            // one whose entity id is "1".
            payType.setId(i);
            payType.setPadding(left, 0, 0, 0);

            payType.setTextSize(SizeUtils.sp2px(22));
            payType.setGravity(Gravity.END);
            payType.setGravity(Gravity.CENTER);
            payType.setWidth(SizeUtils.dp2px(180));
            payType.setHeight(SizeUtils.dp2px(80));
            // Keeps PayTypeEntity.checked in step with the radio group; selecting one button
            // unchecks the other, which fires this listener with false.
            payType.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    payTypeEntity.setChecked(true);
                } else {
                    payTypeEntity.setChecked(false);
                }
            });
            rg_pay_types.addView(payType);
        }
        rg_pay_types.check(0);
        hideLoading(null);
    }

    /**
     * Rebuilds the goods row for one list; a null list shows a tip and leaves the current row in
     * place.
     */
    public void initGoodView(List<MGetNewPurchaseGoods.GoodsBean> goodsBeanList) {
        if (goodsBeanList == null) {
            showTip("无商品，请联系管理员", false);
            return;
        }
        // Fresh list matching the rebuilt buttons; the click lambdas read the field, so they reset
        // these buttons together with the goodsBeanList captured here, which has the same order
        // and size.
        goodButtons = new ArrayList<Button>();
        wa_shop_goods.removeAllViews();
        for (MGetNewPurchaseGoods.GoodsBean goodsBean : goodsBeanList) {
            Button good = new Button(this);
            good.setText(goodsBean.getName());
            good.setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            // Unchecks every good, so switching types drops the previous choice and submit needs a
            // new one.
            goodsBean.setChecked(false);
            good.setTextSize(SizeUtils.sp2px(22));
            good.setGravity(Gravity.CENTER);
            good.setTextColor(ColorUtils.getColor(R.color.pay_radio_text));
            good.setMinWidth(SizeUtils.dp2px(130));
            good.setHeight(SizeUtils.dp2px(60));
            good.setOnClickListener(view -> {
                if (!goodsBean.getChecked()) {
                    resetGoodBtnState(goodButtons, goodsBeanList);
                    good.setBackground(getResources().getDrawable(R.drawable.shape_btn_fillet_no_press));
                    // Shows the clicked good's price, with its original price struck through
                    // beside it.
                    tv_shop_price.setText(String.format(StringUtils.getString(R.string.tv_shop_price), ChangeTool.price2String(goodsBean.getPrice())));
                    tv_shop_original_price.setText(String.format(StringUtils.getString(R.string.tv_shop_price), ChangeTool.price2String(goodsBean.getOriginalPrice())));
                    tv_shop_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    goodsBean.setChecked(true);
                }
            });
            goodButtons.add(good);
            wa_shop_goods.addView(good);
        }
    }

    /**
     * The annotation binds only three views; the dialog cases below are reached through
     * setOnClickListener(this::onclick) on the dialog views.
     */
    @OnClick({R.id.btn_shop_submit, R.id.ll_shop_back, R.id.tv_repay_protocol_after})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_pop_pay_back:
            case R.id.ll_shop_back:
                finish();
                break;
            case R.id.btn_pop_pay_renew:
                // Clears the recharge flag, then swaps this screen for RepaymentActivity.
                Constant.IsNeedRecharge = false;
                finish();
                startActivity(new Intent(this, RepaymentActivity.class));
                break;
            case R.id.btn_shop_submit:
                submit();
                break;
            case R.id.pop_prompt_cancel:
                promptPop.dismiss();
                break;
            case R.id.pop_prompt_sure:
                // Requests cancellation; CancelPrepayOrderCallback closes the page when it
                // succeeds.
                mvpPresenter.CancelPrepayOrder(PrepayID);
                break;
            case R.id.tv_repay_protocol_after:
                startActivity(new Intent(ShopActivity.this, AgreementActivity.class));
                break;
        }
    }

    /**
     * Resets button and bean at each index, so goodsBeanList must be at least as long as list.
     */
    public void resetGoodBtnState(List<Button> list, List<MGetNewPurchaseGoods.GoodsBean> goodsBeanList) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            goodsBeanList.get(i).setChecked(false);
        }
    }

    /**
     * Same pairing as resetGoodBtnState, here typeButtons with typesBeans.
     */
    public void resetTypeBtnState(List<Button> list, List<MGetNewPurchaseGoods.TypesBean> typesBeans) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            typesBeans.get(i).setChecked(false);
        }
    }

    /**
     * Called from payPop's show listener, so a new prompt is built each time the QR dialog opens.
     * Size example: with HEIGHT 1920 the dialog is 1920 / 2 - 100 = 860 px tall and 88 px narrower
     * than the screen.
     */
    public void initPromptCancelOrderPop() {
        View view = inflater.inflate(R.layout.pop_prompt, null);
        pop_prompt_sure = view.findViewById(R.id.pop_prompt_sure);
        pop_prompt_sure.setOnClickListener(this::onclick);
        pop_prompt_cancel = view.findViewById(R.id.pop_prompt_cancel);
        pop_prompt_cancel.setOnClickListener(this::onclick);
        promptPop = new MaterialDialog.Builder(this).customView(view, false).build();
        promptPop.setCancelable(false);
        WindowManager.LayoutParams params = promptPop.getWindow().getAttributes();
        params.width = Variable.WIDTH - 88;
        params.height = Variable.HEIGHT / 2 - 100;
        promptPop.getWindow().setAttributes(params);
        // Polling pauses while the cancel prompt is open. Dismissing the prompt, either by the
        // user or by prompt_timer after 11 s, restarts polling with a fresh message 4 s later; a
        // poll still queued is dropped, so only one chain runs.
        promptPop.setOnShowListener(showlistener -> {
            PayHandlerState = true;
            prompt_timer.start();
        });
        promptPop.setOnDismissListener(dissmisslistener -> {
            PayHandlerState = false;
            PayHandler.removeMessages(Constant.LOOPWHAT);
            PayHandler.sendEmptyMessageDelayed(Constant.LOOPWHAT, Constant.LoopTime);
            prompt_timer.cancel();
        });
    }

    /**
     * The back area opens the cancel prompt instead of closing, and it only exists once payPop has
     * shown. Height example: HEIGHT 1920 gives 1920 / 6 * 4 = 1280 px.
     */
    public void initPayPop() {
        View view = inflater.inflate(R.layout.pop_pay, null);
        ll_qr_pay_back = view.findViewById(R.id.ll_qr_pay_back);
        ll_qr_pay_back.setOnClickListener(view1 -> promptPop.show());
        tv_qr_pay_timer = view.findViewById(R.id.tv_qr_pay_timer);
        iv_scan_qr_pay = view.findViewById(R.id.iv_scan_qr_pay);
        tv_scan_qr_info = view.findViewById(R.id.tv_scan_qr_info);
        tv_shop_good_info = view.findViewById(R.id.tv_shop_good_info);
        tv_scan_qr_success_info = view.findViewById(R.id.tv_scan_qr_success_info);
        btn_pop_pay_renew = view.findViewById(R.id.btn_pop_pay_renew);
        btn_pop_pay_back = view.findViewById(R.id.btn_pop_pay_back);
        payPop = new MaterialDialog.Builder(this).customView(view, false).build();
        payPop.setCancelable(false);
        WindowManager.LayoutParams params = payPop.getWindow().getAttributes();
        params.width = Variable.WIDTH - 88;
        params.height = Variable.HEIGHT / 6 * 4;
        payPop.getWindow().setAttributes(params);

        // Pauses the page timer so the 90 s limit cannot close the page mid-payment, starts the
        // order countdown and starts the first poll one LoopTime later.
        payPop.setOnShowListener(dialogInterface -> {
            page_timer.pause();
            pay_timer.start();
            PayHandlerState = false;
            PayHandler.sendEmptyMessageDelayed(Constant.LOOPWHAT, Constant.LoopTime);
            initPromptCancelOrderPop();
        });
        payPop.setOnDismissListener(dialogInterface -> {
            finish();
        });
    }

    /**
     * Result dialog shown after the serial port answers; its buttons route through onclick and its
     * dismissal finishes the activity.
     */
    public void initPaySuccessPop() {
        View view = inflater
                .inflate(R.layout.pop_pay_success, null);
        iv_pop_pay_success = view.findViewById(R.id.iv_pop_pay_success);
        btn_pop_pay_renew = view.findViewById(R.id.btn_pop_pay_renew);
        btn_pop_pay_renew.setOnClickListener(this::onclick);
        btn_pop_pay_back = view.findViewById(R.id.btn_pop_pay_back);
        btn_pop_pay_back.setOnClickListener(this::onclick);
        tv_pop_pay_success_try = view.findViewById(R.id.tv_pop_pay_success_try);
        tv_scan_qr_success_info = view.findViewById(R.id.tv_scan_qr_success_info);
        paySuccessPop = new MaterialDialog.Builder(this).customView(view, false).build();
        paySuccessPop.setCancelable(false);
        paySuccessPop.setOnShowListener(dialogInterface -> {
            // Pausing the 20 s timer from closePayThread stops it from dismissing payPop, and so
            // finishing the page, while the result is shown.
            pay_timer.pause();
            paySuccess_timer.start();
        });
        paySuccessPop.setOnDismissListener(dialogInterface -> finish());
    }

    /**
     * @param success 是否成功
     */
    public void showPaySuccessPop(Boolean success, String realCode, String roadCode) {
        if (success) {
            WindowManager.LayoutParams params = paySuccessPop.getWindow().getAttributes();
            params.width = Variable.WIDTH - 88;
            params.height = Variable.HEIGHT / 6 * 5;
            paySuccessPop.getWindow().setAttributes(params);
            iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_success));
            tv_scan_qr_success_info.setText(String.format(StringUtils.getString(R.string.tv_pop_pay_success_open_success), roadCode, Constant.fromActivity != 0 ? "取出" : "存入"));
        } else {
            WindowManager.LayoutParams params = paySuccessPop.getWindow().getAttributes();
            params.width = Variable.WIDTH - 88;
            params.height = Variable.HEIGHT / 6 * 5;
            paySuccessPop.getWindow().setAttributes(params);
            iv_pop_pay_success.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_report_fill));
            tv_scan_qr_success_info.setText(String.format(StringUtils.getString(R.string.tv_pop_pay_success_open_fail), roadCode, Constant.fromActivity != 0 ? "取出" : "存入"));
            //尝试开门按钮设置
            tv_pop_pay_success_try.setVisibility(View.VISIBLE);
            // Retry resends the same command; the reply goes through the listener set in
            // DoStoreByUserCallback, which calls this method again, and the 21 s countdown starts
            // over.
            tv_pop_pay_success_try.setOnClickListener(view -> {
                lockUtil.sendSerialPort(Commands.getCommand(realCode));
                tv_scan_qr_success_info.setText("再次开门...");
                paySuccess_timer.cancel();
                paySuccess_timer.start();
            });
        }
        hideLoading(null);
        if (paySuccessPop != null && !paySuccessPop.isShowing()) {
            paySuccessPop.show();
        }
    }

    /**
     * 关闭支付线程
     */
    public void closePayThread(Boolean closeType, String erroMsg) {
        pay_timer.cancel();
        // A settled order needs no cancel prompt, and closing it must not restart polling.
        prompt_timer.cancel();
        promptPop.setOnDismissListener(null);
        promptPop.dismiss();
        // Once the order is settled, the back area closes the dialog, which finishes the page,
        // instead of offering cancellation.
        ll_qr_pay_back.setOnClickListener(view -> payPop.dismiss());
        Bitmap bitmap;
        if (closeType) {
            bitmap = ImageUtils.getBitmap(R.mipmap.icon_report_success);
        } else {
            bitmap = ImageUtils.getBitmap(R.mipmap.icon_report_fill);
        }
        iv_scan_qr_pay.setImageBitmap(bitmap);
        iv_scan_qr_pay.setMinimumWidth(200);
        iv_scan_qr_pay.setMinimumHeight(200);
        if (erroMsg == null) {
            tv_scan_qr_info.setText(StringUtils.getString(R.string.tv_scan_qr_success));
        } else {
            tv_scan_qr_info.setText(erroMsg);
        }
        tv_shop_good_info.setVisibility(View.GONE);
        pay_timer = new CountDownTimer(20000, Constant.CountDownInterval) {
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
     * Left empty: the handler has already scheduled the next poll, so a failed poll just waits for
     * the next one.
     */
    @Override
    public void GetOnlinePayStateModelByCacheCallbackFail(String msg) {

    }

    @Override
    public void GetOnlinePayStateModelByDBFail(String msg) {
    }

    /**
     * Ends polling and updates the QR dialog for the reported state, then posts DoStoreByUser in
     * both branches.
     */
    @Override
    public void GetOnlinePayStateModelCallback(BaseEntity<MOnlinePayState> entity) {
        //停止支付弹窗支付状态轮询
        PayHandlerState = true;
        //支付成功处理支付弹窗
        if (entity.getData().isIsSuccess()) {
            closePayThread(true, null);
        } else {
            closePayThread(false, entity.getData().getErrMsg());
        }
        QDoStoreByUser byUser = new QDoStoreByUser();
        byUser.setMachineGuid(Constant.MachineGuid);
        byUser.setUserNo(Constant.UserNo);
        byUser.setLoginType(Constant.LoginType);
        mvpPresenter.DoStoreByUser(byUser);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pay dialog keeps the page timer paused while it shows.
        if (payPop == null || !payPop.isShowing()) page_timer.resume();
    }

    /**
     * Pairs with onResume so the page limit only counts while the screen is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        page_timer.pause();
    }

    /**
     * Dismiss listeners are removed before each dismissal because they would finish the activity
     * again or restart polling. Setting PayHandlerState ends any queued poll chain at its next
     * message, and the serial port is closed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page_timer != null) {
            page_timer.cancel();
        }
        if (pay_timer != null) {
            pay_timer.cancel();
        }
        if (prompt_timer != null) {
            prompt_timer.cancel();
        }
        if (paySuccess_timer != null) {
            paySuccess_timer.cancel();
        }

        if (promptPop != null) {
            promptPop.setOnDismissListener(null);
            promptPop.dismiss();
        }
        if (payPop != null) {
            payPop.setOnDismissListener(null);
            payPop.dismiss();
        }
        if (paySuccess_timer != null) {
            paySuccess_timer.cancel();
        }
        if (paySuccessPop != null) {
            paySuccessPop.setOnDismissListener(null);
            paySuccessPop.dismiss();
        }
        PayHandlerState = true;
        if (lockUtil != null) {
            lockUtil.closeSpringMachineSerialPort();
        }
    }

    /**
     * Gives the presenter this activity as its ShopView.
     */
    @Override
    protected ShopPresenter createPresenter() {
        return new ShopPresenter(this);
    }
}
