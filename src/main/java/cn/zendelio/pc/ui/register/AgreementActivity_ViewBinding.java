/*
 * Binds an AgreementActivity's back layout and timer text from a root view and sends back-layout
 * clicks through a debouncing listener to onclick. unbind reverses this only once: it clears both
 * fields and the listener, and throws IllegalStateException if called again.
 */
package cn.zendelio.pc.ui.register;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  /**
   * Kept so the listener can be detached in unbind.
   */
  private View ll_agreement_back_view;

  public AgreementActivity_ViewBinding(AgreementActivity target) {
    // Uses the window's decor view so both ids are looked up across the full window.
    this(target, target.getWindow().getDecorView());
  }

  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_agreement_back, "field 'll_agreement_back' and method 'onclick'");
    target.ll_agreement_back = Utils.castView(view, R.id.ll_agreement_back, "field 'll_agreement_back'", LinearLayout.class);
    ll_agreement_back_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick();
      }
    });
    target.tv_agreement_timer = Utils.findRequiredViewAsType(source, R.id.tv_agreement_timer, "field 'tv_agreement_timer'", TextView.class);
  }

  @Override
  public void unbind() {
    AgreementActivity target = this.target;
    // A null target means unbind already ran, so this check stops clearing from happening twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_agreement_back = null;
    target.tv_agreement_timer = null;

    ll_agreement_back_view.setOnClickListener(null);
    ll_agreement_back_view = null;
  }
}
