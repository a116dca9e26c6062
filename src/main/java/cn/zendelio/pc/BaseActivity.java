/*
 * Base for the app's screens: subclasses supply a layout ID, a presenter and view and data setup,
 * and onCreate runs them in a fixed order. It also owns two dialogs: a non-cancelable progress
 * dialog driven by showLoading and hideLoading, and a custom tip dialog with an icon, a scrollable
 * message and an optional retry button, which a 3000 ms countdown closes after it appears. Screen
 * metrics measured here into Variable size the tip. Touches outside a focused EditText hide the
 * keyboard, and onDestroy unbinds views and dismisses both dialogs.
 */
package cn.zendelio.pc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.zendelio.pc.mvp.BasePresenter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import utils.Constant;
import utils.LogCat;
import utils.TipInterface.ITipOnClick;
import utils.TipInterface.ITipOnDismiss;
import utils.Variable;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity
{
    //内部使用的
    private ImageView mImageView;
    private TextView mTextView;
    protected P mvpPresenter;
    private MaterialDialog loading;
    private MaterialDialog tip;
    private Button btn;
    /**
     * Set by each showTip call; the timer reads it to decide whether closing the tip also finishes
     * the activity behind mContexts.
     */
    private Boolean isClosePages;
    /**
     * Starts as this activity, set in initTip, and is replaced only by showTip calls that pass
     * isClosePages as true.
     */
    private Context mContexts;
    private Unbinder unbinder;
    private Context context;
    //获取视图资源
    protected abstract int getContentViewLayoutID();
    //初始化视图和事件
    protected abstract void initViewAndEvent();
    //初始化数据
    protected abstract void initData();
    //绑定P
    protected abstract P createPresenter();
    //倒计时定时器
    private CountDownTimer timer = new CountDownTimer(3000, Constant.CountDownInterval)
    {
        @Override
        public void onFinish()
        {
            super.onFinish();
            // Acts only if the tip is still open, so a tip that was already dismissed is left
            // alone.
            if (tip != null && tip.isShowing())
            {
                if (isClosePages && mContexts != null)
                {
                    ActivityUtils.getActivityByContext(mContexts).finish();
                }
                tip.dismiss();
            }
        }
    };

    //通用
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The presenter is created before super.onCreate, so it already exists when
        // initViewAndEvent and initData run.
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
        // Goes through the override below, which rejects a layout ID of 0.
        setContentView(getContentViewLayoutID());
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        loading = new MaterialDialog.Builder(this)
                .title("提示框")
                .cancelable(false)
                .progress(true, 0)
                .build();
        // Screen size must be measured before initTip, which sizes the tip from Variable.WIDTH and
        // Variable.HEIGHT. initTip in turn runs before initViewAndEvent and initData, so
        // subclasses can call showTip there.
        initScreenProperties(getApplicationContext());
        initTip(this);
        LogCat.e("进入*************" + this.getClass().getName() + "*************");
        initViewAndEvent();
        initData();

    }

    //显示普通loading栏
    public void showLoading(String msg)
    {
        // A null message falls back to the default loading text.
        if (msg != null)
        {
            loading.setContent(msg);
        } else
        {
            loading.setContent("正在加载...");
        }
        if (loading != null && !loading.isShowing())
        {
            loading.show();
        }
    }

    //销毁loading栏-自定方法
    public void hideLoading(DialogInterface.OnDismissListener dismissListener)
    {
        // The listener stays attached for later dismissals until it is replaced; passing null
        // keeps whatever listener was set before.
        if (dismissListener != null)
            loading.setOnDismissListener(dismissListener);
        loading.dismiss();
    }

    //获取当前窗体属性
    public static void initScreenProperties(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        Variable.DESITY = dm.density;
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        // The metrics height may leave out system decorations. On API 14 to 16, getRawHeight
        // overwrites it; from API 17, getRealSize does. Both are called through reflection, and a
        // failed call keeps the metrics height.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
        {
            try
            {
                Variable.HEIGHT = (Integer) Display.class.getMethod("getRawHeight").invoke(windowManager.getDefaultDisplay());
            } catch (Exception e)
            {
            }

        } else if (Build.VERSION.SDK_INT >= 17)
        {
            try
            {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(windowManager.getDefaultDisplay(), realSize);
                Variable.HEIGHT = realSize.y;
            } catch (Exception e)
            {
            }

        }

    }

    //初始化提示框-自定方法
    public void showTip(String msg, Boolean isSuccess)
    {
        // Shorthand with no page closing, no retry button and no dismiss callback.
        showTip(msg, isSuccess, false, null, false, null, null);
    }

    //初始化提示框(加个参数)-自定方法
    public void showTip(String msg, Boolean isSuccess, Boolean isClosePages, Context mContexts)
    {
        showTip(msg, isSuccess, isClosePages, mContexts, false, null, null);
    }

    //初始化提示框(加个参数)-自定方法
    public void showTip(String msg, Boolean isSuccess, ITipOnDismiss iTipOnDismiss)
    {
        showTip(msg, isSuccess, false, null, false, null, iTipOnDismiss);
    }

    //初始化提示框(额外提供布尔值)-自定方法
    public void showTip(String msg, Boolean isSuccess, Boolean isClosePages, Context mContexts, Boolean isShowTryAgainBtn, ITipOnClick iTipOnClick, ITipOnDismiss iTipOnDismiss)
    {
        // isSuccess and isClosePages are unboxed, so they must not be null. mContexts is only
        // replaced when isClosePages is true. With the retry button, iTipOnClick must be non-null,
        // and iTipOnDismiss is not applied. Each call replaces the button and dismiss callback that
        // an earlier tip left.
        mTextView.setText(msg);
        //判断是否成功
        if (isSuccess)
        {
            mImageView.setImageResource(R.mipmap.icon_report_success);
        } else
        {
            //图片自定
            mImageView.setImageResource(R.mipmap.icon_report_fill);
        }
        this.isClosePages = isClosePages;
        //判断是否需要销毁Activity
        if (isClosePages)
        {
            this.mContexts = mContexts;
        }
        // Clearing first stops a dismiss callback left by an earlier tip from firing when this tip
        // closes.
        tip.setOnDismissListener(null);
        //判断是否需要显示重试按钮
        if (isShowTryAgainBtn)
        {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(view ->
            {
                iTipOnClick.onClick();
            });
        } else
        {
            btn.setVisibility(View.GONE);
            if (iTipOnDismiss != null)
                tip.setOnDismissListener(dialog -> iTipOnDismiss.onDismiss());
        }
        // If the tip is already showing, only its content changes, and show is not called again.
        if (tip != null && !tip.isShowing())
        {
            tip.show();
        }
    }

    //初始化提示层过程-自定方法
    public void initTip(Context mContexts)
    {
        // Keeps this activity as the default mContexts for the timer.
        this.mContexts = mContexts;
        //获取布局
        View view = LayoutInflater.from(mContexts).inflate(R.layout.pop_tip, null);
        //初始化整个布局的组件
        mTextView = view.findViewById(R.id.tv_tip_msg);
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mImageView = view.findViewById(R.id.iv_tip_img);
        btn = view.findViewById(R.id.btn_tip_tryAgain);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(null);
        //初始化布局
        tip = new MaterialDialog.Builder(this.mContexts).customView(view, false).build();
        // Example: with WIDTH 1080 and HEIGHT 1920, the tip is 972 px wide and 960 px tall.
        WindowManager.LayoutParams params = tip.getWindow().getAttributes();
        params.width = Variable.WIDTH - 108;
        params.height = Variable.HEIGHT / 2;
        params.gravity = Gravity.CENTER;
        tip.getWindow().setAttributes(params);
        // Back presses and outside taps do not close the tip; the timer's onFinish or onDestroy
        // dismisses it.
        tip.setCancelable(false);
        // The countdown starts each time the tip is shown.
        tip.setOnShowListener((dialog -> timer.start()));
    }

    //通过广播显示导航栏-自定方法
    public void showNavigation()
    {
        // Sends the show counterpart of the bar-hiding broadcast that App sends at startup.
        sendBroadcast(new Intent("com.android.intent.showbar", null));
    }

    //点击输入框以外区域时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        //若为按下事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Only ACTION_DOWN is checked, so the keyboard hides once, when a tap begins.
            View v = getCurrentFocus();
            //如果点击范围是否需要隐藏输入法
            if (isShouldHideInput(v, ev))
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Events other than ACTION_DOWN go straight to the window's view hierarchy, and
        // onTouchEvent gets them only if no view handles them.
        if (getWindow().superDispatchTouchEvent(ev))
        {
            return true;
        }
        return onTouchEvent(ev);
    }

    //点击位置是否在输入框范围之外
    public boolean isShouldHideInput(View v, MotionEvent event)
    {
        // Example: an EditText at left 100, top 200, sized 300 by 80, counts a tap as inside only
        // for x strictly between 100 and 400 and y strictly between 200 and 280. A tap at (50,
        // 250) returns true, and a tap exactly on an edge also counts as outside.
        if (v != null && (v instanceof EditText))
        {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // Returns false when the focused view is absent or is not an EditText, so the keyboard is
        // left alone.
        return false;
    }

    @Override
    public void setContentView(int layoutResID)
    {
        //限制
        if (layoutResID == 0)
        {
            throw new IllegalArgumentException("必须返回正确的id");
        }
        super.setContentView(layoutResID);
    }

    //销毁释放-自定义
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unbinding releases the ButterKnife view references.
        if (unbinder != null)
        {
            unbinder.unbind();
        }
        if (loading != null)
        {
            // Listeners are cleared before dismissing, so callbacks registered through hideLoading
            // or showTip do not run during teardown.
            loading.setOnDismissListener(null);
            loading.dismiss();
        }
        if (tip != null)
        {
            tip.setOnDismissListener(null);
            tip.dismiss();
        }
    }

}
