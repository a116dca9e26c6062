/*
 * Runs the manager screen: a page countdown closes it unless the user acts, and its buttons open
 * the inventory or debug screens, check for an app update, exit the app, or open an emergency-door
 * dialog. The emergency flow starts at the phone entry in the dialog, calls PreEmergencyOpen and
 * then DoEmergencyOpen on the presenter, and ends with a serial-port command whose hardware reply
 * decides success. The update flow goes from CheckUpdate through an optional DownloadApk with
 * progress callbacks to InstallApk, which checks the package signer and runs pm install through a
 * root shell. The two countdowns share state: while the dialog is shown, the page timer is paused
 * and the dialog's own timer runs, and dismissing the dialog reverses this.
 */
package cn.zendelio.pc.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android_serialport_api.Commands;
import android_serialport_api.SerialPortUtils;
import android_serialport_api.SerialResultUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.UpdateEntity;
import cn.zendelio.pc.entity.request.QDoEmergencyOpen;
import cn.zendelio.pc.entity.response.MDoEmergencyOpen;
import cn.zendelio.pc.entity.response.MPreEmergencyOpen;
import cn.zendelio.pc.mvp.presenter.ManagerPresenter;
import cn.zendelio.pc.mvp.view.ManagerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import utils.Constant;
import utils.LogCat;
import utils.SuCommand;
import utils.Variable;
import utils.WebSocketHelper.WebSocketService;

/**
 * The presenter is created in createPresenter and used through mvpPresenter, and its results come
 * back through the ManagerView callbacks below.
 */
public class ManagerActivity extends BaseActivity<ManagerPresenter> implements ManagerView {


    @BindView(R.id.tv_manager_title)
    TextView tv_manager_title;
    @BindView(R.id.ll_manager_back)
    LinearLayout ll_manager_back;
    @BindView(R.id.tv_manager_timer)
    TextView tv_manager_timer;
    @BindView(R.id.btn_manager_organize_inventory)
    Button btn_open_box;//取物权限
    @BindView(R.id.btn_manager_emergency_door)
    Button btn_manager_emergency_door;//紧急开门
    @BindView(R.id.btn_manager_update)
    Button btn_manager_update;//检测新版
    @BindView(R.id.btn_manager_debug)
    Button btn_manager_debug;//调试
    @BindView(R.id.btn_manager_exit_sys)
    Button btn_manager_exit_sys;//退出系统

    //进度条
    @BindView(R.id.updateProgress)
    ProgressBar updateProgress;

    /**
     * Machine serial port, fetched once in initPort. It stays null when no instance was available,
     * which DoEmergencyOpenCallback and onDestroy both check.
     */
    private SerialPortUtils serialPortUtils;

    @Override
    protected ManagerPresenter createPresenter() {
        return new ManagerPresenter(this);
    }

    @Override
    protected void initViewAndEvent() {
        // page_timer is a field initializer, so it already exists here. The dialog views used by
        // onclick and emer_timer stay null until initEmergencyDoorPop runs.
        page_timer.start();
        initPort();
        initEmergencyDoorPop();
        tv_manager_title.setText(String.format(StringUtils.getString(R.string.tv_manager_title), AppUtils.getAppVersionName()));
    }

    /**
     * Whole-page countdown. Each tick shows the remaining whole seconds, so 45900 ms left shows 45
     * because of integer division, and finishing closes the activity.
     */
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_manager_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };

    /**
     * Countdown for the emergency dialog only. It starts when the dialog shows and is cancelled on
     * dismiss, so its onFinish closes a dialog left idle. tv_emergency_door_timer is assigned in
     * initEmergencyDoorPop.
     */
    private CountDownTimer emer_timer = new CountDownTimer(Constant.MillIsInFuture60, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_emergency_door_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            emergencyDoorPop.dismiss();
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_manager;
    }

    @Override
    protected void initData() {

    }

    /**
     * Views of the emergency dialog, looked up by hand in initEmergencyDoorPop because they live
     * in the inflated dialog layout, not in the activity layout.
     */
    private LinearLayout ll_emergency_door_back;
    private Button btn_emergency_door_submit;
    private TextView tv_emergency_door_timer;
    private MaterialDialog emergencyDoorPop;
    private EditText et_emergency_door_phone;

    /**
     * Single dispatcher for the annotated activity views and for the two dialog views wired in
     * initEmergencyDoorPop. ll_emergency_door_back and btn_emergency_door_submit reach this switch
     * only through those listeners, and IDs with no case do nothing.
     */
    @OnClick({R.id.ll_manager_back, R.id.btn_manager_organize_inventory, R.id.btn_manager_emergency_door, R.id.btn_manager_exit_sys, R.id.btn_manager_update, R.id.btn_manager_debug, R.id.tv_backDoor, R.id.tv_manager_title})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.ll_manager_back:
                //返回主页
                finish();
                break;
            case R.id.btn_manager_organize_inventory:
                //取物权限
                startActivity(new Intent(this, InventoryActivity.class));
                break;
            case R.id.btn_manager_emergency_door:
                //紧急开门
                emergencyDoorPop.show();
                break;
            case R.id.ll_emergency_door_back:
                //返回上页面
                emergencyDoorPop.dismiss();
                break;
            case R.id.btn_emergency_door_submit:
                //紧急开门
                emergencyDoor();
                break;
            case R.id.btn_manager_exit_sys:
                //退出系统
                final MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("是否退出应用？")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive((materialDialog, dialogAction) -> {
                            try {
                                //退出系统
                                showNavigation();
                                ServiceUtils.stopService(WebSocketService.class);
                                AppUtils.exitApp();
                            } catch (Exception e) {
                                LogCat.e(e.getMessage());
                            }
                        })
                        .build();
                dialog.setOnShowListener(dialogInterface -> page_timer.resume());
                dialog.setOnDismissListener(dialogInterface -> page_timer.start());
                dialog.show();
                break;
            case R.id.btn_manager_update:
                //检测新版
                mvpPresenter.CheckUpdate("CSMROPC", AppUtils.getAppVersionName());
                break;
            case R.id.btn_manager_debug:
                //调试
                startActivity(new Intent(this, DebugActivity.class));
                break;
        }
    }

    /**
     * Phone number saved by emergencyDoor, because PreEmergencyOpenCallback runs later and copies
     * it into the open request.
     */
    private String phone;

    /**
     * 紧急开门
     */
    public void emergencyDoor() {
        phone = et_emergency_door_phone.getText().toString();
        // Only null or zero-length text is rejected; any other text, spaces included, goes to the
        // presenter unchanged.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("请输入手机号");
            return;
        }
        mvpPresenter.PreEmergencyOpen(phone);
    }

    public void initEmergencyDoorPop() {
        // Inflated with a null parent; the result becomes the dialog's custom view.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_emergency_door, null);
        ll_emergency_door_back = view.findViewById(R.id.ll_emergency_door_back);
        ll_emergency_door_back.setOnClickListener(this::onclick);
        btn_emergency_door_submit = view.findViewById(R.id.btn_emergency_door_submit);
        btn_emergency_door_submit.setOnClickListener(this::onclick);
        tv_emergency_door_timer = view.findViewById(R.id.tv_emergency_door_timer);
        et_emergency_door_phone = view.findViewById(R.id.et_emergency_door_phone);
        emergencyDoorPop = new MaterialDialog.Builder(this).customView(view, false).build();
        // Back key and outside touches cannot close it, so it closes through the back view,
        // emer_timer finishing, or a successful open.
        emergencyDoorPop.setCancelable(false);
        WindowManager.LayoutParams params = emergencyDoorPop.getWindow().getAttributes();
        // Width is the screen width minus 88. For height the division runs first, so a HEIGHT of
        // 1003 gives 1003/5 = 200, times 3 = 600, slightly under three fifths.
        params.width = Variable.WIDTH - 88;
        params.height = Variable.HEIGHT / 5 * 3;
        emergencyDoorPop.getWindow().setAttributes(params);
        // While the dialog is up the page countdown is frozen so the page cannot close beneath it.
        // Dismissing resumes the page countdown, stops the dialog countdown and hides any soft
        // keyboard left open by the phone field.
        emergencyDoorPop.setOnShowListener(dialogInterface -> {
            page_timer.pause();
            emer_timer.start();
        });
        emergencyDoorPop.setOnDismissListener(dialogInterface -> {
            page_timer.resume();
            emer_timer.cancel();
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.toggleSoftInput();
            }
        });
    }

    @Override
    public void CheckUpdateCallback(BaseEntity<UpdateEntity> result) {
        // A null getData() means no version info. Otherwise getLast() true means the running
        // version is current. Every path that does not download sets Constant.HOST back to
        // Constant.APIHOST, including Cancel in the dialog.
        if (result.getD().getData() != null) {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("发现新版本，是否更新？v" + result.getD().getData().getVer() + " \n" + result.getD().getData().getUpdateContent())
                    .positiveText("确认")
                    .negativeText("取消")
                    .onPositive((materialDialog, dialogAction) -> {
                        //检查和更新APP
                        showLoading("正在下载安装包...");
                        updateProgress.setVisibility(View.VISIBLE);
                        //设置应用更新名称
                        String destFileName = AppUtils.getAppPackageName() + "_" + result.getD().getData().getVer() + ".apk";
                        //下载apk文件
                        mvpPresenter.DownloadApk(getApplicationContext(), result.getD().getData().getFileOSS(), destFileName);
                    })
                    .onNegative((materialDialog, dialogAction) -> {
                        Constant.HOST = Constant.APIHOST;
                    })
                    .build();
            dialog.setOnShowListener(dialogInterface -> page_timer.resume());
            dialog.setOnDismissListener(dialogInterface -> page_timer.pause());
            if (!result.getD().getData().getLast()) {
                dialog.show();
            } else {
                Constant.HOST = Constant.APIHOST;
                ToastUtils.showLong("无版本更新。");
            }
        } else {
            Constant.HOST = Constant.APIHOST;
            ToastUtils.showLong("无版本号。");
        }
    }

    @Override
    public void DownloadProgress(int progress) {
        // Progress may be reported off the main thread, so view changes are posted to it. At 100
        // the bar is hidden and the value is still set.
        runOnUiThread(() -> {
            if (progress == 100) {
                updateProgress.setVisibility(View.GONE);
            }
            updateProgress.setProgress(progress);
        });
    }

    @Override
    public void DownloadProgressFail(String msg) {
        runOnUiThread(() -> {
            updateProgress.setVisibility(View.GONE);
            showTip(msg, false);
        });
    }

    @Override
    public void InstallApk(File fileName) {
        // A null file ends with an error tip. Otherwise the APK must have the installed app's
        // signer before any shell command runs.
        if (fileName != null) {
            if (!hasSameSigner(fileName)) {
                showTip("更新文件异常", false);
                hideLoading(null);
                return;
            }
            SuCommand suCommand = new SuCommand();
            showLoading("正在更新安装包...");
            runOnUiThread(() -> {
                LogCat.e(fileName.getAbsolutePath());
                // Wraps the path in single quotes and rewrites each embedded quote as '\'' (close,
                // escaped quote, reopen). A path such as /d/a'b.apk becomes '/d/a'\''b.apk' and
                // stays one shell argument.
                String quotedPath = "'" + fileName.getAbsolutePath().replace("'", "'\\''") + "'";
                // Any non-zero exit code is shown as failure. On zero the loading view is left
                // showing.
                if (suCommand.execRootCmdSilent("pm install -r " + quotedPath) != 0) {
                    showTip("更新失败", false);
                    hideLoading(null);
                }
            });
        } else {
            showTip("更新文件异常", false);
        }
    }

    /**
     * True only when the archive parses, carries at least one signature, has this app's package
     * name, and has the same signature set as the installed app. Sets ignore order and duplicates:
     * installed {A,B} against archive {B,A} matches, while archive {A} does not. Any exception
     * counts as no match.
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            LogCat.e(e.getMessage());
            return false;
        }
    }

    @Override
    public void PreEmergencyOpenCallback(BaseEntity<MPreEmergencyOpen> result) {
        // Only a successful pre-check continues; otherwise nothing further happens here.
        if (result.getData().isIsSuccess()) {
            //成功 提交开门
            QDoEmergencyOpen qDoEmergencyOpen = new QDoEmergencyOpen();
            qDoEmergencyOpen.setCellID(result.getData().getCellID());
            qDoEmergencyOpen.setCardNo(Constant.CardNO);
            qDoEmergencyOpen.setMachineGuid(Constant.MachineGuid);
            qDoEmergencyOpen.setPickGUID(result.getData().getPickGUID());
            qDoEmergencyOpen.setPhoneNo(phone);
            mvpPresenter.DoEmergencyOpen(qDoEmergencyOpen);
        }
    }

    @Override
    public void PreEmergencyOpenCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void DoEmergencyOpenCallback(BaseEntity<MDoEmergencyOpen> result) {
        if (result.getData().isIsSuccess()) {
            // Without a serial port the approved open cannot reach the hardware, so it is reported
            // as a failure.
            if (serialPortUtils == null) {
                showTip("开门失败，请联系管理员", false);
                return;
            }
            //发送开门中 等待硬件返回是否成功。
            serialPortUtils.setOnMachineDataReceiveListener(response -> runOnUiThread(() -> {
                if (SerialResultUtil.handleResult(response).isSuccess()) {
                    et_emergency_door_phone.setText("");
                    showTip("开门成功", true, () -> emergencyDoorPop.dismiss());
                } else {
                    showTip("开门失败，请联系管理员", false);
                }
            })).sendSerialPort(Commands.getCommand(result.getData().getRealCode()));

        } else {
            //发送开门指令失败
            showTip(result.getMsg(), false);
        }
    }

    @Override
    public void DoEmergencyOpenCallbackFail(String msg) {
        showTip(msg, false);
    }

    public void initPort() {
        // getMachineInstance may return null. The field then stays null and the emergency path
        // reports failure instead of sending.
        serialPortUtils = SerialPortUtils.getMachineInstance();
        if (serialPortUtils == null) {
            showTip("串口初始化失败，请联系管理员", false);
        }
    }

    @Override
    protected void onResume() {
        // The page countdown follows the activity's visibility: it is resumed here and paused in
        // onPause.
        super.onResume();
        page_timer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        page_timer.pause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the page countdown and closes the machine serial port if one was obtained.
        super.onDestroy();
        if (page_timer != null)
            page_timer.cancel();
        if (serialPortUtils != null)
            serialPortUtils.closeSpringMachineSerialPort();
    }
}
