/*
 * Connects UserRegisterActivity's annotated fields and handlers to the views of its layout. Each
 * required view is looked up under a root view, cast to the field's type and stored on the target.
 * Clickable views get listeners that forward to onclick, and the two password fields also forward
 * focus changes to onFocusChange. A reference to each view given a listener is kept, so that
 * unbind can detach the listeners and clear the target's fields.
 */
package cn.zendelio.pc.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class UserRegisterActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings were already released.
     */
    private UserRegisterActivity target;

    /**
     * Views that received listeners, held only so unbind can remove those listeners.
     */
    private View view7f0700f5;
    private View view7f0700a2;
    private View view7f07009e;
    private View view7f070072;
    private View view7f070073;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set.
     */
    public UserRegisterActivity_ViewBinding(UserRegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails at once if a required id is missing; the description string names the
     * field and methods in that error.
     */
    public UserRegisterActivity_ViewBinding(final UserRegisterActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_user_register_back, "field 'll_user_register_back' and method 'onclick'");
        target.ll_user_register_back = Utils.castView(view, R.id.ll_user_register_back, "field 'll_user_register_back'", LinearLayout.class);
        view7f0700f5 = view;
        // The debouncing listener drops repeat clicks arriving in quick succession and forwards
        // the rest to onclick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        target.tv_user_register_timer = Utils.findRequiredViewAsType(source, R.id.tv_user_register_timer, "field 'tv_user_register_timer'", TextView.class);
        target.et_user_register_phone = Utils.findRequiredViewAsType(source, R.id.et_user_register_phone, "field 'et_user_register_phone'", EditText.class);
        target.et_user_register_code = Utils.findRequiredViewAsType(source, R.id.et_user_register_code, "field 'et_user_register_code'", EditText.class);
        // The password fields get both a click listener and a focus listener; a tap on a field
        // that already has focus reaches only onclick.
        view = Utils.findRequiredView(source, R.id.et_user_register_pwd, "field 'et_user_register_pwd', method 'onclick', and method 'onFocusChange'");
        target.et_user_register_pwd = Utils.castView(view, R.id.et_user_register_pwd, "field 'et_user_register_pwd'", EditText.class);
        view7f0700a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // Focus changes are forwarded unchanged; onFocusChange acts only when focus is gained.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_user_register_cpwd, "field 'et_user_register_cpwd', method 'onclick', and method 'onFocusChange'");
        target.et_user_register_cpwd = Utils.castView(view, R.id.et_user_register_cpwd, "field 'et_user_register_cpwd'", EditText.class);
        view7f07009e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p0, p1);
            }
        });
        target.et_user_register_name = Utils.findRequiredViewAsType(source, R.id.et_user_register_name, "field 'et_user_register_name'", EditText.class);
        target.et_user_register_num = Utils.findRequiredViewAsType(source, R.id.et_user_register_num, "field 'et_user_register_num'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_user_register_send, "field 'btn_user_register_send' and method 'onclick'");
        target.btn_user_register_send = Utils.castView(view, R.id.btn_user_register_send, "field 'btn_user_register_send'", Button.class);
        view7f070072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_user_register_submit, "field 'btn_user_register_submit' and method 'onclick'");
        target.btn_user_register_submit = Utils.castView(view, R.id.btn_user_register_submit, "field 'btn_user_register_submit'", Button.class);
        view7f070073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    /**
     * Runs once; a second call throws. It nulls the target's view fields, then detaches each
     * listener it attached, including both listeners on each password field.
     */
    @Override
    public void unbind() {
        UserRegisterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ll_user_register_back = null;
        target.tv_user_register_timer = null;
        target.et_user_register_phone = null;
        target.et_user_register_code = null;
        target.et_user_register_pwd = null;
        target.et_user_register_cpwd = null;
        target.et_user_register_name = null;
        target.et_user_register_num = null;
        target.btn_user_register_send = null;
        target.btn_user_register_submit = null;

        view7f0700f5.setOnClickListener(null);
        view7f0700f5 = null;
        view7f0700a2.setOnClickListener(null);
        view7f0700a2.setOnFocusChangeListener(null);
        view7f0700a2 = null;
        view7f07009e.setOnClickListener(null);
        view7f07009e.setOnFocusChangeListener(null);
        view7f07009e = null;
        view7f070072.setOnClickListener(null);
        view7f070072 = null;
        view7f070073.setOnClickListener(null);
        view7f070073 = null;
    }
}
