/*
 * Connects DeviceServiceFragment's annotated view fields to the views of an inflated layout and
 * clears them again. The constructor looks up each id in the source view and assigns the result to
 * the matching field of the target. unbind nulls those same fields and drops the target reference.
 * The fields set and the fields cleared are the same fourteen, so a field added to one list must
 * be added to the other.
 */
package com.bribetix.iot.iot.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bribetix.iot.R;

import butterknife.internal.Utils;

public class DeviceServiceFragment_ViewBinding<T extends DeviceServiceFragment> implements Unbinder {
  public T target;

  @UiThread
  public DeviceServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_device_guid = Utils.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
    target.tv_device_service_name = Utils.findRequiredViewAsType(source, R.id.tv_device_service_name, "field 'tv_device_service_name'", TextView.class);
    target.tv_service_expire = Utils.findRequiredViewAsType(source, R.id.tv_service_expire, "field 'tv_service_expire'", TextView.class);
    target.ll_sim = Utils.findRequiredViewAsType(source, R.id.ll_sim, "field 'll_sim'", LinearLayout.class);
    target.tv_sim_expire = Utils.findRequiredViewAsType(source, R.id.tv_sim_expire, "field 'tv_sim_expire'", TextView.class);
    target.tv_voice_count = Utils.findRequiredViewAsType(source, R.id.tv_voice_count, "field 'tv_voice_count'", TextView.class);
    target.tv_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'tv_sms_count'", TextView.class);
    target.tv_buy_sms_voice = Utils.findRequiredViewAsType(source, R.id.tv_buy_sms_voice, "field 'tv_buy_sms_voice'", TextView.class);
    target.btn_subscribe = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'btn_subscribe'", Button.class);
    target.tv_gateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tv_gateway'", TextView.class);
    target.ll_service_item_detail = Utils.findRequiredViewAsType(source, R.id.ll_service_item_detail, "field 'll_service_item_detail'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target already null and throws IllegalStateException, so each binding
    // can be cleared once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_device_name = null;
    target.tv_device_guid = null;
    target.tv_device_service_name = null;
    target.tv_service_expire = null;
    target.ll_sim = null;
    target.tv_sim_expire = null;
    target.tv_voice_count = null;
    target.tv_sms_count = null;
    target.tv_buy_sms_voice = null;
    target.btn_subscribe = null;
    target.tv_gateway = null;
    target.ll_service_item_detail = null;
    target.tabLayout = null;
    target.view_pager = null;
    this.target = null;
  }
}
