/*
 * Opens the contact screen without any server and checks that its navigation bar shows the title
 * and that the bar's left button finishes the activity.
 */
package com.bribetix.iot.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void opensWithItsNavigationBarAndBackCloses() {
        ActivityController<ContactUsActivity> controller = Robolectric.buildActivity(ContactUsActivity.class).setup();
        ContactUsActivity activity = controller.get();
        NavigationBar nav = activity.findViewById(R.id.nav_bar);
        assertEquals("Contact us", nav.tv_title.getText().toString());
        // The left button of the shared NavigationBar must finish the screen on its own, with no
        // back key involved.
        nav.btn_left.performClick();
        assertTrue(activity.isFinishing());
    }
}
