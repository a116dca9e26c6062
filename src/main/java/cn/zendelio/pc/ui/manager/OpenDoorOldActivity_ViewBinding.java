/*
 * Connects an OpenDoorOldActivity to its three grids, timer text and back layout found under a
 * root view. Clicks on the back layout go through a debouncing listener to the activity's onclick.
 * Each lookup is required, so a missing or wrongly typed view fails binding with an error naming
 * the field. unbind nulls the same five fields and removes the listener, and a second call throws
 * because the target is already cleared.
 */
package cn.zendelio.pc.ui.manager;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class OpenDoorOldActivity_ViewBinding implements Unbinder {
  private OpenDoorOldActivity target;

  /**
   * Holds the back view separately so unbind can remove its listener.
   */
  private View ll_open_door_back_view;

  public OpenDoorOldActivity_ViewBinding(OpenDoorOldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenDoorOldActivity_ViewBinding(final OpenDoorOldActivity target, View source) {
    this.target = target;

    View view;
    target.gridView1 = Utils.findRequiredViewAsType(source, R.id.gv_data1, "field 'gridView1'", GridView.class);
    target.gridView2 = Utils.findRequiredViewAsType(source, R.id.gv_data2, "field 'gridView2'", GridView.class);
    target.gridView3 = Utils.findRequiredViewAsType(source, R.id.gv_data3, "field 'gridView3'", GridView.class);
    // One lookup serves both the field and the click binding, so the description names both for
    // any error message.
    view = Utils.findRequiredView(source, R.id.ll_open_door_back, "field 'll_open_door_back' and method 'onclick'");
    target.ll_open_door_back = Utils.castView(view, R.id.ll_open_door_back, "field 'll_open_door_back'", LinearLayout.class);
    ll_open_door_back_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick();
      }
    });
    target.tv_open_door_timer = Utils.findRequiredViewAsType(source, R.id.tv_open_door_timer, "field 'tv_open_door_timer'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenDoorOldActivity target = this.target;
    // Clearing the target first makes every later unbind call fail here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView1 = null;
    target.gridView2 = null;
    target.gridView3 = null;
    target.ll_open_door_back = null;
    target.tv_open_door_timer = null;

    ll_open_door_back_view.setOnClickListener(null);
    ll_open_door_back_view = null;
  }
}
