/*
 * Shows door buttons in three grids, and tapping one sends a serial-port command built from that
 * button's code. Setup starts a countdown that shows the seconds left and closes the screen at the
 * end. It then gets the machine's serial-port helper; if there is none, it shows a tip and builds
 * no grids. The lists are filled by one loop over rows and positions, and every adapter uses the
 * same send-command handler. The back layout finishes the screen, and onDestroy cancels the
 * countdown.
 */
package cn.zendelio.pc.ui.manager;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.Commands;
import android_serialport_api.SerialPortUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.adapter.GridAdapter;
import cn.zendelio.pc.entity.inner.OpenDoorEntity;
import cn.zendelio.pc.mvp.presenter.OpenDoorOldPresenter;
import cn.zendelio.pc.mvp.view.OpenDoorOldView;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import utils.Constant;

public class OpenDoorOldActivity extends BaseActivity<OpenDoorOldPresenter> implements OpenDoorOldView {

    @BindView(R.id.gv_data1)
    GridView gridView1;
    @BindView(R.id.gv_data2)
    GridView gridView2;
    @BindView(R.id.gv_data3)
    GridView gridView3;
    @BindView(R.id.tv_open_door_timer)
    TextView tv_open_door_timer;
    @BindView(R.id.ll_open_door_back)
    LinearLayout ll_open_door_back;

    private List<OpenDoorEntity> listData1;
    private List<OpenDoorEntity> listData2;
    private List<OpenDoorEntity> listData3;
    private SerialPortUtils utils;

    /**
     * Counts down Constant.MillIsInFuture90 in Constant.CountDownInterval steps. Each tick writes
     * whole seconds into the dialog_close_time format, so 45500 ms left shows 45. The null check
     * skips updates while the text view field is null.
     */
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            if (tv_open_door_timer != null) {
                tv_open_door_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_open_door_old;
    }

    @Override
    protected void initViewAndEvent() {
        // The countdown starts before the serial-port check, so the screen still closes itself
        // when setup returns early.
        page_timer.start();
        // 初始化一些工具
        utils = SerialPortUtils.getMachineInstance();
        if (utils == null) {
            showTip("串口初始化失败", false, true, this);
            return;
        }

        listData1 = new ArrayList<>();
        listData2 = new ArrayList<>();
        listData3 = new ArrayList<>();

        // 数据结构 第一排 第二排 第三排
        for (int f1 = 1; f1 <= 6; f1++) {
            for (int s1 = 1; s1 <= 11; s1++) {
                if(f1==1 || f1==4){
                    OpenDoorEntity entity = new OpenDoorEntity();
                    entity.setRealCode(f1+","+s1);
                    entity.setRoadCode(s1+","+f1);
                    listData1.add(entity);
                }
                if(f1==2 || f1==5){
                    // Row 2 gets no entries at positions 6, 7 and 8, so its part of grid 2 holds 8
                    // entries, not 11.
                    if(f1==2 && (s1==6 || s1==7 || s1 ==8)){
                        continue;
                    }
                    OpenDoorEntity entity = new OpenDoorEntity();
                    entity.setRealCode(f1+","+s1);
                    entity.setRoadCode(s1+","+f1);
                    listData2.add(entity);
                }
                if(f1==3 || f1==6){
                    OpenDoorEntity entity = new OpenDoorEntity();
                    entity.setRealCode(f1+","+s1);
                    entity.setRoadCode(s1+","+f1);
                    listData3.add(entity);
                }
            }
        }

        // Sends the command for the tapped item's real code, not its road code; utils was checked
        // for null above.
        GridAdapter adapterData1 = new GridAdapter(this, listData1, item -> {
            // 开门
            utils.sendSerialPort(Commands.getCommand(item.getRealCode()));
        });
        gridView1.setAdapter(adapterData1);

        GridAdapter adapterData2 = new GridAdapter(this, listData2, item -> {
            // 开门
            utils.sendSerialPort(Commands.getCommand(item.getRealCode()));
        });
        gridView2.setAdapter(adapterData2);
        GridAdapter adapterData3 = new GridAdapter(this, listData3, item -> {
            // 开门
            utils.sendSerialPort(Commands.getCommand(item.getRealCode()));
        });
        gridView3.setAdapter(adapterData3);
    }

    @Override
    protected void initData() {

    }

    /**
     * Only closes the screen; the countdown is cancelled later in onDestroy.
     */
    @OnClick({R.id.ll_open_door_back})
    public void onclick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page_timer != null) {
            page_timer.cancel();
        }
    }

    @Override
    protected OpenDoorOldPresenter createPresenter() {
        return new OpenDoorOldPresenter(this);
    }

}
