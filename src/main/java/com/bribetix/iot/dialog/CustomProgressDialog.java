/*
 * Shows a centered loading dialog built from a fixed style and layout, kept as a single static
 * instance. createDialog must run first, because the focus callback and setMessage act on that
 * shared instance rather than on this. Each focus change starts the loading image's background
 * animation.
 */
package com.bribetix.iot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetix.iot.R;

public class CustomProgressDialog extends Dialog {

	public static CustomProgressDialog customProgressDialog = null;
	public Context context = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Nothing to animate until createDialog has stored an instance.
		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = customProgressDialog
				.findViewById(R.id.loadingImageView);
		// The cast holds only if the layout gives the loading image an animation-list background.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * setTitile: the title is not shown; returns the shared dialog.
	 */
	public CustomProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * setMessage 提示内容
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		// Returns the shared dialog so calls can chain; if the layout lacks the message view, the
		// text is left as it was.
		TextView tvMsg = customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}

}
