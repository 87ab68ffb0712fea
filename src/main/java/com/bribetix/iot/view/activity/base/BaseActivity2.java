package com.bribetix.iot.view.activity.base;

/**
 * Base of the splash screen: the same context, parameters, client, preferences and progress
 * dialog as every other screen.
 */
public class BaseActivity2 extends BaseActivity {
}
