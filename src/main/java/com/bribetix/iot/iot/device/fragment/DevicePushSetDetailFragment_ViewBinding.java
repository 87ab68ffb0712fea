/*
 * Attaches the views of the current push-settings layout to the fragment's public fields by
 * resource id, and clears them again in unbind. It shares the push-mode, count, interval,
 * alarm-time and level widgets with the older binding. Instead of fixed contact rows it binds a
 * single-user container, an add-contact label, a multi-push container, a level container and four
 * buttons for adding a level, deleting a level, using all and saving. Each lookup throws if the id
 * is absent or the view has another type. The constructor must finish before the fragment uses any
 * of these fields, and unbind may be called only once.
 */
package com.bribetix.iot.iot.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bribetix.iot.R;

import butterknife.internal.Utils;

/**
 * Works for any subclass of DevicePushSetDetailFragment because it only writes fields declared on
 * that class.
 */
public class DevicePushSetDetailFragment_ViewBinding<T extends DevicePushSetDetailFragment> implements Unbinder {
    /**
     * Non-null until unbind; unbind uses its null state to reject a repeated call.
     */
    public T target;

    @UiThread
    public DevicePushSetDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_push_model_sms = Utils.findRequiredViewAsType(source, R.id.tv_push_model_sms, "field 'tv_push_model_sms'", TextView.class);
        target.tv_push_model_email = Utils.findRequiredViewAsType(source, R.id.tv_push_model_email, "field 'tv_push_model_email'", TextView.class);
        target.tv_push_model_weixin = Utils.findRequiredViewAsType(source, R.id.tv_push_model_weixin, "field 'tv_push_model_weixin'", TextView.class);
        target.tv_push_model_voice = Utils.findRequiredViewAsType(source, R.id.tv_push_model_voice, "field 'tv_push_model_voice'", TextView.class);
        target.tv_push_count = Utils.findRequiredViewAsType(source, R.id.tv_push_count, "field 'tv_push_count'", TextView.class);
        target.tv_push_interval = Utils.findRequiredViewAsType(source, R.id.tv_push_interval, "field 'tv_push_interval'", TextView.class);
        target.ll_alarm_time_range = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time_range, "field 'll_alarm_time_range'", LinearLayout.class);
        target.tv_alarm_push_start = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_start, "field 'tv_alarm_push_start'", TextView.class);
        target.tv_alarm_push_end = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_end, "field 'tv_alarm_push_end'", TextView.class);
        target.ll_alarm_time = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time, "field 'll_alarm_time'", LinearLayout.class);
        target.tv_alarm_time_1 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_1, "field 'tv_alarm_time_1'", TextView.class);
        target.tv_alarm_time_2 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_2, "field 'tv_alarm_time_2'", TextView.class);
        target.tv_alarm_time_3 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_3, "field 'tv_alarm_time_3'", TextView.class);
        target.tv_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_level, "field 'tv_alarm_push_level'", TextView.class);
        target.ll_alarm_push_single = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_single, "field 'll_alarm_push_single'", LinearLayout.class);
        // Unlike the older layout, this one has no per-contact rows; contacts hang off
        // ll_single_user, and tv_add_contact is the entry point for adding one.
        target.ll_single_user = Utils.findRequiredViewAsType(source, R.id.ll_single_user, "field 'll_single_user'", LinearLayout.class);
        target.tv_new_alarm_push_delay = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_push_delay, "field 'tv_new_alarm_push_delay'", TextView.class);
        target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);
        // Multi-push and level containers sit beside the single-push area bound above, so all
        // three must exist in the layout even if only one is shown.
        target.ll_alarm_push_multi = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_multi, "field 'll_alarm_push_multi'", LinearLayout.class);
        target.ll_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_level, "field 'll_alarm_push_level'", LinearLayout.class);
        // Buttons are only bound here, with no click listeners attached, so the fragment must
        // register its own handlers after binding.
        target.btn_add_level = Utils.findRequiredViewAsType(source, R.id.btn_add_level, "field 'btn_add_level'", Button.class);
        target.btn_delete_level = Utils.findRequiredViewAsType(source, R.id.btn_delete_level, "field 'btn_delete_level'", Button.class);
        target.btn_use_all = Utils.findRequiredViewAsType(source, R.id.btn_use_all, "field 'btn_use_all'", Button.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);

    }

    /**
     * Subclasses overriding unbind must call this version (CallSuper) so these fields are
     * released.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Rejects a second unbind, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls exactly the fields assigned in the constructor; adding a binding there without a
        // matching line here leaves that view referenced after unbinding.
        target.tv_push_model_sms = null;
        target.tv_push_model_email = null;
        target.tv_push_model_weixin = null;
        target.tv_push_model_voice = null;
        target.tv_push_count = null;
        target.tv_push_interval = null;
        target.ll_alarm_time_range = null;
        target.tv_alarm_push_start = null;
        target.tv_alarm_push_end = null;
        target.ll_alarm_time = null;
        target.tv_alarm_time_1 = null;
        target.tv_alarm_time_2 = null;
        target.tv_alarm_time_3 = null;
        target.tv_alarm_push_level = null;
        target.ll_alarm_push_single = null;
        target.ll_single_user = null;
        target.tv_new_alarm_push_delay = null;
        target.tv_add_contact = null;
        target.ll_alarm_push_multi = null;
        target.ll_alarm_push_level = null;
        target.btn_add_level = null;
        target.btn_delete_level = null;
        target.btn_use_all = null;
        target.btn_save = null;

        // Makes the guard above throw on any later call.
        this.target = null;
    }

}
