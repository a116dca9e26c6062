/*
 * Connects ManagerActivity's fields and click handler to its layout. The constructor looks up each
 * view by ID, casts it into the matching activity field, and gives the clickable ones a
 * DebouncingOnClickListener that forwards the click to onclick. Every view that gets a listener is
 * also kept in a field of this object so unbind can detach it later. unbind clears all of this and
 * may run only once.
 */
package cn.zendelio.pc.ui.manager;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class ManagerActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second call is detected.
   */
  private ManagerActivity target;

  /**
   * Each of these fields holds one view that received a click listener so unbind can remove it.
   * Views with no listener are not kept.
   */
  private View view7f070060;

  private View view7f0700e0;

  private View view7f07005e;

  private View view7f070061;

  private View view7f07005f;

  private View view7f070062;

  private View view7f070196;

  private View view7f070179;

  public ManagerActivity_ViewBinding(ManagerActivity target) {
    // Searches the IDs in the window's decor view, that is, the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public ManagerActivity_ViewBinding(final ManagerActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails binding with an exception when the view is missing; the string names
    // the field and method for that message.
    view = Utils.findRequiredView(source, R.id.tv_manager_title, "field 'tv_manager_title' and method 'onclick'");
    target.tv_manager_title = Utils.castView(view, R.id.tv_manager_title, "field 'tv_manager_title'", TextView.class);
    view7f070196 = view;
    // The debouncing listener drops a tap that follows another too closely, then passes the view
    // to onclick, which switches on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_manager_back, "field 'll_manager_back' and method 'onclick'");
    target.ll_manager_back = Utils.castView(view, R.id.ll_manager_back, "field 'll_manager_back'", LinearLayout.class);
    view7f0700e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The timer label and the progress bar only display state, so they are cast directly and get
    // no listener.
    target.tv_manager_timer = Utils.findRequiredViewAsType(source, R.id.tv_manager_timer, "field 'tv_manager_timer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_manager_organize_inventory, "field 'btn_open_box' and method 'onclick'");
    target.btn_open_box = Utils.castView(view, R.id.btn_manager_organize_inventory, "field 'btn_open_box'", Button.class);
    view7f070061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manager_emergency_door, "field 'btn_manager_emergency_door' and method 'onclick'");
    target.btn_manager_emergency_door = Utils.castView(view, R.id.btn_manager_emergency_door, "field 'btn_manager_emergency_door'", Button.class);
    view7f07005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manager_update, "field 'btn_manager_update' and method 'onclick'");
    target.btn_manager_update = Utils.castView(view, R.id.btn_manager_update, "field 'btn_manager_update'", Button.class);
    view7f070062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manager_debug, "field 'btn_manager_debug' and method 'onclick'");
    target.btn_manager_debug = Utils.castView(view, R.id.btn_manager_debug, "field 'btn_manager_debug'", Button.class);
    view7f07005e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manager_exit_sys, "field 'btn_manager_exit_sys' and method 'onclick'");
    target.btn_manager_exit_sys = Utils.castView(view, R.id.btn_manager_exit_sys, "field 'btn_manager_exit_sys'", Button.class);
    view7f070060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.updateProgress = Utils.findRequiredViewAsType(source, R.id.updateProgress, "field 'updateProgress'", ProgressBar.class);
    // tv_backDoor has no field in the activity, so only its click listener is bound, and the view
    // is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_backDoor, "method 'onclick'");
    view7f070179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManagerActivity target = this.target;
    // A second unbind fails at once because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity fields so the activity stops referencing its views.
    target.tv_manager_title = null;
    target.ll_manager_back = null;
    target.tv_manager_timer = null;
    target.btn_open_box = null;
    target.btn_manager_emergency_door = null;
    target.btn_manager_update = null;
    target.btn_manager_debug = null;
    target.btn_manager_exit_sys = null;
    target.updateProgress = null;

    // Each listener is detached before its view reference is dropped, so later clicks no longer
    // reach the released activity.
    view7f070196.setOnClickListener(null);
    view7f070196 = null;
    view7f0700e0.setOnClickListener(null);
    view7f0700e0 = null;
    view7f070061.setOnClickListener(null);
    view7f070061 = null;
    view7f07005f.setOnClickListener(null);
    view7f07005f = null;
    view7f070062.setOnClickListener(null);
    view7f070062 = null;
    view7f07005e.setOnClickListener(null);
    view7f07005e = null;
    view7f070060.setOnClickListener(null);
    view7f070060 = null;
    view7f070179.setOnClickListener(null);
    view7f070179 = null;
  }
}
