/*
 * Connects AddBillActivity's view fields to the views of an inflated layout and later clears them.
 * The constructor looks up each id under source and stores the view, cast to the field's type, in
 * the matching field of target. unbind() sets every one of those fields back to null and drops
 * target, so a second unbind() throws.
 */
package com.bribetix.iot.iot.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class AddBillActivity_ViewBinding<T extends AddBillActivity> implements Unbinder {
  /**
   * Held until unbind(); it is null afterwards, which is how a repeated unbind is detected.
   */
  public T target;

  @UiThread
  public AddBillActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is of another
    // type; the quoted text names the field in that error.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_user_name = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'et_user_name'", EditText.class);
    target.ll_taxNumber = Utils.findRequiredViewAsType(source, R.id.ll_taxNumber, "field 'll_taxNumber'", LinearLayout.class);
    target.et_taxNumber = Utils.findRequiredViewAsType(source, R.id.et_taxNumber, "field 'et_taxNumber'", EditText.class);
    target.et_bill_user_name = Utils.findRequiredViewAsType(source, R.id.et_bill_user_name, "field 'et_bill_user_name'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.rg_type = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rg_type'", RadioGroup.class);
    target.rb_company = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rb_company'", RadioButton.class);
    target.rb_personal = Utils.findRequiredViewAsType(source, R.id.rb_personal, "field 'rb_personal'", RadioButton.class);
    target.tv_user_name_title = Utils.findRequiredViewAsType(source, R.id.tv_user_name_title, "field 'tv_user_name_title'", TextView.class);
    target.cb_default = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'cb_default'", CheckBox.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    // All fifteen view fields of the activity are set here; a new bound field needs a matching
    // line here and a matching null assignment in unbind().
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a second call instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field lets the activity drop its references to the views once unbound.
    target.nav_bar = null;
    target.et_name = null;
    target.et_user_name = null;
    target.ll_taxNumber = null;
    target.et_taxNumber = null;
    target.et_bill_user_name = null;
    target.et_email = null;
    target.et_phone = null;
    target.rg_type = null;
    target.rb_company = null;
    target.rb_personal = null;
    target.tv_user_name_title = null;
    target.cb_default = null;
    target.btn_cancel = null;
    target.btn_save = null;

    // Marks the bindings as cleared for the check above.
    this.target = null;
  }
}
