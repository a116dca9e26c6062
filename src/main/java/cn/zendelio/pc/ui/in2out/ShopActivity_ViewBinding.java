/*
 * Connects the shop screen's views to ShopActivity. The submit, back and agreement views get
 * debounced listeners that call onclick, and the price texts, the timer, the two WarpLinearLayout
 * containers and the payment radio group are bound without listeners. unbind nulls all nine
 * fields, removes the three listeners and throws on a second call.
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
import cn.zendelio.pc.ui.view.WarpLinearLayout;

/**
 * Binds the shop layout's views to ShopActivity fields and routes the submit, back and agreement
 * clicks to onclick.
 */
public class ShopActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeat call is detected.
   */
  private ShopActivity target;

  private View btnShopSubmitView;

  private View llShopBackView;

  /**
   * The layout uses the same id for its agreement text as the renewal screen does,
   * tv_repay_protocol_after.
   */
  private View tvRepayProtocolAfterView;

  /**
   * Looks the views up under the decor view, so call it after the content view is set.
   */
  public ShopActivity_ViewBinding(ShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    View view;
    // Fails with IllegalStateException, quoting this description, if the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_shop_submit, "field 'btn_shop_submit' and method 'onclick'");
    target.btn_shop_submit = Utils.castView(view, R.id.btn_shop_submit, "field 'btn_shop_submit'", Button.class);
    btnShopSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views reach onclick, which must tell them apart by the view passed
        // in.
        target.onclick(p0);
      }
    });
    target.tv_shop_price = Utils.findRequiredViewAsType(source, R.id.tv_shop_price, "field 'tv_shop_price'", TextView.class);
    target.tv_shop_original_price = Utils.findRequiredViewAsType(source, R.id.tv_shop_original_price, "field 'tv_shop_original_price'", TextView.class);
    target.tv_shop_timer = Utils.findRequiredViewAsType(source, R.id.tv_shop_timer, "field 'tv_shop_timer'", TextView.class);
    // wa_shop_goods and wa_shop_types must be WarpLinearLayout views in the layout, or the typed
    // lookup throws.
    target.wa_shop_goods = Utils.findRequiredViewAsType(source, R.id.wa_shop_goods, "field 'wa_shop_goods'", WarpLinearLayout.class);
    // The payment group gets no listener, so reading or reacting to its choice is left to the
    // activity.
    target.rg_pay_types = Utils.findRequiredViewAsType(source, R.id.rg_pay_types, "field 'rg_pay_types'", RadioGroup.class);
    target.wa_shop_types = Utils.findRequiredViewAsType(source, R.id.wa_shop_types, "field 'wa_shop_types'", WarpLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_shop_back, "field 'll_shop_back' and method 'onclick'");
    target.ll_shop_back = Utils.castView(view, R.id.ll_shop_back, "field 'll_shop_back'", LinearLayout.class);
    llShopBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repay_protocol_after, "field 'tv_repay_protocol_after' and method 'onclick'");
    target.tv_repay_protocol_after = Utils.castView(view, R.id.tv_repay_protocol_after, "field 'tv_repay_protocol_after'", TextView.class);
    tvRepayProtocolAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes the check above reject any later unbind.
    this.target = null;

    target.btn_shop_submit = null;
    target.tv_shop_price = null;
    target.tv_shop_original_price = null;
    target.tv_shop_timer = null;
    target.wa_shop_goods = null;
    target.rg_pay_types = null;
    target.wa_shop_types = null;
    target.ll_shop_back = null;
    target.tv_repay_protocol_after = null;

    // Detaching the listeners keeps the views from holding the activity through them.
    btnShopSubmitView.setOnClickListener(null);
    btnShopSubmitView = null;
    llShopBackView.setOnClickListener(null);
    llShopBackView = null;
    tvRepayProtocolAfterView.setOnClickListener(null);
    tvRepayProtocolAfterView = null;
  }
}
