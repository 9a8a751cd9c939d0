/*
 * Builds and at once shows a cancellable dialog with no title that displays two messages read from
 * the app's shared preferences. The constructor does all the work: it inflates the layout, pads
 * its content by a fifteenth of the screen on each side, wraps it in a Dialog and wires the close
 * icon to dismiss the dialog. Each message falls back to empty text when its key is absent, so the
 * dialog still opens, just blank.
 */
package com.lorrono.akc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

public class DiagnosisSetting {

	private final Dialog settingsDialog;
	private final Activity mActivity;

	public DiagnosisSetting(final Activity mActivity) {
		this.mActivity = mActivity;
		LinearLayout mlRootLayout = (LinearLayout) mActivity.findViewById(R.id.details);

		//loading the layout parent
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the new views to that root and returns the root
		// itself, not the inflated file's top view.
		View mlLayout = mInflater.inflate(R.layout.diagonsis_setting, mlRootLayout);

		LinearLayout content = (LinearLayout) mlLayout.findViewById(R.id.content);
		// Integer division by 15: on a 1080 by 1920 display the left and right padding is 72 px
		// and the top and bottom padding is 128 px.
		content.setPadding(mActivity.getWindowManager().getDefaultDisplay().getWidth() / 15, mActivity.getWindowManager().getDefaultDisplay()
				.getHeight() / 15, mActivity.getWindowManager().getDefaultDisplay().getWidth() / 15, mActivity.getWindowManager().getDefaultDisplay().getHeight() / 15);

		settingsDialog = new Dialog(mActivity);
		settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature has to come before setContentView, or Android throws when content
		// has already been added.
		settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		settingsDialog.setContentView(mlLayout);
		settingsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		settingsDialog.setCanceledOnTouchOutside(true);
		settingsDialog.setCancelable(true);

		String Message = KongunadHospitalApp.sharedPreferences.getString("Message", "");
		String Message2 = KongunadHospitalApp.sharedPreferences.getString("Message2", "");

		System.out.println("-------msg---------"+Message);
		
		// These lookups go through the dialog, so they only find views once setContentView has
		// run.
		TextView tvMsg2 = (TextView) settingsDialog.findViewById(R.id.textView_content);
		tvMsg2.setText(Message);
		
		TextView tvMsg = (TextView) settingsDialog.findViewById(R.id.textView_two);
		tvMsg.setText(Message2);

		ImageView ivClose = (ImageView) settingsDialog.findViewById(R.id.close);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsDialog.dismiss();
			}
		});

		settingsDialog.show();

	}

}
