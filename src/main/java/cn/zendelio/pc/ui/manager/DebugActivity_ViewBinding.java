/*
 * Connects the views of DebugActivity's layout to the activity's fields and sends clicks on ten of
 * them to the activity's single onclick method. The two-argument constructor does the work and
 * looks each id up in the given root view; the one-argument form uses the window's decor view, so
 * it must run after the content view is set. The View fields keep the clickable views so that
 * unbind can detach their listeners after the activity's own fields are nulled. unbind may run
 * only once, because a second call finds target null and throws.
 */
package cn.zendelio.pc.ui.manager;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class DebugActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value is what marks the bindings as
   * already released.
   */
  private DebugActivity target;

  /**
   * This and the other View fields below each hold one clickable view, kept only so unbind can
   * call setOnClickListener(null) on it without going through the activity's fields.
   */
  private View btnOpenAllDoorView;

  private View btnOpenControlDoorView;

  private View btnOpenAllDoorViewOldView;

  private View btnOpenAllDoorViewNewView;

  private View llDebugBackView;

  private View btnChangeAdd20View;

  private View btnChangeAdd21View;

  private View btnSpiralView;

  private View btnLatticeView;

  private View btnDeviceInfoView;

  /**
   * Looks views up in the decor view, so any id in the window's hierarchy is found; calling it
   * before setContentView would fail the required-view lookups.
   */
  public DebugActivity_ViewBinding(DebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each clickable view is found once, cast into the activity's field, stored locally and given a
   * listener; plain display fields use findRequiredViewAsType in one step. A missing id or a view
   * of the wrong class throws at once, and the quoted description names the field and method in
   * that error.
   */
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // The description lists both the field and onclick because this view feeds both of them, so a
    // failure message names both uses.
    view = Utils.findRequiredView(source, R.id.btn_open_all_door, "field 'btn_open_all_door' and method 'onclick'");
    // castView checks that the found view is a Button before assigning it; a different widget
    // class with this id would throw here rather than at first use.
    target.btn_open_all_door = Utils.castView(view, R.id.btn_open_all_door, "field 'btn_open_all_door'", Button.class);
    btnOpenAllDoorView = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners, so a second tap
    // on any bound view before the main thread re-enables clicks is dropped. Every button here
    // calls the same onclick, which must switch on the view id to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_control_door, "field 'btn_open_control_door' and method 'onclick'");
    target.btn_open_control_door = Utils.castView(view, R.id.btn_open_control_door, "field 'btn_open_control_door'", Button.class);
    btnOpenControlDoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_all_door_view_old, "field 'btn_open_all_door_view_old' and method 'onclick'");
    target.btn_open_all_door_view_old = Utils.castView(view, R.id.btn_open_all_door_view_old, "field 'btn_open_all_door_view_old'", Button.class);
    btnOpenAllDoorViewOldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_all_door_view_new, "field 'btn_open_all_door_view_new' and method 'onclick'");
    target.btn_open_all_door_view_new = Utils.castView(view, R.id.btn_open_all_door_view_new, "field 'btn_open_all_door_view_new'", Button.class);
    btnOpenAllDoorViewNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The card number label is only read and written by the activity, so it gets no listener and
    // no View field.
    target.tv_debug_card_no = Utils.findRequiredViewAsType(source, R.id.tv_debug_card_no, "field 'tv_debug_card_no'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_debug_back, "field 'll_debug_back' and method 'onclick'");
    target.ll_debug_back = Utils.castView(view, R.id.ll_debug_back, "field 'll_debug_back'", LinearLayout.class);
    llDebugBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_debug_timer = Utils.findRequiredViewAsType(source, R.id.tv_debug_timer, "field 'tv_debug_timer'", TextView.class);
    // The two EditText fields are bound here without listeners; the activity reads their text when
    // one of the buttons below is clicked.
    target.et_original_Add = Utils.findRequiredViewAsType(source, R.id.et_original_Add, "field 'et_original_Add'", EditText.class);
    target.et_target_Add = Utils.findRequiredViewAsType(source, R.id.et_target_Add, "field 'et_target_Add'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_changeAdd2_0, "field 'btn_changeAdd2_0' and method 'onclick'");
    target.btn_changeAdd2_0 = Utils.castView(view, R.id.btn_changeAdd2_0, "field 'btn_changeAdd2_0'", Button.class);
    btnChangeAdd20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_changeAdd2_1, "field 'btn_changeAdd2_1' and method 'onclick'");
    target.btn_changeAdd2_1 = Utils.castView(view, R.id.btn_changeAdd2_1, "field 'btn_changeAdd2_1'", Button.class);
    btnChangeAdd21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.et_device_test1 = Utils.findRequiredViewAsType(source, R.id.et_device_test1, "field 'et_device_test1'", EditText.class);
    target.et_device_test2 = Utils.findRequiredViewAsType(source, R.id.et_device_test2, "field 'et_device_test2'", EditText.class);
    target.et_device_test3 = Utils.findRequiredViewAsType(source, R.id.et_device_test3, "field 'et_device_test3'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_spiral, "field 'btn_spiral' and method 'onclick'");
    target.btn_spiral = Utils.castView(view, R.id.btn_spiral, "field 'btn_spiral'", Button.class);
    btnSpiralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Lattice, "field 'btn_Lattice' and method 'onclick'");
    target.btn_Lattice = Utils.castView(view, R.id.btn_Lattice, "field 'btn_Lattice'", Button.class);
    btnLatticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.et_device_info = Utils.findRequiredViewAsType(source, R.id.et_device_info, "field 'et_device_info'", EditText.class);
    // The view with id btn_device_info is stored in the field btn_driver_info, and the description
    // string uses the field name, so lookup errors mention btn_driver_info.
    view = Utils.findRequiredView(source, R.id.btn_device_info, "field 'btn_driver_info' and method 'onclick'");
    target.btn_driver_info = Utils.castView(view, R.id.btn_device_info, "field 'btn_driver_info'", Button.class);
    btnDeviceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The last lookup; if any earlier required view was missing, the constructor has already
    // thrown and none of the later fields are set.
    target.tv_device_info = Utils.findRequiredViewAsType(source, R.id.tv_device_info, "field 'tv_device_info'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local first lets the method clear this.target before touching the fields, so a
    // repeat call fails cleanly on the null check.
    DebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the layout's views, so touching them
    // after unbind gives a NullPointerException rather than acting on views that are no longer in
    // use.
    target.btn_open_all_door = null;
    target.btn_open_control_door = null;
    target.btn_open_all_door_view_old = null;
    target.btn_open_all_door_view_new = null;
    target.tv_debug_card_no = null;
    target.ll_debug_back = null;
    target.tv_debug_timer = null;
    target.et_original_Add = null;
    target.et_target_Add = null;
    target.btn_changeAdd2_0 = null;
    target.btn_changeAdd2_1 = null;
    target.et_device_test1 = null;
    target.et_device_test2 = null;
    target.et_device_test3 = null;
    target.btn_spiral = null;
    target.btn_Lattice = null;
    target.et_device_info = null;
    target.btn_driver_info = null;
    target.tv_device_info = null;

    // Detaching each listener removes the anonymous classes' reference to the activity from the
    // views, and only the views that got listeners in the constructor are touched.
    btnOpenAllDoorView.setOnClickListener(null);
    btnOpenAllDoorView = null;
    btnOpenControlDoorView.setOnClickListener(null);
    btnOpenControlDoorView = null;
    btnOpenAllDoorViewOldView.setOnClickListener(null);
    btnOpenAllDoorViewOldView = null;
    btnOpenAllDoorViewNewView.setOnClickListener(null);
    btnOpenAllDoorViewNewView = null;
    llDebugBackView.setOnClickListener(null);
    llDebugBackView = null;
    btnChangeAdd20View.setOnClickListener(null);
    btnChangeAdd20View = null;
    btnChangeAdd21View.setOnClickListener(null);
    btnChangeAdd21View = null;
    btnSpiralView.setOnClickListener(null);
    btnSpiralView = null;
    btnLatticeView.setOnClickListener(null);
    btnLatticeView = null;
    btnDeviceInfoView.setOnClickListener(null);
    btnDeviceInfoView = null;
  }
}
