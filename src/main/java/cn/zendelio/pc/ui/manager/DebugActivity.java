/*
 * Service screen for a vending cabinet: it sends hand-built hex commands over the machine serial
 * port and reports the replies as toasts or on-screen text. It starts by asking the presenter for
 * the machine's road list. Once that succeeds, it opens the machine and card-reader ports, builds
 * the open-all dialog and stores the roads. Until then, the machine port field stays null, which
 * onclick guards against. A page countdown closes the screen when it runs out, and it is paused
 * while the screen is hidden or the open-all sweep is showing.
 */
package cn.zendelio.pc.ui.manager;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import android_serialport_api.ChangeTool;
import android_serialport_api.Commands;
import android_serialport_api.SerialPortUtils;
import android_serialport_api.SerialResultUtil;
import android_serialport_api.ShipmentResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.response.MGetMachineRoad;
import cn.zendelio.pc.mvp.presenter.DebugPresenter;
import cn.zendelio.pc.mvp.view.DebugView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import utils.Constant;
import utils.LogCat;
import utils.Variable;

public class DebugActivity extends BaseActivity<DebugPresenter> implements DebugView {

    @BindView(R.id.tv_device_info)
    TextView tv_device_info;
    @BindView(R.id.ll_debug_back)
    LinearLayout ll_debug_back;
    @BindView(R.id.tv_debug_timer)
    TextView tv_debug_timer;
    @BindView(R.id.btn_open_all_door)
    Button btn_open_all_door;

    @BindView(R.id.et_original_Add)
    EditText et_original_Add;
    @BindView(R.id.et_target_Add)
    EditText et_target_Add;
    @BindView(R.id.btn_changeAdd2_0)
    Button btn_changeAdd2_0;
    @BindView(R.id.btn_open_control_door)
    Button btn_open_control_door;

    @BindView(R.id.btn_changeAdd2_1)
    Button btn_changeAdd2_1;


    @BindView(R.id.btn_Lattice)
    Button btn_Lattice;
    @BindView(R.id.tv_debug_card_no)
    TextView tv_debug_card_no;

    @BindView(R.id.et_device_test1)
    EditText et_device_test1;
    @BindView(R.id.et_device_test2)
    EditText et_device_test2;
    @BindView(R.id.et_device_test3)
    EditText et_device_test3;

    @BindView(R.id.btn_spiral)
    Button btn_spiral;
    @BindView(R.id.btn_open_all_door_view_old)
    Button btn_open_all_door_view_old;
    @BindView(R.id.btn_open_all_door_view_new)
    Button btn_open_all_door_view_new;

    @BindView(R.id.et_device_info)
    EditText et_device_info;
    @BindView(R.id.btn_device_info)
    Button btn_driver_info;

    /**
     * Machine port shared by every command here. Each action installs its own reply handler just
     * before sending, so a reply goes to whichever handler was set last.
     */
    private SerialPortUtils serialPortUtils;
    /**
     * Card-reader port, used only to show the number of a swiped card.
     */
    private SerialPortUtils cardUtils;
    private MaterialDialog changeDialog, openAllPop;

    /**
     * The four views below live in the open-all dialog's inflated layout rather than the activity
     * layout, so they are assigned in initOpenAllPop and are null before it runs.
     */
    private ScrollView sl_shop_data;
    private TextView tv_shop_data;
    private ProgressBar pb_shop_loading;
    private ImageView closeTip;
    /**
     * Inactivity countdown started in initViewAndEvent, paused by onPause and the open-all dialog,
     * and resumed by onResume and that dialog's dismiss.
     */
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            // Shows whole seconds left by integer division, so 45300 ms remaining displays as 45.
            tv_debug_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Running out closes the screen.
            finish();
        }
    };

    /**
     * Replaced by the presenter's data on success, and read by openAll by position through
     * roadIndex.
     */
    private List<MGetMachineRoad> roads = new ArrayList<>();


    @Override
    protected void initViewAndEvent() {
        // The roads request also gates port setup, because GetMachineRoadCallback is where the
        // ports are opened.
        showLoading("正在获取货道...");
        mvpPresenter.GetMachineRoad();
        page_timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the open-all dialog is showing, the timer is left paused so a long sweep does not
        // close the screen.
        if (page_timer != null && (openAllPop == null || !openAllPop.isShowing())) page_timer.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused rather than cancelled, so onResume continues from the time that was left.
        if (page_timer != null) page_timer.pause();
    }

    private enum CabinetType {
        Spiral, Lattice
    }


    @Override
    protected DebugPresenter createPresenter() {
        return new DebugPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_debug;
    }

    @Override
    protected void initData() {

    }

    /**
     * 修改地址
     */
    public void changeAdd(int code) {
        // Both addresses are taken as typed and pasted into the command string unchanged, so any
        // padding must already be in the field text.
        String oldAdd = et_original_Add.getText().toString();
        String newAdd = et_target_Add.getText().toString();

        if ("".equals(oldAdd)) {
            ToastUtils.showLong("请输入源地址。");
            return;
        } else {
            if ("".equals(newAdd)) {
                ToastUtils.showLong("请输入目标地址。");
                return;
            }
        }
        // Nothing is sent until the user confirms in this dialog.
        changeDialog = new MaterialDialog.Builder(this)
                .title("提示")
                .content("是否将驱动板的地址：" + oldAdd + " 更改为：" + newAdd)
                .positiveText("确认")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    String command;
                    // Code 20 and code 21 use different frame layouts. For example, with source 1
                    // and target 2, code 20 gives FF0801C002, and code 21 gives FF0A01C2000102.
                    // Each is then followed by the CRC and FE.
                    if (code == 20) {
                        command = "FF080" + oldAdd + "C00" + newAdd;
                    } else {
                        command = "FF0A0" + oldAdd + "C200010" + newAdd;
                    }
                    // The CRC is computed over everything before it, and the frame is then closed
                    // with FE.
                    command += ChangeTool.getCrc(command) + "FE";
                    // Spaces are stripped and letters uppercased so lowercase or spaced input
                    // still forms the same frame as the CRC was built on.
                    String result = command.replace(" ", "").toUpperCase();
                    // The reply handler is installed before sending so it receives this command's
                    // answer. The handler passes the same code along so the reply is checked
                    // against the matching frame layout.
                    serialPortUtils
                            .setOnMachineDataReceiveListener(hex -> {
                                LogUtils.e(hex);
                                hex2ErrorMsg(code, hex);
                            })
                            .sendSerialPort(result);
                }).build();
        changeDialog.show();
    }

    /**
     * Judges the reply by its hex length alone and, for error frames, by the two characters at
     * positions 8 and 9 (the fifth byte), mapping them to a message.
     */
    public void hex2ErrorMsg(int code, String hex) {
        LogCat.e(hex);
        if (code == 21) {
            // For code 21, a reply of 18 or 20 hex characters counts as success. A 12-character
            // reply is an error frame whose fifth byte is decoded. Any other length is a generic
            // failure.
            if (hex.length() == 18 || hex.length() == 20) {
                ToastUtils.showLong("地址写入成功，请重新拔插柜子电源。");
                LogCat.e("地址写入成功");
                return;
            } else {
                if (hex.length() != 12) {
                    LogCat.e("地址写入失败");
                    ToastUtils.showLong("地址写入失败");
                } else {
                    // Codes A0 to A5 are shown as protocol errors and C0 to C2 as board faults;
                    // unknown codes fall back to the generic failure text.
                    switch (hex.substring(8, 10)) {
                        case "A0":
                            ToastUtils.showLong("字节码与发出的字节数不相符");
                            break;
                        case "A1":
                            ToastUtils.showLong("CRC错误");
                            break;
                        case "A2":
                            ToastUtils.showLong("货道超出范围");
                            break;
                        case "A3":
                            ToastUtils.showLong("没有对应的功能码");
                            break;
                        case "A4":
                            ToastUtils.showLong("没有对应的模式");
                            break;
                        case "A5":
                            ToastUtils.showLong("起始码或停止码错误");
                            break;
                        case "C0":
                            ToastUtils.showLong("温度读取失败");
                            break;
                        case "C1":
                            ToastUtils.showLong("温度超出范围");
                            break;
                        case "C2":
                            ToastUtils.showLong("电流过流、过载保护");
                            break;
                        default:
                            ToastUtils.showLong("地址写入失败");
                    }
                    LogCat.e("地址写入失败");
                }
            }
        } else {
            // For code 20, only lengths 16 and 14 count as success, and every other reply is
            // decoded as an error frame.
            if (hex.length() == 16 || hex.length() == 14) {
                ToastUtils.showLong("地址写入成功");
                LogCat.e("地址写入成功");
                return;
            } else {
                switch (hex.substring(8, 10)) {
                    case "A0":
                        ToastUtils.showLong("字节码与发出的字节数不相符");
                        break;
                    case "A1":
                        ToastUtils.showLong("CRC错误");
                        break;
                    case "A2":
                        ToastUtils.showLong("货道超出范围");
                        break;
                    case "A3":
                        ToastUtils.showLong("没有对应的功能码");
                        break;
                    case "A4":
                        ToastUtils.showLong("没有对应的模式");
                        break;
                    case "A5":
                        ToastUtils.showLong("起始码或停止码错误");
                        break;
                    case "C0":
                        ToastUtils.showLong("温度读取失败");
                        break;
                    case "C1":
                        ToastUtils.showLong("温度超出范围");
                        break;
                    case "C2":
                        ToastUtils.showLong("电流过流、过载保护");
                        break;
                    default:
                        ToastUtils.showLong("地址写入失败");
                }
                LogCat.e("地址写入失败");
            }
        }
    }


    /**
     * 测试出货
     */
    public void testDevice(CabinetType cabinetType) {
        // Address, row and column are inserted as typed, each after a literal 0, so a single digit
        // per field fills one byte.
        String add = et_device_test1.getText().toString();
        String pix = et_device_test2.getText().toString();
        String index = et_device_test3.getText().toString();

        String command;
        if ("".equals(add)) {
            ToastUtils.showLong("请输入地址。");
            return;
        } else {
            if ("".equals(pix)) {
                ToastUtils.showLong("请输入行。");
                return;
            } else {
                if ("".equals(index)) {
                    ToastUtils.showLong("请输入列。");
                    return;
                }
            }
        }
        // With address 1, row 2 and column 3, Spiral builds FF0C01A30B02030100 and Lattice builds
        // FF0A01A20B0203. The CRC and FE are then appended to either one.
        switch (cabinetType) {
            case Spiral:
                command = "FF0C0" + add + "A30B0" + pix + "0" + index + "0100";
                command += ChangeTool.getCrc(command) + "FE";
                // The reply only goes through the shared listener field, which logs it and shows
                // nothing on screen.
                serialPortUtils
                        .setOnMachineDataReceiveListener(listener)
                        .sendSerialPort(command);
                break;
            case Lattice:
                command = "FF0A0" + add + "A20B0" + pix + "0" + index;
                command += ChangeTool.getCrc(command) + "FE";
                serialPortUtils
                        .setOnMachineDataReceiveListener(listener)
                        .sendSerialPort(command);
                break;
        }
    }

    /**
     * 显示驱动板信息
     */
    public void showDriverBoardInfo() {
        String add = et_device_info.getText().toString();
        if ("".equals(add)) {
            ToastUtils.showLong("请输入地址。");
            return;
        }
        // The reply hex is turned into text by ChangeTool.fromHexString and shown on the main
        // thread, since the port callback is not assumed to run there.
        serialPortUtils.
                setOnMachineDataReceiveListener(hex -> {
                    String s = ChangeTool.fromHexString(hex);
                    runOnUiThread(() -> tv_device_info.setText(s));
                    LogCat.d(hex);
                    LogCat.d(s);
                })
                .sendSerialPort(Commands.getDeviceBoardInfo(add));
    }


    @OnClick({
            R.id.ll_debug_back,
            R.id.btn_open_all_door,
            R.id.btn_open_control_door,
            R.id.btn_changeAdd2_0,
            R.id.btn_changeAdd2_1,
            R.id.btn_Lattice,
            R.id.btn_spiral,
            R.id.btn_open_all_door_view_old,
            R.id.btn_open_all_door_view_new,
            R.id.btn_device_info
    })
    public void onclick(View view) {
        // Every button but back and the two grid pages drives the machine port, which is null when
        // the roads request failed or the port did not open.
        if (serialPortUtils == null && view.getId() != R.id.ll_debug_back
                && view.getId() != R.id.btn_open_all_door_view_old && view.getId() != R.id.btn_open_all_door_view_new) {
            ToastUtils.showLong("串口初始化失败，请检查.");
            return;
        }
        // closeTip is not in the annotation list. It reaches this method through the listener set
        // in initOpenAllPop.
        switch (view.getId()) {
            case R.id.ll_debug_back:
                finish();
                break;
            case R.id.btn_open_all_door:
                // Showing the dialog fires its show listener, which pauses the timer and starts
                // the sweep.
                openAllPop.show();
                break;
            case R.id.btn_open_control_door:
                openControl();
                break;
            case R.id.btn_changeAdd2_0:
                changeAdd(20);
                break;
            case R.id.btn_changeAdd2_1:
                changeAdd(21);
                break;
            case R.id.btn_Lattice:
                testDevice(CabinetType.Lattice);
                break;
            case R.id.btn_spiral:
                testDevice(CabinetType.Spiral);
                break;
            case R.id.btn_open_all_door_view_old:
                startActivity(new Intent(this, OpenDoorOldActivity.class));
                break;
            case R.id.btn_open_all_door_view_new:
                startActivity(new Intent(this, OpenDoorNewActivity.class));
                break;
            case R.id.btn_device_info:
                showDriverBoardInfo();
                break;
            case R.id.closeTip:
                openAllPop.dismiss();
        }
    }

    /**
     * 滚动条滚动到底部
     */
    public void scrollToBottom(final ScrollView scrollView, final View inner) {
        // Posting defers the measurement until after the current message, giving the appended text
        // a chance to be laid out first.
        new Handler().post(() -> {
            // Clamped at zero when the text is shorter than the viewport. For example, content 300
            // high in a 500 viewport gives -200, which becomes 0.
            int offset = inner.getMeasuredHeight() - scrollView.getMeasuredHeight();
            if (offset < 0) {
                offset = 0;
            }
            sl_shop_data.scrollTo(0, offset);
        });
    }

    /**
     * Must run before the open-all button is used, since onclick calls show on the dialog built
     * here.
     */
    public void initOpenAllPop() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_open_all, null);
        sl_shop_data = view.findViewById(R.id.sl_shop_data);
        tv_shop_data = view.findViewById(R.id.tv_shop_data);
        pb_shop_loading = view.findViewById(R.id.pb_shop_loading);
        closeTip = view.findViewById(R.id.closeTip);
        closeTip.setOnClickListener(this::onclick);
        openAllPop = new MaterialDialog.Builder(this)
                .customView(view, false)
                .build();
        // Not cancelable, so the dialog can only be closed through closeTip, which keeps the
        // dismiss cleanup on one path.
        openAllPop.setCancelable(false);
        WindowManager.LayoutParams layoutParams = openAllPop.getWindow().getAttributes();
        layoutParams.width = Variable.WIDTH - 88;
        // Integer division runs first, so a height of 1920 gives 320 × 5 = 1600, and 1000 gives
        // 166 × 5 = 830.
        layoutParams.height = Variable.HEIGHT / 6 * 5;
        openAllPop.getWindow().setAttributes(layoutParams);

        openAllPop.setOnShowListener(dialog -> {
            page_timer.pause();
            openAll();
        });
        // Clearing the listener stops late replies from appending to the log. Resetting roadIndex
        // makes the next run start at the first road.
        openAllPop.setOnDismissListener(dialog -> {
            page_timer.resume();
            serialPortUtils.setOnMachineDataReceiveListener(null);
            roadIndex = 0;
        });
    }

    /**
     * Position in roads of the road whose reply is awaited. It is advanced once per reply and
     * reset to 0 on dismiss.
     */
    private int roadIndex = 0;

    /**
     * Roads are opened one at a time. The next command goes out only after the reply for the
     * current road has been handled, so replies and roads stay paired by roadIndex.
     */
    public void openAll() {
        // With no roads there is nothing to pair replies with, so a tip is shown instead.
        if (roads.size() < 1) {
            showTip("暂无货道", false);
            return;
        }
        pb_shop_loading.setVisibility(View.VISIBLE);
        openAllPop.show();
        // Starts at the current roadIndex, which is 0 after a dismiss or on the first run.
        String command = Commands.getCommand(roads.get(roadIndex).getRealCode());
        // The log is cleared so each sweep shows only its own results.
        tv_shop_data.setText("");
        serialPortUtils
                .setOnMachineDataReceiveListener(hex -> {
                    // The result is handled on the main thread because it updates views and
                    // roadIndex.
                    runOnUiThread(() -> {
                        ShipmentResult shipmentResult = SerialResultUtil.handleResult(hex);
                        if (shipmentResult.isSuccess()) {
                            tv_shop_data.append(String.format(StringUtils.getString(R.string.tv_open_success), roads.get(roadIndex).getRoadCode()));
                        } else {
                            tv_shop_data.append(String.format(StringUtils.getString(R.string.tv_open_fail), roads.get(roadIndex).getRoadCode(), shipmentResult.getResultMsg()));
                        }
                        scrollToBottom(sl_shop_data, tv_shop_data);
                        // With three roads, replies move roadIndex from 0 to 1 to 2 to 3. Each of
                        // the first two replies sends the next road's command. The third hides the
                        // progress bar, and no further command is sent.
                        roadIndex++;
                        if (roadIndex < roads.size()) {
                            serialPortUtils.sendSerialPort(Commands.getCommand(roads.get(roadIndex).getRealCode()));
                        } else {
                            pb_shop_loading.setVisibility(View.GONE);
                        }
                    });
                })
                .sendSerialPort(command);
    }

    /**
     * Sends the fixed control-door command and toasts whether the reply reports success.
     */
    public void openControl() {
        serialPortUtils
                .setOnMachineDataReceiveListener(hex -> {
                    ShipmentResult shipmentResult = SerialResultUtil.handleResult(hex);
                    if (shipmentResult.isSuccess()) {
                        ToastUtils.showShort("打开成功");
                    } else {
                        ToastUtils.showShort("打开失败");
                    }
                })
                .sendSerialPort(Commands.getControlCmd());
    }

    /**
     * Used by testDevice, and only logs the raw reply.
     */
    private SerialPortUtils.OnMachineDataReceiveListener listener = (msg) -> LogCat.d(msg);

    /**
     * Runs only when the roads request succeeded, so the ports and the open-all dialog exist from
     * here on.
     */
    @Override
    public void GetMachineRoadCallback(BaseEntity<List<MGetMachineRoad>> result) {
        // The ports are opened before the dialog is built, because the dialog's dismiss listener
        // uses serialPortUtils.
        initSerialPorts();
        initOpenAllPop();
        roads = result.getData();
    }

    @Override
    public void GetMachineRoadCallbackFail(String msg) {
        // On failure the ports stay null, and onclick refuses the port-driven buttons.
        showTip(msg, false);
    }

    @Override
    public void GetMachineRoadCallbackFinish() {
        // Reached after success or failure to drop the loading shown in initViewAndEvent.
        hideLoading(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page_timer != null) {
            page_timer.cancel();
        }
        if (changeDialog != null) {
            changeDialog.dismiss();
        }
        if (openAllPop != null) {
            // The dismiss listener is removed first so dismissing here does not resume the
            // cancelled timer or reset port state.
            openAllPop.setOnDismissListener(null);
            openAllPop.dismiss();
        }
        if (serialPortUtils != null) {
            // Only the machine port is closed. The card reader just has its listener removed
            // below.
            serialPortUtils.closeSpringMachineSerialPort();
        }
        if (cardUtils != null) {
            cardUtils.setOnReadCardOnDataReceiveListener(null);
        }
    }

    public void initSerialPorts() {
        // Either instance may be null, and each null case is reported with its own toast.
        serialPortUtils = SerialPortUtils.getMachineInstance();
        cardUtils = SerialPortUtils.getReadCardInstance();
        if (serialPortUtils != null) {
            // Clears any handler left over from another screen, so stray replies are ignored until
            // a command installs its own handler.
            serialPortUtils.setOnMachineDataReceiveListener(null);
        } else {
            ToastUtils.showLong("串口初始化失败，请检查.");
        }
        if (cardUtils != null) {
            // The callback may arrive off the main thread, so the label update is posted to it.
            cardUtils.setOnReadCardOnDataReceiveListener(cardNo -> {
                runOnUiThread(() -> tv_debug_card_no.setText("卡号：" + cardNo));
            });
        } else {
            ToastUtils.showLong("串口初始化失败，请检查.");
        }
    }
}
