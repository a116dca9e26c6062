/*
 * Runs a terminal's home screen. On start, a blocking dialog authorizes the device by its Android
 * ID, retrying on a countdown, and reboots through su after too many offline attempts. A
 * successful authorization stores the machine identity in Constant, and dismissing that dialog
 * loads the idle-compartment inventory; its callback starts the socket service and a 30-minute
 * refresh loop. The main buttons lead to LoginActivity, with Constant.fromActivity choosing send,
 * pick-up or user center, while a card-reader dialog and a password dialog lead to
 * ManagerActivity. A handler registered after authorization triggers update checks, and a network
 * listener drops the screen back to the authorization dialog whenever the connection is lost.
 */
package cn.zendelio.pc.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android_serialport_api.BAUDRATE;
import android_serialport_api.SerialPortUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.UpdateEntity;
import cn.zendelio.pc.entity.request.QManagerCardLogin;
import cn.zendelio.pc.entity.response.MAuthMachine;
import cn.zendelio.pc.entity.response.MIdleRoadTypeAndTcp;
import cn.zendelio.pc.mvp.presenter.Index_Presenter;
import cn.zendelio.pc.mvp.view.Index_View;
import cn.zendelio.pc.ui.manager.ManagerActivity;
import cn.zendelio.pc.ui.view.SignalView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.Constant;
import utils.DeleteLogThread;
import utils.LogCat;
import utils.SuCommand;
import utils.Variable;
import utils.WebSocketHelper.WebSocketService;

public class Index_Activity extends BaseActivity<Index_Presenter> implements Index_View {

    @BindView(R.id.iv_index_logo) ImageView iv_index_logo;
    @BindView(R.id.tv_index_title) TextView tv_index_title;
    @BindView(R.id.ll_index_inventory) LinearLayout ll_index_inventory;
    @BindView(R.id.iv_main_in) TextView iv_main_in;
    @BindView(R.id.iv_main_out) TextView iv_main_out;
    @BindView(R.id.ll_user_center) LinearLayout ll_user_center;
    @BindView(R.id.tv_machineCode) TextView tv_machineCode;
    @BindView(R.id.tv_phone) TextView tv_phone;
    @BindView(R.id.tv_now_time) TextView tv_now_time;
    @BindView(R.id.signalView) SignalView signalView;
    @BindView(R.id.iv_to_manager) TextView iv_to_manager;

    /**
     * Counts logo taps for the hidden gestures in click: three taps then a title tap open the
     * password dialog, and five taps then an inventory tap force an inventory reload.
     */
    private int count=0;
    private SerialPortUtils cardUtil;
    MaterialDialog authPop;
    private MaterialDialog cardPop;
    private MaterialDialog backDoorPop;
    private MaterialDialog updateDialog;
    private TextView tv_auth_machine,tv_auth_error,timer_txt,tv_back_door;
    private EditText et_back_door;
    private LinearLayout ll_back,ll_back_door;
    private Button btn_auth_try,btn_back_door;
    /**
     * Read once when the activity is constructed; it is shown in the authorization dialog and sent
     * as the key for AuthMachine.
     */
    private String deviceID= DeviceUtils.getAndroidID();
    /**
     * Retry countdown for the authorization dialog, restarted by every showAuthPop call, so each
     * failed attempt schedules the next one about 11 seconds later.
     */
    private CountDownTimer authTimer = new CountDownTimer(11000,Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            if(btn_auth_try!=null){
                // Subtracts one so the label ends at zero before onFinish runs: the first tick at
                // about 11000 ms shows 11000/1000-1 = 10.
                btn_auth_try.setText(String.format(getResources().getString(R.string.auth_time),(millisUntilFinished/1000)-1));
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if(btn_auth_try!=null){
                btn_auth_try.setText("校验设备中...");
                machineAuth();
            }
        }
    };

    /**
     * Makes one authorization attempt: online it asks the presenter, whose result arrives in
     * AuthMachineCallback or AuthMachineCallbackFail; offline it counts the failure and
     * reschedules through showAuthPop until the limit is hit.
     */
    private void machineAuth() {
        if(!NetworkUtils.isConnected()){
            // DisConnectCount is global and is reset only by a successful authorization or by the
            // network listener's onConnected, so offline attempts add up across dialog openings.
            Constant.DisConnectCount++;
            LogCat.e("DisConnectCount->"+Constant.DisConnectCount);
            // Once the limit is reached the device is rebooted through a root shell; the message
            // is not shown and no further retry is scheduled from here.
            if(Constant.DisConnectCount>=Constant.DisConnectTotalCount){
                try {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(getPackageName());
                    Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot"});
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                // Remaining attempts times ten seconds, matching the retry countdown; with a limit
                // of 3 and a count of 1, the message announces 20 seconds.
                String msg="网络未连接,"+((Constant.DisConnectTotalCount-Constant.DisConnectCount) * 10)+"秒后重启!";
                LogCat.e(msg);
                showAuthPop(msg);
            }
        }else{
            mvpPresenter.AuthMachine(deviceID);
        }
    }

    /**
     * Closes the card-login dialog when it runs out; its tick updates the seconds label inside
     * that dialog.
     */
    private CountDownTimer cardTimer = new CountDownTimer(Constant.MillIsInFuture30,Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            if(timer_txt!=null){
                timer_txt.setText(String.format(getResources().getString(R.string.dialog_close_time),millisUntilFinished/1000));
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Dismissing triggers the card dialog's dismiss listener, which also cancels this
            // timer and closes the card reader port.
            cardPop.dismiss();
        }
    };

    /**
     * Same auto-close countdown for the password dialog, started and cancelled by that dialog's
     * show and dismiss listeners.
     */
    private CountDownTimer backDoorTimer = new CountDownTimer(Constant.MillIsInFuture30,Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_back_door.setText(String.format(getResources().getString(R.string.dialog_close_time),millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            backDoorPop.dismiss();
        }
    };

    /**
     * Runs for each card read while the card dialog is open; the reader delivers data off the UI
     * thread, so the work is posted to it before touching views or the presenter.
     */
    private SerialPortUtils.OnReadCardDataReceiveListener managerLoginListener =cardNo -> runOnUiThread(() -> {
        // A null card number is ignored; otherwise a loading indicator covers the request until
        // ManagerCardLoginCallbackFinish hides it.
        if(cardNo!=null){
            showLoading(null);
            QManagerCardLogin qManagerCardLogin=new QManagerCardLogin();
            qManagerCardLogin.setMachineGuid(Constant.MachineGuid);
            qManagerCardLogin.setCardNo(cardNo);
            mvpPresenter.ManagerCardLogin(qManagerCardLogin);
        }
    });

    @Override
    protected Index_Presenter createPresenter() {
        return new Index_Presenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_index_;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads inventory on return only when the machine is already authorized and the previous
        // load failed, since GetIdleRoadTypeCallbackFail sets the flag and a successful load
        // clears it.
        if(Constant.MachineGuid!=null){
            if(Constant.isRefreshInventory){
                mvpPresenter.GetIdleRoadType(Constant.MachineGuid);
            }
        }
        // Clears the login state left by the login and manager screens each time this home screen
        // comes back to the front.
        Constant.UserNo = null;
        Constant.LoginType = null;
        Constant.CardNO = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(cardPop!=null){
            cardPop.dismiss();
        }
        // Closes the reader even if the card dialog was already hidden, so no card read reaches
        // this screen while another activity is in front.
        closeSerialPort();
    }

    @Override
    protected void initViewAndEvent() {
        // The dialogs must exist before showAuthPop runs, because it uses the authorization
        // dialog's button and the dialog itself without null checks.
        initAuthPop();
        initCardPop();
        initBackDoorPop();
        AutoTimeTimer.start();
        MyPhoneStateListener myPhoneStateListener = new MyPhoneStateListener();
        Tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Showing the dialog fires its show listener, which makes the first authorization attempt
        // immediately rather than after the countdown.
        showAuthPop("正在校验设备...");
    }

    TelephonyManager Tel;
    /**
     * Updates the signal indicator with the GSM strength scaled to a bar level and a label chosen
     * from the current network type.
     */
    public class MyPhoneStateListener extends PhoneStateListener{
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Integer division already floors the value, so the level is strength/5, for example
            // 17/5 = 3.
            int lev = Double.valueOf(Math.floor(signalStrength.getGsmSignalStrength()/5)).intValue();
            if(signalView==null){
                signalView=findViewById(R.id.signalView);
            }
            switch (NetworkUtils.getNetworkType()){
                case NETWORK_4G:
                    signalView.setSignalTypeText("4G");
                    signalView.setSignalValue(lev);
                    break;
                case NETWORK_3G:
                    signalView.setSignalTypeText("3G");
                    signalView.setSignalValue(lev);
                    break;
                case NETWORK_2G:
                    signalView.setSignalTypeText("2G");
                    signalView.setSignalValue(lev);
                    break;
                case NETWORK_WIFI:
                    signalView.setSignalTypeText("WIFI");
                    signalView.setSignalValue(lev);
                    break;
                // Ethernet, no network and unknown types all show a cross and zero bars; the GSM
                // reading is ignored for them.
                case NETWORK_ETHERNET:
                case NETWORK_NO:
                case NETWORK_UNKNOWN:
                    signalView.setSignalTypeText("×");
                    signalView.setSignalValue(0);
                    break;
            }
        }
    }

    /**
     * Opens the card reader port on each showing of the card dialog and attaches the manager-login
     * listener; if no instance is returned a tip is shown and card login is unavailable.
     */
    private void initSerialPort() {
        cardUtil= SerialPortUtils.getReadCardInstance();
        if(cardUtil!=null){
            cardUtil.setOnReadCardOnDataReceiveListener(managerLoginListener);
        }else{
            showTip("串口初始化失败，请联系管理员",false);
        }
    }

    private void closeSerialPort() {
        if(cardUtil!=null) {
            cardUtil.closeReadCardSerialPort();
        }
    }

    /**
     * Rebuilds the inventory strip from scratch on every load, so repeated refreshes never stack
     * columns.
     */
    private void initInventory(List<MIdleRoadTypeAndTcp.MIdleRoadTypeItem> list) {
        if(ll_index_inventory==null){
            ll_index_inventory=findViewById(R.id.ll_index_inventory);
        }
        ll_index_inventory.removeAllViews();

        // Zero width with weight 1 makes every column share the strip equally.
        LinearLayout.LayoutParams param_1=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        LinearLayout.LayoutParams param_2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty list, which is also what a failed load passes in, shows a single centered
        // no-stock label instead of columns.
        if(list.size()==0){
            LinearLayout linearLayout=new LinearLayout(this);
            linearLayout.setLayoutParams(param_1);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);

            TextView textView_1 = new TextView(this);
            textView_1.setText("无库存");
            textView_1.setTextSize(SizeUtils.sp2px(30));
            textView_1.setTextColor(ColorUtils.string2Int("#000000"));

            linearLayout.addView(textView_1);
            ll_index_inventory.addView(linearLayout);
        }else{
            // The weight sum equals the item count so that each weight-1 column gets an equal
            // share: four items give each a quarter of the width.
            ll_index_inventory.setWeightSum(list.size());
            int i=0;
            for(MIdleRoadTypeAndTcp.MIdleRoadTypeItem item : list){
                LinearLayout linearLayout=new LinearLayout(this);
                linearLayout.setLayoutParams(param_1);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);

                TextView textView_1 = new TextView(this);
                textView_1.setText(String.format(StringUtils.getString(R.string.tv_inventory_name),item.getName()));
                // Screens wider than 600 get the larger text sizes for both the name and the
                // count.
                textView_1.setTextSize(SizeUtils.sp2px(Variable.WIDTH>600?30:22));
                textView_1.setTextColor(ColorUtils.string2Int("#000000"));

                TextView textView_2 = new TextView(this);
                textView_2.setText(String.valueOf(item.getValue()));
                textView_2.setTextSize(SizeUtils.sp2px(Variable.WIDTH>600?50:36));
                // A count of zero is drawn in a different color so exhausted compartment types
                // stand out.
                if(item.getValue()==0){
                    textView_2.setTextColor(ColorUtils.string2Int("#D33B3B"));
                }else{
                    textView_2.setTextColor(ColorUtils.string2Int("#005CA1"));
                }
                textView_2.setLayoutParams(param_2);
                textView_1.setLayoutParams(param_2);

                // Every column except the first gets the border drawable, which separates
                // neighbouring columns.
                if(i!=0){
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_main_inventory_border));
                }
                linearLayout.addView(textView_1);
                linearLayout.addView(textView_2);
                ll_index_inventory.addView(linearLayout);
                i++;
            }
        }
    }

    @OnClick({
            R.id.iv_index_logo,
            R.id.tv_index_title,
            R.id.ll_index_inventory,
            R.id.iv_main_in,
            R.id.iv_main_out,
            R.id.ll_user_center,
            R.id.iv_to_manager
    })
    public void click(View view) {
        // Also handles the back buttons of the card and password dialogs, whose listeners are
        // attached by hand in initCardPop and initBackDoorPop because those views are not in the
        // activity layout.
        switch (view.getId()) {
            case R.id.iv_index_logo://累加点击次数，配合标题或库存区域触发隐藏功能
                count++;
                LogCat.e("累加->" + count);
                break;
            case R.id.tv_index_title:
                // Requires exactly three logo taps; any other count only resets.
                if(count==3){
                    LogCat.e("管理员弹窗显示->" + count);
                    backDoorPop.show();
                }
                // Any title or inventory tap resets the counter, so the logo taps must come
                // immediately before it.
                count=0;
                LogCat.e("重置->" + count);
                break;
            case R.id.ll_index_inventory://点击刷新空格口
                if(count==5){
                    LogCat.e("强制刷新库存->" + count);
                    mvpPresenter.GetIdleRoadType(Constant.MachineGuid);
                }
                count=0;
                break;
            // The three entry buttons differ only in the fromActivity value that LoginActivity
            // reads.
            case R.id.iv_main_in://点击寄件
                Constant.fromActivity=0;
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.iv_main_out://点击取件
                Constant.fromActivity=1;
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.ll_user_center://点击用户中心
                Constant.fromActivity=2;
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.ll_back:
                cardPop.dismiss();
                break;
            case R.id.ll_back_door_back:
                backDoorPop.dismiss();
                break;
            case R.id.btn_back_door:
                // Compares the typed text with the stored password; the field is cleared and the
                // dialog closed whether or not it matched.
                if (Constant.BackDoorPwd.equals(et_back_door.getText().toString())) {
                    startActivity(new Intent(this, ManagerActivity.class));
                }else{
                    ToastUtils.showShort("密码错误");
                }
                et_back_door.setText("");
                backDoorPop.dismiss();
                break;
        }
    }

    /**
     * A long press on the manager entry opens the card-login dialog, whose show listener starts
     * the countdown and the card reader.
     */
    @OnLongClick (R.id.iv_to_manager)
    public void onLongClick(){
        cardPop.show();
    }

    /**
     * Answers authorization: on success the machine details go into Constant and the dialog is
     * dismissed, and any other result keeps the dialog up and reschedules a retry through
     * showAuthPop.
     */
    @Override
    public void AuthMachineCallback(BaseEntity<MAuthMachine> result) {
        if(result.getData()!=null){
            if(result.getData().isIsAuth()){
                Constant.MachineCode=result.getData().getMachineCode();

                if(tv_machineCode==null){
                    tv_machineCode=findViewById(R.id.tv_machineCode);
                }
                tv_machineCode.setText(String.format(getResources().getString(R.string.tv_machine_code),Constant.MachineCode));

                if(tv_phone==null){
                    tv_phone=findViewById(R.id.tv_phone);
                }
                tv_phone.setText(String.format(getResources().getString(R.string.tv_phone),
                        result.getData().getContacts(),result.getData().getTel()));

                Constant.MachineGuid=result.getData().getMachineGuid();
                // The new-board flag picks the 19200 baud setting, otherwise 9600, and the
                // converted value is kept in Constant.baud_rate.
                Constant.baud_rate= BAUDRATE.getBaudrate(result.getData().isNewDriverBoard()?BAUDRATE.B19200:BAUDRATE.B9600);
                LogCat.e("当前机器波特率->"+Constant.baud_rate);
                // MachineGuid must be set before this dismiss, because the dialog's dismiss
                // listener immediately requests the inventory with it.
                authPop.dismiss();
                Constant.DisConnectCount=0;
                // Replaces the global handler after every successful authorization, including
                // re-authorization after a disconnect.
                RegisterHandler();
            }else{
                showAuthPop(result.getMsg());
            }
        }else{
            showAuthPop(result.getMsg());
        }
    }

    /**
     * Request failures keep the dialog up and restart the retry countdown like a refused
     * authorization.
     */
    @Override
    public void AuthMachineCallbackFail(String msg) {
        LogCat.e(msg);
        showAuthPop(msg);
    }

    /**
     * Reloads inventory 30 minutes (1800000 ms) after each successful load;
     * GetIdleRoadTypeCallback restarts it, forming a periodic loop that the disconnect listener
     * cancels.
     */
    private CountDownTimer RefreshInventoryTimer = new CountDownTimer(1800000,Constant.CountDownInterval) {
        @Override
        public void onFinish() {
            super.onFinish();
            if(Constant.MachineGuid!=null){
                mvpPresenter.GetIdleRoadType(Constant.MachineGuid);
            }
        }
    };

    /**
     * Runs after every successful inventory load, whether from authorization, onResume, the hidden
     * gesture or the periodic timer, and each time it also starts log deletion, rechecks the
     * socket service and restarts the refresh timer.
     */
    @Override
    public void GetIdleRoadTypeCallback(BaseEntity<MIdleRoadTypeAndTcp> result) {
        if(result.getData()!=null){
            Constant.isRefreshInventory=false;
            initInventory(result.getData().getRIdleRoadTypeList());
            Constant.IsEnableTCP = result.getData().isEnableTcp();
            new DeleteLogThread().start();
            StartListenerSocket();
            RefreshInventoryTimer.start();
        }
    }

    /**
     * Marks the inventory for reload on the next onResume and shows the no-stock label; the
     * refresh timer is not restarted here.
     */
    @Override
    public void GetIdleRoadTypeCallbackFail(String msg) {
        Constant.isRefreshInventory=true;
        initInventory(new ArrayList<>());
    }

    /**
     * Opens the manager screen only when the server answers true, keeping the card number in
     * Constant for that screen.
     */
    @Override
    public void ManagerCardLoginCallback(BaseEntity<Boolean> result, QManagerCardLogin qManagerCardLogin) {
        if(result.getData()){
            Constant.CardNO=qManagerCardLogin.getCardNo();
            startActivity(new Intent(this, ManagerActivity.class));
        }
    }

    @Override
    public void ManagerCardLoginCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void ManagerCardLoginCallbackFinish() {
        hideLoading(null);
    }

    /**
     * Shared entry for every authorization failure: updates the device and error labels, shows the
     * dialog if hidden (which triggers an immediate attempt) and always restarts the retry
     * countdown.
     */
    public void showAuthPop(String errorStr) {
        if(tv_auth_machine!=null){
            tv_auth_machine.setText(String.format(getResources().getString(R.string.auth_machine_num),deviceID));
        }
        // An empty message leaves the previous error text in place.
        if(!"".equals(errorStr)){
            if(tv_auth_error!=null) {
                tv_auth_error.setText(errorStr);
            }
        }
        // The try button only displays the countdown; taps are disabled because retries come from
        // the timer.
        btn_auth_try.setClickable(false);
        if(!authPop.isShowing()){
            authPop.show();
        }
        // Starting the countdown again cancels its earlier run, so repeated failures never leave
        // two countdowns running.
        authTimer.start();
    }

    /**
     * Builds the non-cancelable authorization dialog; its show listener starts an attempt and its
     * dismiss listener starts the inventory load.
     */
    public void initAuthPop(){
        LayoutInflater layoutInflater=(LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View auth_view=layoutInflater.inflate(R.layout.pop_auth,null);

        btn_auth_try=auth_view.findViewById(R.id.btn_try);
        tv_auth_machine=auth_view.findViewById(R.id.tv_machine);

        ProgressBar pb_loadingdata=auth_view.findViewById(R.id.pb_loadingdata);
        // A long press on the progress bar opens the password dialog, the only way to reach
        // ManagerActivity while this dialog blocks the screen.
        pb_loadingdata.setOnLongClickListener(v -> {
            backDoorPop.show();
            return false;
        });

        tv_auth_error=auth_view.findViewById(R.id.tv_error);
        authPop=new MaterialDialog.Builder(this)
                .customView(auth_view,false)
                .build();
        authPop.setCancelable(false);

        // Dismissal is the success path, so the retry countdown stops and the inventory is
        // requested; onDestroy clears this listener first so teardown sends no request.
        authPop.setOnDismissListener(dialog -> {
            authTimer.cancel();
            mvpPresenter.GetIdleRoadType(Constant.MachineGuid);
        });

        authPop.setOnShowListener(dialog -> machineAuth());
    }

    /**
     * Builds the card-login dialog, whose show and dismiss listeners tie the countdown and the
     * card reader port to its visibility.
     */
    public void initCardPop(){
        LayoutInflater layoutInflater=(LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View card_view=layoutInflater.inflate(R.layout.pop_card,null);
        ll_back=card_view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this::click);
        timer_txt=card_view.findViewById(R.id.tv_card_timer);
        cardPop=new MaterialDialog.Builder(this)
                .customView(card_view,false)
                .build();
        cardPop.setCancelable(false);
        WindowManager.LayoutParams params=cardPop.getWindow().getAttributes();
        params.width= Variable.WIDTH-100;
        // Integer division happens first, so the height is slightly under half the screen when
        // HEIGHT is not a multiple of 6: 1000/6*3 = 166*3 = 498.
        params.height= Variable.HEIGHT/6*3;
        cardPop.getWindow().setAttributes(params);
        // Closing the port on dismiss stops card reads from starting logins once the dialog is
        // gone.
        cardPop.setOnDismissListener(dialog -> {
            cardTimer.cancel();
            closeSerialPort();
        });
        cardPop.setOnShowListener(dialog -> {
            cardTimer.start();
            initSerialPort();
        });
    }

    /**
     * Builds the password dialog; its countdown runs only while it is visible.
     */
    public void initBackDoorPop(){
        LayoutInflater layoutInflater=(LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View back_view=layoutInflater.inflate(R.layout.pop_back_door,null);
        ll_back_door=back_view.findViewById(R.id.ll_back_door_back);
        ll_back_door.setOnClickListener(this::click);
        tv_back_door=back_view.findViewById(R.id.tv_back_door_timer);
        et_back_door=back_view.findViewById(R.id.et_back_door);
        btn_back_door=back_view.findViewById(R.id.btn_back_door);
        btn_back_door.setOnClickListener(this::click);
        backDoorPop=new MaterialDialog.Builder(this)
                .customView(back_view,false)
                .build();
        backDoorPop.setCancelable(false);
        WindowManager.LayoutParams params=backDoorPop.getWindow().getAttributes();
        params.width= Variable.WIDTH-100;
        params.height= Variable.HEIGHT/6*3;
        backDoorPop.getWindow().setAttributes(params);
        backDoorPop.setOnDismissListener(dialog -> backDoorTimer.cancel());
        backDoorPop.setOnShowListener(dialog -> backDoorTimer.start());
    }

    /**
     * Publishes a handler on the calling thread's looper through Constant.globalHandler; other
     * code posts WHAT_APP_UPDATE to it to start an update check.
     */
    private void RegisterHandler() {
        Constant.globalHandler=new Handler(Looper.myLooper())
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==Constant.WHAT_APP_UPDATE){
                    mvpPresenter.CheckUpdate(Constant.AppCode,AppUtils.getAppVersionName());
                }
            }
        };
    }

    /**
     * Called after each inventory load; the registration check keeps the network listener from
     * being added twice, and the service is started or stopped to match the server's TCP flag.
     */
    private void StartListenerSocket(){
        if(!NetworkUtils.isRegisteredNetworkStatusChangedListener(networkStatusChangedListener)){
            NetworkUtils.registerNetworkStatusChangedListener(networkStatusChangedListener);
        }

        LogCat.e("StartListenerSocket");
        LogCat.e("IsEnableTCP->" + Constant.IsEnableTCP);

        if(ServiceUtils.isServiceRunning(WebSocketService.class)){
            LogCat.e("服务正在运行");
        }else{
            LogCat.e("服务不在运行");
        }

        if(Constant.IsEnableTCP){
            ServiceUtils.startService(WebSocketService.class);
        }else{
            ServiceUtils.stopService(WebSocketService.class);
        }
    }

    /**
     * Handles the update check: when the server reports that this is not the latest version, a
     * blocking progress dialog opens and the package is downloaded, and otherwise Constant.HOST is
     * reset to APIHOST.
     */
    @Override
    public void CheckUpdateCallback(BaseEntity<UpdateEntity> result) {
        if(result.getD().getData()!=null){
            if(!result.getD().getData().getLast()){
                updateDialog = new MaterialDialog.Builder(Index_Activity.this)
                        .title("提示")
                        .cancelable(false)
                        .progress(false, 100)
                        .build();
                updateDialog.show();
                updateDialog.setContent("程序正在升级..." + "v" + result.getD().getData().getVer());
                // The socket service is stopped before downloading; nothing in this class restarts
                // it if the update fails.
                ServiceUtils.stopService(WebSocketService.class);
                // The file is named from the package name and the new version, for example a
                // version 2.1 gives packageName_2.1.apk.
                String name = AppUtils.getAppPackageName() + "_" + result.getD().getData().getVer() + ".apk";
                mvpPresenter.DownloadApk(getApplicationContext(), result.getD().getData().getFileOSS(), name);
            }else{
                Constant.HOST=Constant.APIHOST;
                ToastUtils.showLong("无版本更新。");
            }
        }else{
            Constant.HOST=Constant.APIHOST;
        }
    }

    /**
     * Download progress from the presenter drives the bar of the dialog made in
     * CheckUpdateCallback, whose maximum is 100.
     */
    @Override
    public void DownloadProgress(int progress) {
        updateDialog.setProgress(progress);
    }

    @Override
    public void DownloadProgressFail(String msg) {
        showTip(msg, false);
        updateDialog.dismiss();
    }

    /**
     * Installs the downloaded package only when the file exists and its signing certificates equal
     * those of the running app; anything else closes the progress dialog with an error tip.
     */
    @Override
    public void InstallApk(File file) {
        if (file != null && hasOwnSignature(file)) {
            SuCommand suCommand = new SuCommand();
            runOnUiThread(()->{
                LogCat.e(file.getAbsolutePath());
                // Runs a root package install that replaces the current app; only a nonzero exit
                // status is reported, and on success the dialog stays open.
                if (suCommand.execRootCmdSilent("pm install -r " + file.getAbsolutePath()) != 0) {
                    showTip("升级失败", false);
                    updateDialog.dismiss();
                }
            });
        } else {
            showTip("升级文件异常", false);
            updateDialog.dismiss();
        }
    }

    /**
     * Compares the certificates read from the archive with those of the installed package, in
     * order; an archive that cannot be parsed or carries no certificates gives false, as does any
     * exception.
     */
    @SuppressWarnings("deprecation")
    private boolean hasOwnSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            LogCat.e("hasOwnSignature->" + e.getMessage());
            return false;
        }
    }

    /**
     * Reacts to connectivity changes after StartListenerSocket registers it; onDestroy unregisters
     * it.
     */
    private NetworkUtils.OnNetworkStatusChangedListener networkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onDisconnected() {
            LogCat.e("OnNetworkStatusChangedListener->网络已断开");
            LogCat.e("isConnected->"+NetworkUtils.isConnected());
            // Stops periodic reloads while offline; the next successful authorization and
            // inventory load start them again.
            RefreshInventoryTimer.cancel();
            runOnUiThread(()->{
                try {
                    // Closes every other screen and returns to authorization, so a dropped
                    // connection always ends in the blocking dialog on this screen.
                    ActivityUtils.finishOtherActivities(Index_Activity.class);
                    showAuthPop("无网络连接!");
                }catch (Exception e){
                    LogCat.e("onDisconnected->"+e.getMessage());
                }
            });
        }

        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            LogCat.e("OnNetworkStatusChangedListener->网络已连接");
            LogCat.e("isConnected->"+NetworkUtils.isConnected());
            // Reconnecting resets the offline count, so the reboot limit only counts failures
            // since the last connection.
            Constant.DisConnectCount=0;
        }
    };

    /**
     * Keeps the clock label current: each tick writes the short local time, and the timer restarts
     * itself every 60 seconds so it runs until onDestroy cancels it.
     */
    private CountDownTimer AutoTimeTimer = new CountDownTimer(60000,Constant.CountDownInterval) {
        @SuppressLint("SetTextI18n")
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            if(tv_now_time!=null){
                tv_now_time.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(System.currentTimeMillis()));
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if(AutoTimeTimer!=null){
                AutoTimeTimer.start();
            }
        }
    };

    /**
     * Cancels every timer so none fires into a destroyed activity, including the self-restarting
     * clock timer.
     */
    @Override
    protected void onDestroy() {
        if(authTimer!=null){
            authTimer.cancel();
        }

        if(cardTimer!=null){
            cardTimer.cancel();
        }

        if(RefreshInventoryTimer!=null){
            RefreshInventoryTimer.cancel();
        }

        if(AutoTimeTimer!=null){
            AutoTimeTimer.cancel();
        }

        if(backDoorTimer!=null){
            backDoorTimer.cancel();
        }

        // Dismiss listeners are removed before dismissing so teardown neither requests inventory
        // nor runs the card dialog's cleanup again.
        if(authPop!=null){
            authPop.setOnDismissListener(null);
            authPop.dismiss();
        }
        if(cardPop!=null){
            cardPop.setOnDismissListener(null);
            cardPop.dismiss();
        }

        if(backDoorPop!=null){
            backDoorPop.setOnDismissListener(null);
            backDoorPop.dismiss();
        }
        // Unregistering here matches the registration in StartListenerSocket, so disconnects after
        // this screen is gone do not reopen the authorization dialog.
        NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusChangedListener);
        super.onDestroy();
    }
}
