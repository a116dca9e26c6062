/*
 * Looks up the password form's phone and password fields by view ID when bound, and nulls them
 * again on unbind.
 */
package cn.zendelio.pc.ui.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zendelio.pc.R;

public class LoginTypePWDFragment_ViewBinding implements Unbinder {
  private LoginTypePWDFragment target;

  public LoginTypePWDFragment_ViewBinding(LoginTypePWDFragment target, View source) {
    this.target = target;

    // Fails at once if a view with that ID is missing or is not an EditText.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_phone'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'et_pwd'", EditText.class);
  }

  @Override
  public void unbind() {
    LoginTypePWDFragment target = this.target;
    // A second unbind throws, because target is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_pwd = null;
  }
}
