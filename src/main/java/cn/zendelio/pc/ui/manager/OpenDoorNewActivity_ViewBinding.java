/*
 * Wires an OpenDoorNewActivity's grid, back layout and timer text from a root view and undoes that
 * wiring on unbind. The constructor finds each view by resource id and stores it in the activity's
 * fields. It also attaches a debouncing click listener that calls the activity's onclick. unbind
 * clears those fields and the listener, and it works only once: a second call finds the target
 * null and throws.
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

public class OpenDoorNewActivity_ViewBinding implements Unbinder {
  private OpenDoorNewActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's own field has been
   * cleared.
   */
  private View ll_open_door_back_view;

  public OpenDoorNewActivity_ViewBinding(OpenDoorNewActivity target) {
    // The window's decor view is used as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public OpenDoorNewActivity_ViewBinding(final OpenDoorNewActivity target, View source) {
    this.target = target;

    View view;
    target.gridView1 = Utils.findRequiredViewAsType(source, R.id.gv_data1, "field 'gridView1'", GridView.class);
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
    OpenDoorNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView1 = null;
    target.ll_open_door_back = null;
    target.tv_open_door_timer = null;

    ll_open_door_back_view.setOnClickListener(null);
    ll_open_door_back_view = null;
  }
}
