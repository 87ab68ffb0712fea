/*
 * Connects five views of a layout to the matching fields of a DevicePushAlarmClassifyFragment and
 * later releases them. The constructor looks up each id in source and casts the view to the
 * field's type; ButterKnife's Utils throws if a required view is missing, and the quoted field
 * name only labels that error. unbind clears all five fields and drops target, so the fragment
 * must not touch those fields afterwards.
 */
package com.bribetix.iot.iot.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bribetix.iot.R;

import butterknife.internal.Utils;

public class DevicePushAlarmClassifyFragment_ViewBinding<T extends DevicePushAlarmClassifyFragment> implements Unbinder {
    public T target;

    @UiThread
    public DevicePushAlarmClassifyFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.sc_alarm_classify = Utils.findRequiredViewAsType(source, R.id.sc_alarm_classify, "field 'sc_alarm_classify'", SwitchCompat.class);
        target.sc_warn_push = Utils.findRequiredViewAsType(source, R.id.sc_warn_push, "field 'sc_warn_push'", SwitchCompat.class);
        target.rc_rule = Utils.findRequiredViewAsType(source, R.id.rc_rule, "field 'rc_rule'", RecyclerView.class);
        target.lv_warn_rule = Utils.findRequiredViewAsType(source, R.id.lv_warn_rule, "field 'lv_warn_rule'", ListView.class);
        target.tv_add_more = Utils.findRequiredViewAsType(source, R.id.tv_add_more, "field 'tv_add_more'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind has already run, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sc_alarm_classify = null;
        target.sc_warn_push = null;
        target.rc_rule = null;
        target.lv_warn_rule = null;
        target.tv_add_more = null;

        this.target = null;
    }
}
