/*
 * Shows the licence text once per app version code in an AlertDialog and records acceptance in the
 * default shared preferences under "eula_" plus the version code. show builds the message from the
 * eula_updates string followed by the eula.txt asset. The OK button tells the optional listener
 * and stores the flag; Cancel stores nothing, so the dialog appears again on the next call.
 * hasbeenshown reads the same key without needing an instance.
 */
package com.rennoro.co_pilotchecklist.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.rennoro.co_pilotchecklist.R;

public class SimpleEula
{
	private static String EULA_PREFIX = "eula_";
	private eula_acceptance_listener mListener;
	private Activity mActivity;

	public interface eula_acceptance_listener {
		public abstract void notify_eula_accepted();
	}

	public SimpleEula(Activity context)
	{
		mActivity = context;
	}

	/**
	 * Returns null, after printing the stack trace, if the package manager cannot find this app's
	 * own package.
	 */
	private static PackageInfo getPackageInfo(Activity context)
	{
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	public static boolean hasbeenshown(Activity context) {
		final PackageInfo versionInfo = getPackageInfo(context);
		// For version code 12 the key is "eula_12", so an app update with a new version code reads
		// false until the text is accepted again.
		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
		return hasBeenShown;
	}

	public void show()
	{
		final PackageInfo versionInfo = getPackageInfo(mActivity);
		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
		if(!hasBeenShown){
			String title = mActivity.getString(R.string.app_name) + " v" + versionInfo.versionName;
			String message = "";
			message = AssetReader.loadAssetTextAsString(mActivity, "eula.txt");
			String updates = mActivity.getString(R.string.eula_updates);
			// The asset text already starts with a newline, so three line breaks separate the
			// updates note from the first licence line.
			message = updates + "\n\n" + message;
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
					.setTitle(title).setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
							// The listener is told before the flag is written; commit writes it
							// synchronously, so hasbeenshown returns true right after.
							if (mListener != null) mListener.notify_eula_accepted();
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean(eulaKey, true);
							editor.commit();
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
// Do nothing
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Optional; without a listener, OK still records acceptance.
	 */
	public void setListener(eula_acceptance_listener context)
	{
		mListener = context;
	}

}
