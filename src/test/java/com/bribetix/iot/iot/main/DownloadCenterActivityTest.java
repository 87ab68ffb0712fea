/*
 * Checks the download centre for the demo account. The test seeds 21 exported files and opens the
 * centre, which loads five file types and pages the list 20 at a time. It then filters by device
 * name and by type. Finally, the one manual is downloaded through its action dialog, shared
 * through a chooser and saved under Export.
 */
package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadCenterActivityTest extends CloudTestBase {

    @Test
    public void filesPageByPageByNameAndTypeAndOneIsShared() throws Exception {
        signIn("demo");
        // i % 7 == 0 holds for 0, 7 and 14, so three of the 21 files belong to the Freezer.
        for (int i = 0; i < 21; i++) {
            JsonObject file = new JsonObject();
            // nextId hands out ids past those already in files, so the seeded ids stay unique.
            file.addProperty("id", server.nextId("files", "id"));
            file.addProperty("accountId", 1);
            file.addProperty("title", "Data " + i);
            file.addProperty("deviceName", i % 7 == 0 ? "Freezer" : "Cold room 1");
            file.addProperty("typeId", 2);
            file.addProperty("fileCreated", true);
            file.addProperty("path", "/export/data" + i + ".csv");
            server.state.getAsJsonArray("files").add(file);
        }
        DownloadCenterActivity centre = Robolectric.buildActivity(DownloadCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadCenterActivity.class)).setup().get();
        // The type list loads separately from the files; five types means the wheel below has
        // indices 0 to 4.
        waitFor(() -> centre.typeList.size() == 5);
        // the first page as the centre opens
        waitFor(() -> centre.arrays.size() == 20);
        centre.mListView.mFooterContent.performClick();
        // The footer loads the next page; 22 means one file was already in the state besides the
        // 21 seeded.
        waitFor(() -> centre.arrays.size() == 22);

        centre.et_query.setText("Freezer");
        // Filtering by name leaves the three Freezer files, and the third of them is at index 2.
        waitFor(() -> centre.arrays.size() == 3);
        assertEquals("Freezer", centre.arrays.get(2).getDeviceName());
        centre.et_query.setText("");
        // Clearing the query reloads from the first page, giving 20 files again.
        waitFor(() -> centre.arrays.size() == 20);

        // the last type of the list: the manuals
        centre.tv_type.performClick();
        // Picks index 4 of the type wheel, the fifth and last type.
        pickWheel(4);
        waitFor(() -> centre.arrays.size() == 1);
        assertEquals("Logger manual", centre.arrays.get(0).getTitle());

        // The row view is built directly from the adapter so that its download link can be
        // clicked.
        View manual = centre.commonAdapter.getView(0, null, centre.mListView);
        manual.findViewById(R.id.tv_download).performClick();
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the action dialog is the share action; the dialog's selection callback is
        // called directly, just as a tap on that row would.
        actions.onItemSelected(actions, new View(actions.getContext()), 1, actions.getItems().get(1), false);
        // Sharing starts only after the file has been downloaded, so the chooser is started
        // asynchronously.
        waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI through the app's file provider, not as a file path.
        assertTrue(shared.toString().startsWith("content://com.bribetix.iot.fileprovider/") && shared.toString().endsWith("/manual.txt"));
        File saved = new File(centre.getExternalFilesDir(null), "Export/manual.txt");
        // The shared file was also written under Export in the app's external files folder, with
        // the manual's text as downloaded.
        assertEquals("Logger manual: press the button for three seconds to start.",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
