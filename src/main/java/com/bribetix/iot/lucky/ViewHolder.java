/*
 * Holds the phone and prize text views of one list row.
 */
package com.bribetix.iot.lucky;

import android.widget.TextView;

public class ViewHolder {

    public TextView tv_phone;
    public TextView tv_prize;

}
