/*
 * Shows a non-cancelable dialog with a numeric keypad that builds a digit string and hands it to
 * the hosting context. The constructor inflates the layout, wires every key and the back row to
 * onClick, and builds the dialog once. show and dismiss then reuse that dialog. Key presses append
 * to texts and mirror it into the display field, and confirm passes texts to OnSureClick once it
 * is at least Constant.PasswordLength long. Showing starts a countdown that closes the dialog when
 * it ends. Every dismissal cancels the countdown, empties texts and the field, and calls
 * OnDismissListener.
 */
package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.view.interfaceEvent.IKeyboardViewInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import dev.xesam.android.toolbox.timer.CountDownTimer;

import utils.Constant;
import utils.Variable;

public class KeyboardView implements View.OnClickListener
{
    private Context                 context;
    private LayoutInflater          inflater;
    /**
     * The constructor's context, cast to the callback interface; it receives show, dismiss and
     * confirm events.
     */
    private IKeyboardViewInterface  keyboardViewInterface;

    private EditText                tv_pop_prompt_pwd;
    private LinearLayout            ll_pop_prompt_pwd_back;
    private TextView                tv_pop_prompt_pwd_timer;

    private Button                  btn_key_0;      //0按钮
    private Button                  btn_key_1;      //1按钮
    private Button                  btn_key_2;      //2按钮
    private Button                  btn_key_3;      //3按钮
    private Button                  btn_key_4;      //4按钮
    private Button                  btn_key_5;      //5按钮
    private Button                  btn_key_6;      //6按钮
    private Button                  btn_key_7;      //7按钮
    private Button                  btn_key_8;      //8按钮
    private Button                  btn_key_9;      //9按钮
    private Button                  btn_key_clear;  //清除按钮
    private Button                  btn_key_sure;   //确认按钮

    /**
     * Holds the entered digits; the display field only mirrors it. Clear, dismiss and
     * setDefaultText replace it with a new builder rather than emptying it.
     */
    private StringBuilder           texts = new StringBuilder();               //暂存输入的文字
    private MaterialDialog keyboardPop;
    /**
     * 倒计时结束自动关闭弹框
     */
    private CountDownTimer timer = new CountDownTimer(Constant.MillIsInFuture30, Constant.CountDownInterval) {
        @Override
        protected void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            // millisUntilFinished / 1000 truncates, so 12800 ms left is shown as 12.
            if (tv_pop_prompt_pwd_timer != null) {
                tv_pop_prompt_pwd_timer.setText(
                        String.format(
                                StringUtils.getString(R.string.dialog_close_time),
                                millisUntilFinished / 1000
                        )
                );
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Ending the countdown closes the dialog, and that runs the dismiss listener, which
            // clears the input.
            if (keyboardPop != null) {
                keyboardPop.dismiss();
            }
        }
    };

    public KeyboardView(Context context)
    {
        this.context    = context;
        inflater        = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must implement IKeyboardViewInterface, otherwise this cast throws
        // ClassCastException.
        keyboardViewInterface  = (IKeyboardViewInterface)context;
        initView();
    }

    private void initView()
    {
        // 初始化弹框视图
        View pwdView = inflater.inflate(R.layout.pop_keyboard_pwd, null);

        // 输入显示框
        tv_pop_prompt_pwd = pwdView.findViewById(R.id.tv_pop_prompt_pwd);
        // The field never takes focus, so the system keyboard is not raised for it and the keypad
        // buttons are the only way to enter text.
        tv_pop_prompt_pwd.setFocusable(false);                                                              //设置不可获取焦点

        tv_pop_prompt_pwd_timer = pwdView.findViewById(R.id.tv_pop_prompt_pwd_timer);

        ll_pop_prompt_pwd_back  = pwdView.findViewById(R.id.ll_pop_prompt_pwd_back);
        ll_pop_prompt_pwd_back.setOnClickListener(this);

        btn_key_0               = pwdView.findViewById(R.id.btn_key_0);
        btn_key_0.setOnClickListener(this);

        btn_key_1               = pwdView.findViewById(R.id.btn_key_1);
        btn_key_1.setOnClickListener(this);

        btn_key_2               = pwdView.findViewById(R.id.btn_key_2);
        btn_key_2.setOnClickListener(this);

        btn_key_3               = pwdView.findViewById(R.id.btn_key_3);
        btn_key_3.setOnClickListener(this);

        btn_key_4               = pwdView.findViewById(R.id.btn_key_4);
        btn_key_4.setOnClickListener(this);

        btn_key_5               = pwdView.findViewById(R.id.btn_key_5);
        btn_key_5.setOnClickListener(this);

        btn_key_6               = pwdView.findViewById(R.id.btn_key_6);
        btn_key_6.setOnClickListener(this);

        btn_key_7               = pwdView.findViewById(R.id.btn_key_7);
        btn_key_7.setOnClickListener(this);

        btn_key_8               = pwdView.findViewById(R.id.btn_key_8);
        btn_key_8.setOnClickListener(this);

        btn_key_9               = pwdView.findViewById(R.id.btn_key_9);
        btn_key_9.setOnClickListener(this);

        btn_key_clear           = pwdView.findViewById(R.id.btn_key_clear);
        btn_key_clear.setOnClickListener(this);

        btn_key_sure            = pwdView.findViewById(R.id.btn_key_sure);
        btn_key_sure.setOnClickListener(this);

        // With false, MaterialDialog does not wrap the custom view in a scroll view.
        keyboardPop = new MaterialDialog.Builder(context)
                .customView(pwdView,false)
                .build();

        // The back key and outside touches do not close it; only the back row, the countdown
        // ending, or dismiss() do.
        keyboardPop.setCancelable(false);

        //动态的变化尺寸
        WindowManager.LayoutParams params = keyboardPop.getWindow().getAttributes();
        //定义窗口尺寸
        params.width    = Variable.WIDTH - 88;
        // Integer division comes first: a HEIGHT of 601 gives 100 * 5 = 500.
        params.height   = (Variable.HEIGHT / 6) * 5;
        keyboardPop.getWindow().setAttributes(params);

        //添加关闭监听
        keyboardPop.setOnDismissListener(dialog -> {
            //取消计时器
            timer.cancel();
            //清理数据
            tv_pop_prompt_pwd.setText(""); //清空EditView
            // Because dismissal resets the input, the next show starts empty unless setDefaultText
            // is called before it.
            texts   = new StringBuilder();          //清空数据
            keyboardViewInterface.OnDismissListener();
        });

        // 添加显示监听
        keyboardPop.setOnShowListener(dialog -> {
            //开始计时器
            timer.start();
            // Passes whatever setDefaultText left in texts, or an empty string after a reset.
            keyboardViewInterface.OnShowListener(
                    texts.toString()
            );
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_key_0:            // 0
                spliceText("0");
                break;
            case R.id.btn_key_1:            // 1
                spliceText("1");
                break;
            case R.id.btn_key_2:            // 2
                spliceText("2");
                break;
            case R.id.btn_key_3:            // 3
                spliceText("3");
                break;
            case R.id.btn_key_4:            // 4
                spliceText("4");
                break;
            case R.id.btn_key_5:            // 5
                spliceText("5");
                break;
            case R.id.btn_key_6:            // 6
                spliceText("6");
                break;
            case R.id.btn_key_7:            // 7
                spliceText("7");
                break;
            case R.id.btn_key_8:            // 8
                spliceText("8");
                break;
            case R.id.btn_key_9:            // 9
                spliceText("9");
                break;
            case R.id.btn_key_clear:        // 清除
                // Clears both the buffer and the display, and makes no callback.
                texts = new StringBuilder();
                tv_pop_prompt_pwd.setText(""); //清空EditView
                break;
            case R.id.btn_key_sure:         // 确认
                sure();
                break;
            case R.id.ll_pop_prompt_pwd_back:   //返回按钮
                // Goes through dismiss(), so the dismiss listener resets state here as it does for
                // any other close.
                dismiss();
                break;
        }
    }

    private void sure()
    {
        // With PasswordLength 3, "12" is rejected and "123" is passed on. This method does not
        // close the dialog after a valid confirm.
        if (texts.length() < Constant.PasswordLength)
        {
            ToastUtils.showShort("输入不能小于3位");
            return;
        }

        keyboardViewInterface.OnSureClick(texts.toString());
    }

    // 暂存文字的方法
    private void spliceText(String str)
    {
        // No upper length is enforced; each key press adds one digit.
        texts.append(str);
        tv_pop_prompt_pwd.setText(texts.toString());
    }

    public void changeInputType(int inputType)
    {
        // Changes only how the field renders its text; the keypad still inserts digits.
        tv_pop_prompt_pwd.setInputType(inputType);
    }

    public void setDefaultText(String str, String hin)
    {
        // Replaces the buffer, so later key presses append to str instead of to the earlier input.
        texts = new StringBuilder(str);
        tv_pop_prompt_pwd.setText(str);
        tv_pop_prompt_pwd.setHint(hin);
    }

    public void setDefaultText(String str)
    {
        texts = new StringBuilder(str);
        tv_pop_prompt_pwd.setText(str);
    }

    public void show()
    {
        // Calls show only while the dialog is hidden, so a repeat call while it is visible does
        // nothing.
        if (keyboardPop != null && !keyboardPop.isShowing())
        {
            keyboardPop.show();
        }
    }

    public void dismiss()
    {
        if (keyboardPop != null)
        {
            keyboardPop.dismiss();
        }
    }
}
