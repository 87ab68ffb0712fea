package com.bribetix.iot.bleLogger.data.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exported logger reports, newest name last: the files of the app's Export folder.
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
        File root = getExternalFilesDir(null);
        String[] names = root == null ? null : new File(root, "Export").list();
        if (names != null) {
            Arrays.sort(names);
            fileNames.addAll(Arrays.asList(names));
        }
        lv_export.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fileNames));
    }
}
