/*
 * Attaches the views of the fragment's layout to the fragment's public fields, and later detaches
 * them. The constructor looks up each view by resource id under the given root view and casts it
 * to the field's widget type. Utils.findRequiredViewAsType throws if an id is missing or the view
 * has another type, and the quoted field description goes into that error. unbind sets every field
 * the constructor filled back to null, then drops the target, so only the first call succeeds. The
 * bound views are push-mode labels, count and interval, an alarm time range, three alarm times, a
 * push level, a single-push area and four identical contact rows.
 */
package com.bribetix.iot.iot.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bribetix.iot.R;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

/**
 * Generic over T so the same binding serves any subclass of the fragment, since it only touches
 * fields declared on DevicePushSetDetailFragmentOld.
 */
public class DevicePushSetDetailFragmentOld_ViewBinding<T extends DevicePushSetDetailFragmentOld> implements Unbinder {
    /**
     * The fragment whose fields this binding filled; non-null from construction until the first
     * unbind, and its null state is what unbind uses to detect a repeated call.
     */
    public T target;

    /**
     * Runs on the UI thread once the layout holding every listed id has been inflated under
     * source; a single failed lookup throws and leaves the fields assigned before it already set.
     */
    @UiThread
    public DevicePushSetDetailFragmentOld_ViewBinding(T target, View source) {
        this.target = target;

        // Four labels for the push channels, one per mode.
        target.tv_push_model_sms = Utils.findRequiredViewAsType(source, R.id.tv_push_model_sms, "field 'tv_push_model_sms'", TextView.class);
        target.tv_push_model_email = Utils.findRequiredViewAsType(source, R.id.tv_push_model_email, "field 'tv_push_model_email'", TextView.class);
        target.tv_push_model_weixin = Utils.findRequiredViewAsType(source, R.id.tv_push_model_weixin, "field 'tv_push_model_weixin'", TextView.class);
        target.tv_push_model_voice = Utils.findRequiredViewAsType(source, R.id.tv_push_model_voice, "field 'tv_push_model_voice'", TextView.class);
        target.tv_push_count = Utils.findRequiredViewAsType(source, R.id.tv_push_count, "field 'tv_push_count'", TextView.class);
        target.tv_push_interval = Utils.findRequiredViewAsType(source, R.id.tv_push_interval, "field 'tv_push_interval'", TextView.class);
        // Container for the start/end pair bound on the next two lines; ll_alarm_time below groups
        // the three numbered alarm time labels.
        target.ll_alarm_time_range = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time_range, "field 'll_alarm_time_range'", LinearLayout.class);
        target.tv_alarm_push_start = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_start, "field 'tv_alarm_push_start'", TextView.class);
        target.tv_alarm_push_end = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_end, "field 'tv_alarm_push_end'", TextView.class);
        target.ll_alarm_time = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time, "field 'll_alarm_time'", LinearLayout.class);
        target.tv_alarm_time_1 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_1, "field 'tv_alarm_time_1'", TextView.class);
        target.tv_alarm_time_2 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_2, "field 'tv_alarm_time_2'", TextView.class);
        target.tv_alarm_time_3 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_3, "field 'tv_alarm_time_3'", TextView.class);
        target.tv_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_level, "field 'tv_alarm_push_level'", TextView.class);
        target.ll_alarm_push_single = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_single, "field 'll_alarm_push_single'", LinearLayout.class);
        target.tv_new_alarm_push_delay = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_push_delay, "field 'tv_new_alarm_push_delay'", TextView.class);
        // Contacts 1 to 4 repeat the same six widgets: row container, switch, name field
        // (ContainsEmojiEditText, while phone and email are plain EditText) and a delete icon.
        target.ll_contact_1 = Utils.findRequiredViewAsType(source, R.id.ll_contact_1, "field 'll_contact_1'", LinearLayout.class);
        target.sc_contact_1 = Utils.findRequiredViewAsType(source, R.id.sc_contact_1, "field 'sc_contact_1'", SwitchCompat.class);
        target.et_contact_name_1 = Utils.findRequiredViewAsType(source, R.id.et_contact_name_1, "field 'et_contact_name_1'", ContainsEmojiEditText.class);
        target.et_contact_phone_1 = Utils.findRequiredViewAsType(source, R.id.et_contact_phone_1, "field 'et_contact_phone_1'", EditText.class);
        target.et_contact_email_1 = Utils.findRequiredViewAsType(source, R.id.et_contact_email_1, "field 'et_contact_email_1'", EditText.class);
        target.iv_contact_delete_1 = Utils.findRequiredViewAsType(source, R.id.iv_contact_delete_1, "field 'iv_contact_delete_1'", ImageView.class);
        target.ll_contact_2 = Utils.findRequiredViewAsType(source, R.id.ll_contact_2, "field 'll_contact_2'", LinearLayout.class);
        target.sc_contact_2 = Utils.findRequiredViewAsType(source, R.id.sc_contact_2, "field 'sc_contact_2'", SwitchCompat.class);
        target.et_contact_name_2 = Utils.findRequiredViewAsType(source, R.id.et_contact_name_2, "field 'et_contact_name_2'", ContainsEmojiEditText.class);
        target.et_contact_phone_2 = Utils.findRequiredViewAsType(source, R.id.et_contact_phone_2, "field 'et_contact_phone_2'", EditText.class);
        target.et_contact_email_2 = Utils.findRequiredViewAsType(source, R.id.et_contact_email_2, "field 'et_contact_email_2'", EditText.class);
        target.iv_contact_delete_2 = Utils.findRequiredViewAsType(source, R.id.iv_contact_delete_2, "field 'iv_contact_delete_2'", ImageView.class);
        target.ll_contact_3 = Utils.findRequiredViewAsType(source, R.id.ll_contact_3, "field 'll_contact_3'", LinearLayout.class);
        target.sc_contact_3 = Utils.findRequiredViewAsType(source, R.id.sc_contact_3, "field 'sc_contact_3'", SwitchCompat.class);
        target.et_contact_name_3 = Utils.findRequiredViewAsType(source, R.id.et_contact_name_3, "field 'et_contact_name_3'", ContainsEmojiEditText.class);
        target.et_contact_phone_3 = Utils.findRequiredViewAsType(source, R.id.et_contact_phone_3, "field 'et_contact_phone_3'", EditText.class);
        target.et_contact_email_3 = Utils.findRequiredViewAsType(source, R.id.et_contact_email_3, "field 'et_contact_email_3'", EditText.class);
        target.iv_contact_delete_3 = Utils.findRequiredViewAsType(source, R.id.iv_contact_delete_3, "field 'iv_contact_delete_3'", ImageView.class);
        target.ll_contact_4 = Utils.findRequiredViewAsType(source, R.id.ll_contact_4, "field 'll_contact_4'", LinearLayout.class);
        target.sc_contact_4 = Utils.findRequiredViewAsType(source, R.id.sc_contact_4, "field 'sc_contact_4'", SwitchCompat.class);
        target.et_contact_name_4 = Utils.findRequiredViewAsType(source, R.id.et_contact_name_4, "field 'et_contact_name_4'", ContainsEmojiEditText.class);
        target.et_contact_phone_4 = Utils.findRequiredViewAsType(source, R.id.et_contact_phone_4, "field 'et_contact_phone_4'", EditText.class);
        target.et_contact_email_4 = Utils.findRequiredViewAsType(source, R.id.et_contact_email_4, "field 'et_contact_email_4'", EditText.class);
        target.iv_contact_delete_4 = Utils.findRequiredViewAsType(source, R.id.iv_contact_delete_4, "field 'iv_contact_delete_4'", ImageView.class);
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version, or the fields
     * below stay set.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after the target was cleared, fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The list must mirror the constructor's assignments one for one; a field bound there but
        // not nulled here keeps its view referenced from the fragment after unbinding.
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
        target.tv_new_alarm_push_delay = null;
        target.ll_contact_1 = null;
        target.sc_contact_1 = null;
        target.et_contact_name_1 = null;
        target.et_contact_phone_1 = null;
        target.et_contact_email_1 = null;
        target.iv_contact_delete_1 = null;
        target.ll_contact_2 = null;
        target.sc_contact_2 = null;
        target.et_contact_name_2 = null;
        target.et_contact_phone_2 = null;
        target.et_contact_email_2 = null;
        target.iv_contact_delete_2 = null;
        target.ll_contact_3 = null;
        target.sc_contact_3 = null;
        target.et_contact_name_3 = null;
        target.et_contact_phone_3 = null;
        target.et_contact_email_3 = null;
        target.iv_contact_delete_3 = null;
        target.ll_contact_4 = null;
        target.sc_contact_4 = null;
        target.et_contact_name_4 = null;
        target.et_contact_phone_4 = null;
        target.et_contact_email_4 = null;
        target.iv_contact_delete_4 = null;

        // Clearing the reference is what makes the guard above throw on any later call.
        this.target = null;
    }
}
