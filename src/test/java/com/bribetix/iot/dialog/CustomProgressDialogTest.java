/*
 * Shows a CustomProgressDialog in a Robolectric activity and checks that the message set before
 * show appears in its message TextView.
 */
package com.bribetix.iot.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bribetix.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogTest {

    @Test
    public void showsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgressDialog dialog = CustomProgressDialog.createDialog(activity);
        dialog.setMessage("Loading...");
        dialog.show();
        // Gives the dialog window focus by hand, as a window on screen would receive it, before
        // its views are read.
        dialog.onWindowFocusChanged(true);

        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.id_tv_loadingmsg);
        assertEquals("Loading...", message.getText().toString());
    }
}
