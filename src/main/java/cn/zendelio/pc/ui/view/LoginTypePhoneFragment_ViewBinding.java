/*
 * Looks up the SMS form's send button, phone field and code field by view ID when bound, and nulls
 * them again on unbind.
 */
package cn.zendelio.pc.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class LoginTypePhoneFragment_ViewBinding implements Unbinder {
  private LoginTypePhoneFragment target;

  public LoginTypePhoneFragment_ViewBinding(LoginTypePhoneFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the ID is missing from source or the view is of another type.
    target.btn_login_send = Utils.findRequiredViewAsType(source, R.id.btn_login_send, "field 'btn_login_send'", Button.class);
    target.et_login_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_login_phone'", EditText.class);
    target.et_login_sms = Utils.findRequiredViewAsType(source, R.id.et_login_sms, "field 'et_login_sms'", EditText.class);
  }

  @Override
  public void unbind() {
    LoginTypePhoneFragment target = this.target;
    // Calling unbind twice throws, because target is nulled by the first call. The fields are then
    // set to null so the fragment no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_login_send = null;
    target.et_login_phone = null;
    target.et_login_sms = null;
  }
}
