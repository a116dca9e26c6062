/*
 * Connects the home screen's views to Index_Activity. The constructor looks up each view by id and
 * stores it in the activity's field, and it attaches debounced click listeners that forward to
 * click, plus a long-click listener on iv_to_manager. unbind undoes this by nulling the fields and
 * detaching the listeners, and it may run only once per binding.
 */
package cn.zendelio.pc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.view.SignalView;

/**
 * Binds the home layout's views to Index_Activity fields, routes their clicks to click and the
 * manager label's long click to onLongClick.
 */
public class Index_Activity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private Index_Activity target;

  /**
   * Each clickable view is kept here, so unbind can still remove its listener after the activity's
   * field is nulled.
   */
  private View ivIndexLogoView;

  private View tvIndexTitleView;

  private View llIndexInventoryView;

  private View ivMainInView;

  private View ivMainOutView;

  private View llUserCenterView;

  private View ivToManagerView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must be set
   * before this runs, or the lookups fail.
   */
  public Index_Activity_ViewBinding(Index_Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Index_Activity_ViewBinding(final Index_Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the id is
    // absent, and castView does the same when the view is not the expected class.
    view = Utils.findRequiredView(source, R.id.iv_index_logo, "field 'iv_index_logo' and method 'click'");
    target.iv_index_logo = Utils.castView(view, R.id.iv_index_logo, "field 'iv_index_logo'", ImageView.class);
    ivIndexLogoView = view;
    // The debouncing listener drops a click that arrives before it re-enables after handling one,
    // so a quick double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view routes to the same click method, which must tell them apart by the
        // view passed in, e.g. by its id.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_index_title, "field 'tv_index_title' and method 'click'");
    target.tv_index_title = Utils.castView(view, R.id.tv_index_title, "field 'tv_index_title'", TextView.class);
    tvIndexTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_index_inventory, "field 'll_index_inventory' and method 'click'");
    target.ll_index_inventory = Utils.castView(view, R.id.ll_index_inventory, "field 'll_index_inventory'", LinearLayout.class);
    llIndexInventoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_in, "field 'iv_main_in' and method 'click'");
    // The field is a TextView, so the layout must have a TextView, or a subclass of it, at this
    // id.
    target.iv_main_in = Utils.castView(view, R.id.iv_main_in, "field 'iv_main_in'", TextView.class);
    ivMainInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_out, "field 'iv_main_out' and method 'click'");
    target.iv_main_out = Utils.castView(view, R.id.iv_main_out, "field 'iv_main_out'", TextView.class);
    ivMainOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_center, "field 'll_user_center' and method 'click'");
    target.ll_user_center = Utils.castView(view, R.id.ll_user_center, "field 'll_user_center'", LinearLayout.class);
    llUserCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These four views are bound for display only, without listeners, so unbind keeps no view
    // reference for them.
    target.tv_machineCode = Utils.findRequiredViewAsType(source, R.id.tv_machineCode, "field 'tv_machineCode'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_now_time = Utils.findRequiredViewAsType(source, R.id.tv_now_time, "field 'tv_now_time'", TextView.class);
    target.signalView = Utils.findRequiredViewAsType(source, R.id.signalView, "field 'signalView'", SignalView.class);
    // This view gets both a click listener and a long-click listener, so its description names all
    // three bindings.
    view = Utils.findRequiredView(source, R.id.iv_to_manager, "field 'iv_to_manager', method 'click', and method 'onLongClick'");
    target.iv_to_manager = Utils.castView(view, R.id.iv_to_manager, "field 'iv_to_manager'", TextView.class);
    ivToManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // onLongClick returns nothing, so the long click is reported as handled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick();
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    // Reading the target into a local before nulling the field lets the rest of unbind use it,
    // while any later call sees null.
    Index_Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_index_logo = null;
    target.tv_index_title = null;
    target.ll_index_inventory = null;
    target.iv_main_in = null;
    target.iv_main_out = null;
    target.ll_user_center = null;
    target.tv_machineCode = null;
    target.tv_phone = null;
    target.tv_now_time = null;
    target.signalView = null;
    target.iv_to_manager = null;

    // The listeners hold the activity, so they are removed to keep the views from reaching it
    // after unbind.
    ivIndexLogoView.setOnClickListener(null);
    ivIndexLogoView = null;
    tvIndexTitleView.setOnClickListener(null);
    tvIndexTitleView = null;
    llIndexInventoryView.setOnClickListener(null);
    llIndexInventoryView = null;
    ivMainInView.setOnClickListener(null);
    ivMainInView = null;
    ivMainOutView.setOnClickListener(null);
    ivMainOutView = null;
    llUserCenterView.setOnClickListener(null);
    llUserCenterView = null;
    ivToManagerView.setOnClickListener(null);
    // Only this view has a long-click listener, so it is the only one cleared here.
    ivToManagerView.setOnLongClickListener(null);
    ivToManagerView = null;
  }
}
