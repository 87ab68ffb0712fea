package com.bribetix.iot.bleLogger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.R;

import java.io.File;

/**
 * Shares a file of the app with another app the user picks. On Android 7.0 and later the file goes
 * as a content:// URI of the app's FileProvider, readable by the receiver.
 */
public class FileShareUtil {

    /** Asks what to do with a file, in the order of R.array.select_action_type: 0 open, 1 share. */
    public static void chooseAction(Context context, MaterialDialog.ListCallback callback) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.title(R.string.dialog_action_title);
        dialogBuilder.titleGravity(GravityEnum.CENTER);
        dialogBuilder.items(R.array.select_action_type);
        dialogBuilder.itemsGravity(GravityEnum.CENTER);
        dialogBuilder.itemsColorRes(R.color.colorPrimary);
        dialogBuilder.itemsCallback(callback);
        dialogBuilder.show();
    }

    public static void shareFile(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
