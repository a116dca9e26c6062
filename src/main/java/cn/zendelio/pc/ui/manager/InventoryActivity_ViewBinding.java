/*
 * Connects InventoryActivity's back view, timer label and list to its fields, and sends back-view
 * clicks to onclick. The constructor must run after the content view exists, and unbind may run
 * only once.
 */
package cn.zendelio.pc.ui.manager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class InventoryActivity_ViewBinding implements Unbinder {
  private InventoryActivity target;

  private View llInventorBackView;

  /**
   * Uses the decor view as root, so it must run after the activity has set its content view.
   */
  public InventoryActivity_ViewBinding(InventoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or the view is of another class, so the
   * activity never gets a null field from here.
   */
  public InventoryActivity_ViewBinding(final InventoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_inventor_back, "field 'll_inventor_back' and method 'onclick'");
    target.ll_inventor_back = Utils.castView(view, R.id.ll_inventor_back, "field 'll_inventor_back'", LinearLayout.class);
    llInventorBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_inventor_timer = Utils.findRequiredViewAsType(source, R.id.tv_inventor_timer, "field 'tv_inventor_timer'", TextView.class);
    // The view with id list_data goes into the field lv_data.
    target.lv_data = Utils.findRequiredViewAsType(source, R.id.list_data, "field 'lv_data'", ListView.class);
  }

  @Override
  public void unbind() {
    InventoryActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_inventor_back = null;
    target.tv_inventor_timer = null;
    target.lv_data = null;

    // Only the back view got a listener, so it is the only one detached.
    llInventorBackView.setOnClickListener(null);
    llInventorBackView = null;
  }
}
