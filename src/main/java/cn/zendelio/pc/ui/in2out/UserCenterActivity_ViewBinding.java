/*
 * Connects the user center screen's views to UserCenterActivity. Six menu rows and the back row,
 * all LinearLayouts, get debounced listeners that call onclick, and two text views are bound for
 * display. unbind nulls the nine fields, removes the seven listeners and throws if the binding was
 * already released.
 */
package cn.zendelio.pc.ui.in2out;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

/**
 * Binds the user center layout's views to UserCenterActivity fields and routes the menu entries'
 * and the back button's clicks to onclick.
 */
public class UserCenterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets this to null and checks it, so a second release is
   * refused.
   */
  private UserCenterActivity target;

  /**
   * Each clickable row is also kept here, because unbind nulls the activity's fields before it
   * removes the listeners and needs its own references.
   */
  private View llUserCenterReInfoView;

  private View llUserCenterRePhoneView;

  private View llUserCenterRePwdView;

  private View llUserCenterReBindCardView;

  private View llUserCenterReLatticeView;

  private View llUserCenterRenewView;

  private View llBackView;

  /**
   * Passes the window's decor view as the root, so the activity's content must be set first.
   */
  public UserCenterActivity_ViewBinding(UserCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every view is required: one missing id or wrong type throws, and the fields and listeners set
   * before that point stay set.
   */
  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_user_center_re_info, "field 'll_user_center_re_info' and method 'onclick'");
    target.ll_user_center_re_info = Utils.castView(view, R.id.ll_user_center_re_info, "field 'll_user_center_re_info'", LinearLayout.class);
    llUserCenterReInfoView = view;
    // Debounced, so a second tap that comes before the listener re-enables is dropped instead of
    // reaching onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven rows call the same onclick with the clicked view, so the activity must switch
        // on that view's id.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_center_re_phone, "field 'll_user_center_re_phone' and method 'onclick'");
    target.ll_user_center_re_phone = Utils.castView(view, R.id.ll_user_center_re_phone, "field 'll_user_center_re_phone'", LinearLayout.class);
    llUserCenterRePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_center_re_pwd, "field 'll_user_center_re_pwd' and method 'onclick'");
    target.ll_user_center_re_pwd = Utils.castView(view, R.id.ll_user_center_re_pwd, "field 'll_user_center_re_pwd'", LinearLayout.class);
    llUserCenterRePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_center_re_bind_card, "field 'll_user_center_re_bind_card' and method 'onclick'");
    target.ll_user_center_re_bind_card = Utils.castView(view, R.id.ll_user_center_re_bind_card, "field 'll_user_center_re_bind_card'", LinearLayout.class);
    llUserCenterReBindCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_center_re_lattice, "field 'll_user_center_re_lattice' and method 'onclick'");
    target.ll_user_center_re_lattice = Utils.castView(view, R.id.ll_user_center_re_lattice, "field 'll_user_center_re_lattice'", LinearLayout.class);
    llUserCenterReLatticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_center_renew, "field 'll_user_center_renew' and method 'onclick'");
    target.ll_user_center_renew = Utils.castView(view, R.id.ll_user_center_renew, "field 'll_user_center_renew'", LinearLayout.class);
    llUserCenterRenewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // ll_back is bound like the menu rows and shares onclick, so going back is handled there as
    // well.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onclick'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_user_center_info = Utils.findRequiredViewAsType(source, R.id.tv_user_center_info, "field 'tv_user_center_info'", TextView.class);
    target.tv_user_center_timer = Utils.findRequiredViewAsType(source, R.id.tv_user_center_timer, "field 'tv_user_center_timer'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the target into a local lets the method keep using the activity after the field is
    // cleared.
    UserCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before any other step means a second unbind throws at the check instead
    // of touching fields that are already null.
    this.target = null;

    target.ll_user_center_re_info = null;
    target.ll_user_center_re_phone = null;
    target.ll_user_center_re_pwd = null;
    target.ll_user_center_re_bind_card = null;
    target.ll_user_center_re_lattice = null;
    target.ll_user_center_renew = null;
    target.ll_back = null;
    target.tv_user_center_info = null;
    target.tv_user_center_timer = null;

    // Removing each listener breaks the reference from the view to the activity that the listener
    // carries, and the saved view is then dropped too.
    llUserCenterReInfoView.setOnClickListener(null);
    llUserCenterReInfoView = null;
    llUserCenterRePhoneView.setOnClickListener(null);
    llUserCenterRePhoneView = null;
    llUserCenterRePwdView.setOnClickListener(null);
    llUserCenterRePwdView = null;
    llUserCenterReBindCardView.setOnClickListener(null);
    llUserCenterReBindCardView = null;
    llUserCenterReLatticeView.setOnClickListener(null);
    llUserCenterReLatticeView = null;
    llUserCenterRenewView.setOnClickListener(null);
    llUserCenterRenewView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
