/*
 * Lists cells for inventory adjustment, opens the chosen one over a serial port and records
 * whether it held goods. The list arrives from the presenter; tapping a row runs a pre-open
 * request, then a real-code request, then sends the code to the lock board, and a successful board
 * reply shows a dialog for choosing one of two stock states. Confirming sends DoRoadInvadJust and,
 * on success, removes the row. A page countdown closes the screen, pauses while the dialog is open
 * and resumes after it closes, while a second countdown closes the dialog.
 */
package cn.zendelio.pc.ui.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android_serialport_api.Commands;
import android_serialport_api.SerialPortUtils;
import android_serialport_api.SerialResultUtil;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.adapter.InventoryAdapter;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.response.MGetInvadJustList;
import cn.zendelio.pc.entity.response.MGetInvadJustOpenRoadRealCode;
import cn.zendelio.pc.entity.response.MPreOpenInvadJust;
import cn.zendelio.pc.mvp.presenter.InventoryPresenter;
import cn.zendelio.pc.mvp.view.InventoryView;
import cn.zendelio.pc.ui.view.WarpLinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import utils.Constant;
import utils.Variable;

public class InventoryActivity extends BaseActivity<InventoryPresenter> implements InventoryView {
    @BindView(R.id.ll_inventor_back)
    LinearLayout ll_inventor_back;
    @BindView(R.id.tv_inventor_timer)
    TextView tv_inventor_timer;
    @BindView(R.id.list_data)
    ListView lv_data;
    private InventoryAdapter adapter;
    /**
     * Holds the presenter's list as given, with rows removed from it after each successful
     * release; the adapter is handed this same list.
     */
    private List<MGetInvadJustList> listData;
    /**
     * The row being worked on, set on a row tap and read by every later callback and by the
     * confirm button, so only one cell can be in progress at a time.
     */
    private MGetInvadJustList currentData;
    private SerialPortUtils lockUtil;
    /**
     * Token from the real-code response, passed back unchanged to DoRoadInvadJust; it stays empty
     * until that response succeeds.
     */
    private String TreatGUID = "";
    private MaterialDialog promptReleasePop;
    private WarpLinearLayout wa_pop_prompt_release_have;
    private TextView tv_prompt_content1, tv_prompt_content2, tv_prompt_content3, tv_pop_prompt_sure, pop_prompt_cancel;

    @Override
    protected void initData() {
    }

    @Override
    protected InventoryPresenter createPresenter() {
        return new InventoryPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_inventory;
    }

    /**
     * Only the page timer starts here; the serial port and dialog are set up once the list
     * callback arrives.
     */
    @Override
    protected void initViewAndEvent() {
        showLoading(null);
        mvpPresenter.GetInvadJustList();
        page_timer.start();
    }

    /**
     * One choice in the dialog: the id sent to the server is the label's index as a string, and
     * Checked tracks the button's selected look.
     */
    private class HaveNos {
        private Boolean Checked;
        private String Name;
        private String Id;

        public Boolean getChecked() {
            return Checked;
        }

        public void setChecked(Boolean checked) {
            Checked = checked;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }
    }

    /**
     * Built together in the same order by initHaveNos, so index i in one list matches index i in
     * the other, which resetHaveNoBtnState depends on.
     */
    private List<HaveNos> haveNosList;
    private List<Button> haveNoBtns;
    /**
     * The order fixes the ids: the first label is sent as "0" and the second as "1".
     */
    private String[] haveNos = {"无货", "有货"};

    /**
     * The annotation wires only the back view; the dialog's confirm and cancel views are given
     * this method by hand in initPromptRelease, so all three cases reach it.
     */
    @OnClick(R.id.ll_inventor_back)
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.ll_inventor_back:
                finish();
                break;
            // Dismissing triggers the dismiss listener, which resumes the page countdown.
            case R.id.pop_prompt_cancel:
                promptReleasePop.dismiss();
                break;
            case R.id.tv_pop_prompt_sure:
                // At most one choice is checked, because a button click clears all others first,
                // so the loop finds that one or leaves have null.
                HaveNos have = null;
                for (HaveNos data : haveNosList) {
                    if (data.getChecked()) {
                        have = data;
                    }
                }
                // With nothing chosen the dialog stays open and no request is sent.
                if (have == null) {
                    showTip("请选择是否有货", false);
                    return;
                }
                // The dialog is not closed here; DoRoadInvadJustCallback closes it only when the
                // server reports success.
                mvpPresenter.DoRoadInvadJust(currentData.getCellID(), TreatGUID, have.getId());
                break;
        }
    }

    /*初始化有无货*/
    public void initHaveNos() {
        // Rebuilt on every dialog show, so each opening starts with no choice selected and no
        // buttons left from the last opening.
        haveNosList = new ArrayList<>();
        haveNoBtns = new ArrayList<>();
        wa_pop_prompt_release_have.removeAllViews();

        // For example index 1 gives id "1" and the second label, both unchecked.
        for (int i = 0; i < haveNos.length; i++) {
            HaveNos info = new HaveNos();
            info.setId(i + "");
            info.setName(haveNos[i]);
            info.setChecked(false);
            haveNosList.add(info);
        }

        // Since every entry was just created unchecked, each button starts with the unpressed
        // background.
        for (HaveNos nosTep : haveNosList) {
            final Button btn = new Button(this);
            btn.setText(nosTep.getName());
            if (nosTep.getChecked()) {
                btn.setBackground(getResources().getDrawable(R.drawable.shape_btn_main_in_press));
            } else {
                btn.setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            }
            int pad = SizeUtils.dp2px(10);
            btn.setPadding(pad, 0, pad, 0);
            btn.setTextSize(SizeUtils.sp2px(22));
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(getResources().getColor(R.color.black));
            btn.setWidth(SizeUtils.dp2px(100));
            btn.setHeight(SizeUtils.dp2px(60));

            // A tap on the already-selected button does nothing, so a choice can be changed but
            // not cleared.
            btn.setOnClickListener(view -> {
                if (!nosTep.getChecked()) {
                    resetHaveNoBtnState(haveNoBtns, haveNosList);
                    btn.setBackground(getResources().getDrawable(R.drawable.shape_btn_main_in_press));
                    nosTep.setChecked(true);
                }
            });

            haveNoBtns.add(btn);
            wa_pop_prompt_release_have.addView(btn);
        }

        //设置备注
        tv_prompt_content1.setText(String.format(StringUtils.getString(R.string.pop_prompt_release_user), currentData.getStoreEmpName(), currentData.getStoreEmpCode()));
        // Texts are filled from currentData, so this must run after a row tap has set it, which
        // the show listener guarantees.
        tv_prompt_content2.setText(String.format(StringUtils.getString(R.string.pop_prompt_release_all_time), currentData.getStoreTime()));
        tv_prompt_content3.setText(String.format(StringUtils.getString(R.string.pop_prompt_release_over_time), currentData.getOvertimeHours()));
    }

    /*初始化释放弹出框*/
    public void initPromptRelease() {
        // The layout has no parent, and its child views are found once here and kept in fields
        // that initHaveNos and the timers use.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptReleaseView = inflater.inflate(R.layout.pop_prompt_release, null);
        wa_pop_prompt_release_have = promptReleaseView.findViewById(R.id.wa_pop_prompt_release_have);
        tv_prompt_content1 = promptReleaseView.findViewById(R.id.tv_prompt_content1);
        tv_prompt_content2 = promptReleaseView.findViewById(R.id.tv_prompt_content2);
        tv_prompt_content3 = promptReleaseView.findViewById(R.id.tv_prompt_content3);
        tv_pop_prompt_sure = promptReleaseView.findViewById(R.id.tv_pop_prompt_sure);
        tv_pop_prompt_sure.setOnClickListener(this::onclick);
        pop_prompt_cancel = promptReleaseView.findViewById(R.id.pop_prompt_cancel);
        pop_prompt_cancel.setOnClickListener(this::onclick);

        promptReleasePop = new MaterialDialog.Builder(this).customView(promptReleaseView, false).build();
        // Not cancelable, so back presses and outside touches do not close it; only cancel,
        // success or the dialog timer do.
        promptReleasePop.setCancelable(false);
        WindowManager.LayoutParams layoutParams = promptReleasePop.getWindow().getAttributes();
        layoutParams.width = Variable.WIDTH - 88;
        // Integer division happens before the multiply: a HEIGHT of 1920 gives 384 * 3 = 1152, and
        // 1001 gives 200 * 3 = 600.
        layoutParams.height = Variable.HEIGHT / 5 * 3;
        promptReleasePop.getWindow().setAttributes(layoutParams);

        // Opening pauses the page countdown so the screen is not closed during a release, then
        // rebuilds the choices and starts the dialog countdown.
        promptReleasePop.setOnShowListener(dialog -> {
            page_timer.pause();
            initHaveNos();
            btn_timer.start();
        });
        promptReleasePop.setOnDismissListener(dialog -> page_timer.resume());
    }

    /*初始化串口*/
    public void initPort() {
        // A null result leaves lockUtil null, which GetInvadJustOpenRoadRealCodeCallback checks
        // again before sending.
        lockUtil = SerialPortUtils.getMachineInstance();
        if (lockUtil == null) {
            showTip("串口初始化失败", false);
        }
    }

    /*刷新列表*/
    public void refreshListData(MGetInvadJustList bean) {
        // Removal goes by equals on the row object, and the adapter is then handed the trimmed
        // list.
        listData.remove(bean);
        adapter.setData(listData);
        adapter.notifyDataSetChanged();
    }

    //重置按钮状态
    public void resetHaveNoBtnState(List<Button> btnList, List<HaveNos> haveNosList) {
        // Loops over btnList's size and indexes haveNosList with the same i, relying on both lists
        // having the same length and order.
        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_btn_radio_fillet_no_unpress));
            haveNosList.get(i).setChecked(false);
        }
    }


    //九十秒 结束离开
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            // Shows whole seconds left by integer division, so 45,300 ms shows 45; onFinish closes
            // the activity.
            tv_inventor_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };

    //三十秒 终止释放框
    private CountDownTimer btn_timer = new CountDownTimer(Constant.MillIsInFuture30, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            // Shows the seconds left on the cancel button; onFinish dismisses the dialog, which
            // also resumes the page countdown.
            pop_prompt_cancel.setText(String.format(getResources().getString(R.string.pop_prompt_release_back), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            promptReleasePop.dismiss();
        }
    };

    @Override
    public void GetInvadJustListCallback(BaseEntity<List<MGetInvadJustList>> entity) {
        // Both set-ups happen here, before the adapter exists, so no row tap can reach a callback
        // that needs lockUtil or promptReleasePop before they are set.
        initPort();  //初始化串口
        initPromptRelease();   //先初始化 释放弹出框  防止 刷新列表时操作过快获取不到弹出框
        listData = entity.getData();
        // A row tap records the position on the row and starts the pre-open request, which leads
        // to the real-code request.
        adapter = new InventoryAdapter(this, (position) -> {
            showLoading(null);
            currentData = listData.get(position);
            currentData.setIndex(position);
            mvpPresenter.PreOpenInvadJust(currentData.getCellID());
        });
        lv_data.setAdapter(adapter);
        adapter.setData(listData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void GetInvadJustListCallbackFail(String msg) {
        showTip(msg, false, true, this);
    }

    @Override
    public void GetInvadJustListCallbackFinish() {
        hideLoading(null);
    }

    @Override
    public void PreOpenInvadJustCallback(BaseEntity<MPreOpenInvadJust> entity) {
        // Only on success does the chain go on; the cell id and pre-open GUID from this response
        // feed the real-code request.
        if (entity.getData().isIsSuccess()) {
            mvpPresenter.GetInvadJustOpenRoadRealCode(entity.getData().getCellID(), entity.getData().getPreOpenGUID());
        } else {
            showTip("服务器异常，请稍后重试", false);
        }
    }

    @Override
    public void PreOpenInvadJustCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void PreOpenInvadJustCallbackFinish() {
        // The loading view shown on row tap is hidden once the pre-open request ends, so the
        // real-code request and serial exchange run without it.
        hideLoading(null);
    }

    @Override
    public void GetInvadJustOpenRoadRealCodeCallback(BaseEntity<MGetInvadJustOpenRoadRealCode> entity) {
        if (entity.getData().isIsSuccess()) {
            // TreatGUID and the real code are stored before the port check, so they are set even
            // when no command is sent.
            TreatGUID = entity.getData().getTreatGUID();
            currentData.setRealCode(entity.getData().getRealCode());
            if (lockUtil == null) {
                showTip("串口初始化失败", false);
                return;
            }
            // The reply comes in through the listener and is moved to the UI thread before the
            // dialog is shown; the command is built from the real code just stored on currentData.
            lockUtil.setOnMachineDataReceiveListener(machineEntity -> runOnUiThread(() -> {
                if (SerialResultUtil.handleResult(machineEntity).isSuccess()) {
                    promptReleasePop.show();
                } else {
                    showTip("柜门打开失败，请联系管理员", false);
                }
            })).sendSerialPort(Commands.getCommand(currentData.getRealCode()));
        } else {
            showTip("服务器异常", false);
        }
    }

    @Override
    public void GetInvadJustOpenRoadRealCodeCallbackFinish() {

    }

    @Override
    public void GetInvadJustOpenRoadRealCodeCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void DoRoadInvadJustCallback(BaseEntity<Boolean> entity) {
        // Setting Constant.isRefreshInventory records that the inventory changed, and the row is
        // removed only after the success tip runs its callback.
        if (entity.getData()) {
            Constant.isRefreshInventory = true;
            promptReleasePop.dismiss();
            showTip("释放成功", true, () -> refreshListData(currentData));
        } else {
            showTip(entity.getMsg(), false);
        }
    }

    @Override
    public void DoRoadInvadJustCallbackFinish() {

    }

    @Override
    public void DoRoadInvadJustCallbackFail(String msg) {
        showTip(msg, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page_timer != null) {
            page_timer.cancel();
        }
        if (btn_timer != null) {
            btn_timer.cancel();
        }
        if (promptReleasePop != null) {
            // The dismiss listener is removed first so that dismissing here does not resume the
            // page countdown that was just cancelled.
            promptReleasePop.setOnDismissListener(null);
            promptReleasePop.dismiss();
        }
        if (lockUtil != null) {
            // The serial port is closed only if initPort obtained an instance.
            lockUtil.closeSpringMachineSerialPort();
        }
    }
}
