/*
 * Lists the files in the Export folder under the app's external files directory, sorted by name,
 * and lets the user act on one. onCreate makes a bare ListView the whole screen and fills
 * fileNames once. The click handler rebuilds the tapped file's path from the same root and folder
 * name, then lets FileShareUtil offer the choice of what to do with it.
 */
package com.bribetix.iot.bleLogger.data.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.utils.FileShareUtil;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exported logger reports, newest name last: the files of the app's Export folder. A tap on
 * one opens or shares it.
 */
public class ExportActivity extends BaseActivity {

    public ListView lv_export;
    public List<String> fileNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.logger_export_title);
        lv_export = new ListView(this);
        setContentView(lv_export);
        final File root = getExternalFilesDir(null);
        // getExternalFilesDir can return null when shared storage is unavailable, and list()
        // returns null for a missing folder. In either case the list stays empty and nothing can
        // be tapped.
        String[] names = root == null ? null : new File(root, "Export").list();
        if (names != null) {
            // The sort compares character by character, not by number: "log10.pdf" comes before
            // "log9.pdf".
            Arrays.sort(names);
            fileNames.addAll(Arrays.asList(names));
        }
        lv_export.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fileNames));
        lv_export.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final File file = new File(new File(root, "Export"), fileNames.get(position));
                FileShareUtil.chooseAction(mContext, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Choice 0 opens the file by its path; every other choice shares it.
                        if (which == 0) {
                            IntentUtil.toFileActivity(mContext, file.getPath());
                        } else {
                            FileShareUtil.shareFile(mContext, file);
                        }
                    }
                });
            }
        });
    }
}
