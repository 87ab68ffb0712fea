/*
 * Loads the account's recorders and their record files from the old platform once, when the screen
 * is created, and shows them as an expandable list with one group per recorder. Three lists are
 * kept in step. recorders and files feed the adapter's group and child rows, and recordFiles keeps
 * the file objects at the same positions, so a tap can find the content behind a name. A tapped
 * file goes through the choice dialog to open, which writes it to disk before opening or sharing
 * it.
 */
package com.bribetix.iot.nfc.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.utils.FileShareUtil;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.RecordListModelOld;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The NFC loggers' cloud: the account's recorders on the old platform, each with the record files
 * uploaded for it. A file tapped is saved to the Export folder and opened or shared, as the
 * download centre's files are.
 */
public class CloudActivity extends BaseActivity {

    public NavigationBar mNav;
    public ExpandableListView lv_records;
    /**
     * Group rows, one map per recorder with the single key "name" that the adapter shows in text1;
     * this list object is handed to the adapter, so it is refilled in place and never replaced.
     */
    public List<Map<String, String>> recorders = new ArrayList<>();
    public List<List<Map<String, String>>> files = new ArrayList<>();
    /**
     * Indexed like files, so recordFiles.get(g).get(c) is the file shown at group g, child c.
     */
    public List<List<RecordListModelOld.RecordFile>> recordFiles = new ArrayList<>();
    public SimpleExpandableListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_cloud);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nfc_cloud_title));
        lv_records = findViewById(R.id.lv_records);
        mAdapter = new SimpleExpandableListAdapter(this, recorders, android.R.layout.simple_expandable_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}, files, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1});
        lv_records.setAdapter(mAdapter);
        lv_records.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The tapped group and child positions index straight into recordFiles; returning
                // true marks the click as handled.
                final RecordListModelOld.RecordFile recordFile = recordFiles.get(groupPosition).get(childPosition);
                FileShareUtil.chooseAction(mContext, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the position picked in the choice dialog, passed on unchanged;
                        // open treats 0 as open and any other value as share.
                        open(recordFile, which);
                    }
                });
                return true;
            }
        });
        // Empties the shared request map so the list request carries no entries left from an
        // earlier call.
        paramsMap.clear();
        APIActionOld.getRecordList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                RecordListModelOld model = JsonUtils.fromJson(result, RecordListModelOld.class);
                // A null model from an unparsable reply, or an unsuccessful one, falls to the
                // error toast and leaves the list as it was.
                if (model != null && model.isSuccess()) {
                    // All three lists are cleared together before refilling, which keeps their
                    // indexes in step; a reply with no recorders leaves the list empty.
                    recorders.clear();
                    files.clear();
                    recordFiles.clear();
                    for (RecordListModelOld.Recorder recorder : model.getResult()) {
                        // The label joins name and hard id, so a recorder named Fridge with hard
                        // id 12 shows as "Fridge (12)".
                        recorders.add(Collections.singletonMap("name", recorder.getName() + " (" + recorder.getHardid() + ")"));
                        List<Map<String, String>> names = new ArrayList<>();
                        for (RecordListModelOld.RecordFile file : recorder.getFiles()) {
                            names.add(Collections.singletonMap("name", file.getFileName()));
                        }
                        files.add(names);
                        // Stores the same file list the names came from, so child c of this group
                        // maps to the file whose name was added c-th.
                        recordFiles.add(recorder.getFiles());
                    }
                    mAdapter.notifyDataSetChanged();
                    // Expands every group after the refresh so all files show without a tap; with
                    // two recorders, groups 0 and 1 are expanded.
                    for (int i = 0; i < recorders.size(); i++) {
                        lv_records.expandGroup(i);
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Saves the file to the Export folder, where the download centre keeps its files, and opens (0) or shares it. */
    public void open(RecordListModelOld.RecordFile recordFile, int which) {
        File filePath = new File(getApplicationContext().getExternalFilesDir(null).getPath() + "/Export");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // The file keeps its platform name; a file already there with that name is overwritten,
        // since the stream does not append.
        File file = new File(filePath, recordFile.getFileName());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(Base64.decode(recordFile.getContent(), Base64.DEFAULT));
        } catch (IOException e) {
            // On a write failure the user is told and nothing is opened or shared.
            Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (which == 0) {
            IntentUtil.toFileActivity(mContext, file.getPath());
        } else {
            FileShareUtil.shareFile(mContext, file);
        }
    }
}
