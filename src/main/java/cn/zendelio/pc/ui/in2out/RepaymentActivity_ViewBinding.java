/*
 * Connects the renewal screen's views to RepaymentActivity. The back button, the pay button and
 * the agreement text get debounced listeners that call onclick, while the two radio groups and two
 * text views are bound with no listener. unbind nulls every field, removes the three listeners and
 * throws on a second call.
 */
package cn.zendelio.pc.ui.in2out;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

/**
 * Binds the renewal layout's views to RepaymentActivity fields and routes the back, pay and
 * agreement clicks to onclick.
 */
public class RepaymentActivity_ViewBinding implements Unbinder {
  private RepaymentActivity target;

  private View llRepayBackView;

  private View btnRepayPayView;

  private View tvRepayProtocolAfterView;

  /**
   * Binds against the activity's decor view, so the layout must be set before this is called.
   */
  public RepaymentActivity_ViewBinding(RepaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RepaymentActivity_ViewBinding(final RepaymentActivity target, View source) {
    this.target = target;

    View view;
    // The radio groups get no listener here, so any reaction to a selection must be set up by the
    // activity itself.
    target.rg_repay = Utils.findRequiredViewAsType(source, R.id.rg_repay, "field 'rg_repay'", RadioGroup.class);
    // Throws IllegalStateException, quoting this description, if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.ll_repay_back, "field 'll_repay_back' and method 'onclick'");
    target.ll_repay_back = Utils.castView(view, R.id.ll_repay_back, "field 'll_repay_back'", LinearLayout.class);
    llRepayBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each debounced listener forwards the clicked view, so onclick must branch on it.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_repay_pay, "field 'btn_repay_pay' and method 'onclick'");
    target.btn_repay_pay = Utils.castView(view, R.id.btn_repay_pay, "field 'btn_repay_pay'", Button.class);
    btnRepayPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_repay_info = Utils.findRequiredViewAsType(source, R.id.tv_repay_info, "field 'tv_repay_info'", TextView.class);
    target.tv_repay_timer = Utils.findRequiredViewAsType(source, R.id.tv_repay_timer, "field 'tv_repay_timer'", TextView.class);
    // The agreement text is clickable too and shares onclick with the two buttons.
    view = Utils.findRequiredView(source, R.id.tv_repay_protocol_after, "field 'tv_repay_protocol_after' and method 'onclick'");
    target.tv_repay_protocol_after = Utils.castView(view, R.id.tv_repay_protocol_after, "field 'tv_repay_protocol_after'", TextView.class);
    tvRepayProtocolAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.rg_repay_types = Utils.findRequiredViewAsType(source, R.id.rg_repay_types, "field 'rg_repay_types'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    RepaymentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields makes any repeated unbind throw at the check above.
    this.target = null;

    target.rg_repay = null;
    target.ll_repay_back = null;
    target.btn_repay_pay = null;
    target.tv_repay_info = null;
    target.tv_repay_timer = null;
    target.tv_repay_protocol_after = null;
    target.rg_repay_types = null;

    // Only the three clickable views were stored, so only their listeners are removed; the radio
    // groups carry none set by this class.
    llRepayBackView.setOnClickListener(null);
    llRepayBackView = null;
    btnRepayPayView.setOnClickListener(null);
    btnRepayPayView = null;
    tvRepayProtocolAfterView.setOnClickListener(null);
    tvRepayProtocolAfterView = null;
  }
}
