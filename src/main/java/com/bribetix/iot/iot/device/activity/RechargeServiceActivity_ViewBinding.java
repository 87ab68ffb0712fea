/*
 * Connects the views of a RechargeServiceActivity layout to that activity's public fields,
 * including the single plan list, and clears them again. The constructor finds each required view
 * in source by id, casts it to the field's type and assigns it. unbind nulls every field and then
 * the target, so a second call fails.
 */
package com.bribetix.iot.iot.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class RechargeServiceActivity_ViewBinding<T extends RechargeServiceActivity> implements Unbinder {
  public T target;

  @UiThread
  public RechargeServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source, naming the quoted field in the message.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_service_name = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tv_service_name'", TextView.class);
    target.tv_service_expire = Utils.findRequiredViewAsType(source, R.id.tv_service_expire, "field 'tv_service_expire'", TextView.class);
    target.tv_voice_count = Utils.findRequiredViewAsType(source, R.id.tv_voice_count, "field 'tv_voice_count'", TextView.class);
    target.tv_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'tv_sms_count'", TextView.class);
    target.rcv_set_meal = Utils.findRequiredViewAsType(source, R.id.rcv_set_meal, "field 'rcv_set_meal'", RecyclerView.class);
    target.ll_pay_weichat = Utils.findRequiredViewAsType(source, R.id.ll_pay_weichat, "field 'll_pay_weichat'", LinearLayout.class);
    target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind; the state is cleared only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_bar = null;
    target.tv_service_name = null;
    target.tv_service_expire = null;
    target.tv_voice_count = null;
    target.tv_sms_count = null;
    target.rcv_set_meal = null;
    target.ll_pay_weichat = null;
    target.btn_recharge = null;

    this.target = null;
  }
}
