package com.bribetix.iot.iot.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.iot.main.UserProfileSettingActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Test
    public void menuOpensItsScreensAndSignOutGoesToSignIn() {
        MoreFragment more = MoreFragment.getInstance();
        BaseActivity host = DevicePages.host(more);
        more.menu_setting.performClick();
        assertEquals(UserProfileSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        more.tv_unlogin.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
