/*
 * Shows a grid of door entries and sends the serial-port command for the tapped entry. The page
 * closes when its countdown ends or the back view is tapped. initViewAndEvent sets up the list,
 * the adapter and the port, and the adapter callback uses the port captured there.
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
import cn.zendelio.pc.mvp.presenter.OpenDoorNewPresenter;
import cn.zendelio.pc.mvp.view.OpenDoorNewView;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import utils.Constant;

public class OpenDoorNewActivity extends BaseActivity<OpenDoorNewPresenter> implements OpenDoorNewView {

    /*返回按钮*/
    @BindView(R.id.ll_open_door_back)
    LinearLayout ll_open_door_back;
    /*倒计时*/
    @BindView(R.id.tv_open_door_timer)
    TextView tv_open_door_timer;
    @BindView(R.id.gv_data1)
    GridView gridView1;

    private SerialPortUtils utils;

    private List<OpenDoorEntity> listData1;

    @Override
    protected OpenDoorNewPresenter createPresenter() {
        return new OpenDoorNewPresenter(this);
    }

    @Override
    protected void initViewAndEvent() {
        page_timer.start();
        // Without a machine port the tip is shown and setup stops, leaving the grid empty while
        // the countdown still runs.
        utils = SerialPortUtils.getMachineInstance();
        if (utils == null) {
            showTip("串口初始化失败", false, true, this);
            return;
        }
        // Builds 15 entries in order: real codes "0,1" to "0,7", then "1,1" to "1,8". The road
        // code holds only the second number, so labels 1 to 7 appear twice.
        listData1 = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            OpenDoorEntity entity = new OpenDoorEntity();
            entity.setRealCode(0 + "," + i);
            entity.setRoadCode(i + "");
            listData1.add(entity);
        }
        for (int i = 1; i <= 8; i++) {
            OpenDoorEntity entity = new OpenDoorEntity();
            entity.setRealCode(1 + "," + i);
            entity.setRoadCode(i + "");
            listData1.add(entity);
        }
        // Each tap turns the entry's real code into a command and writes it to the port; no reply
        // is read here.
        GridAdapter adapter1 = new GridAdapter(this, listData1, update -> utils.sendSerialPort(Commands.getCommand(update.getRealCode())));
        gridView1.setAdapter(adapter1);
    }

    /*90秒倒计时，结束时关闭页面*/
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            tv_open_door_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_open_door_new;
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.ll_open_door_back)
    public void onclick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its finish cannot call finish on a destroyed activity.
        if (page_timer != null) {
            page_timer.cancel();
        }
    }
}
