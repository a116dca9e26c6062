/*
 * Shows the agreement screen for at most Constant.MillIsInFuture90 milliseconds. A countdown
 * started in initViewAndEvent prints the seconds left and closes the screen when it ends. The back
 * layout closes the screen early. onDestroy cancels the countdown so it stops ticking and will not
 * call finish later.
 */
package cn.zendelio.pc.ui.register;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendelio.pc.BaseActivity;
import cn.zendelio.pc.R;
import cn.zendelio.pc.mvp.presenter.AgreementPresenter;
import cn.zendelio.pc.mvp.view.AgreementView;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import utils.Constant;

public class AgreementActivity extends BaseActivity<AgreementPresenter> implements AgreementView {
    @BindView(R.id.tv_agreement_timer)
    TextView tv_agreement_timer;
    @BindView(R.id.ll_agreement_back)
    LinearLayout ll_agreement_back;
    private CountDownTimer page_timer = new CountDownTimer(Constant.MillIsInFuture90, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            // Integer division drops the fraction, so 30999 ms left shows 30.
            tv_agreement_timer.setText(String.format(getResources().getString(R.string.dialog_close_time), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finish();
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initViewAndEvent() {
        page_timer.start();
    }

    @Override
    protected void initData() {

    }

    /**
     * Bound to the back layout; any running countdown is cancelled in onDestroy.
     */
    @OnClick({R.id.ll_agreement_back})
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
    protected AgreementPresenter createPresenter() {
        return new AgreementPresenter(this);
    }

}
