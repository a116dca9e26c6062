/*
 * Connects the login screen's views to LoginActivity. Five clickable views get debounced listeners
 * that all call onclick, and the timer and title texts are bound without listeners. unbind nulls
 * every field and removes the listeners, and it throws if called twice.
 */
package cn.zendelio.pc.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

/**
 * Binds the login layout's views to LoginActivity fields and routes their clicks to onclick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses null to detect a repeat call.
   */
  private LoginActivity target;

  /**
   * The clickable views are held apart from the activity's fields, so their listeners can still be
   * removed after those fields are nulled.
   */
  private View llLoginBackView;

  private View btnLoginLoginView;

  private View tvLoginTypeSmsView;

  private View tvLoginTypePwdView;

  private View tvLoginRegView;

  /**
   * Searches the decor view, so setContentView must already have run.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // This description appears in the exception message when the id is missing or the view has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.ll_login_back, "field 'll_login_back' and method 'onclick'");
    target.ll_login_back = Utils.castView(view, R.id.ll_login_back, "field 'll_login_back'", LinearLayout.class);
    llLoginBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clicks go to one method with the clicked view, so onclick must choose the
        // action from that view.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_login, "field 'btn_login_login' and method 'onclick'");
    // btn_login_login must be a Button in the layout, or castView throws.
    target.btn_login_login = Utils.castView(view, R.id.btn_login_login, "field 'btn_login_login'", Button.class);
    btnLoginLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_type_sms, "field 'tv_login_type_sms' and method 'onclick'");
    target.tv_login_type_sms = Utils.castView(view, R.id.tv_login_type_sms, "field 'tv_login_type_sms'", TextView.class);
    tvLoginTypeSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_type_pwd, "field 'tv_login_type_pwd' and method 'onclick'");
    target.tv_login_type_pwd = Utils.castView(view, R.id.tv_login_type_pwd, "field 'tv_login_type_pwd'", TextView.class);
    tvLoginTypePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_reg, "field 'tv_login_reg' and method 'onclick'");
    target.tv_login_reg = Utils.castView(view, R.id.tv_login_reg, "field 'tv_login_reg'", TextView.class);
    tvLoginRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // These views are for display only: they get no listener, so unbind has no saved view to clean
    // up for them.
    target.tv_login_timer = Utils.findRequiredViewAsType(source, R.id.tv_login_timer, "field 'tv_login_timer'", TextView.class);
    target.tv_login_title = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'tv_login_title'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled first, so a second unbind fails at the check above even if a later step
    // of this method throws.
    this.target = null;

    target.ll_login_back = null;
    target.btn_login_login = null;
    target.tv_login_type_sms = null;
    target.tv_login_type_pwd = null;
    target.tv_login_reg = null;
    target.tv_login_timer = null;
    target.tv_login_title = null;

    // Removing the listeners drops each view's reference to the activity through them.
    llLoginBackView.setOnClickListener(null);
    llLoginBackView = null;
    btnLoginLoginView.setOnClickListener(null);
    btnLoginLoginView = null;
    tvLoginTypeSmsView.setOnClickListener(null);
    tvLoginTypeSmsView = null;
    tvLoginTypePwdView.setOnClickListener(null);
    tvLoginTypePwdView = null;
    tvLoginRegView.setOnClickListener(null);
    tvLoginRegView = null;
  }
}
