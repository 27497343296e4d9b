/*
 * Counts launches in private preferences and, once both the launch and the day thresholds are met,
 * shows a three-button rating dialog on the UI thread. app_launched must run on each launch with
 * an Activity as context. It records the first launch time once and raises the count each time.
 * Answering Rate or No thanks sets the flag that makes every later app_launched return at once.
 */
package com.allatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the game once it has been launched launchesUntilPrompt times and
 * daysUntilPrompt days have passed since its first launch. The counts are kept in the "apprater"
 * preferences.
 */
public class AppRater
{
  final static String PREFERENCE_ID    = "apprater";
  final static String DONT_SHOW_AGAIN  = "dontshowagain";
  final static String LAUNCH_COUNT     = "launch_count";
  final static String DATE_FIRSTLAUNCH = "date_firstlaunch";
  final static long   DAY_MS           = 24L * 60 * 60 * 1000;

  //===========================================================================
  public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt)
  {
    final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_ID, Context.MODE_PRIVATE);
    // Once this flag is set, the count and the date are no longer updated.
    if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) return;

    SharedPreferences.Editor editor = prefs.edit();
    // A missing count reads as 0, so the first launch stores 1.
    long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
    editor.putLong(LAUNCH_COUNT, launch_count);

    long date_firstlaunch = prefs.getLong(DATE_FIRSTLAUNCH, 0);
    // Zero means no first launch has been recorded yet, so the time is stored only then and later
    // launches keep the original date.
    if (date_firstlaunch == 0)
    {
      date_firstlaunch = System.currentTimeMillis();
      editor.putLong(DATE_FIRSTLAUNCH, date_firstlaunch);
    }
    editor.commit();

    // The context must be an Activity here, or the cast below fails. Example: with 5 launches and
    // 3 days, the fifth launch prompts only if 3 × 86,400,000 ms have passed since the first
    // launch; otherwise a later launch prompts. The count keeps rising past the threshold.
    if (launch_count >= launchesUntilPrompt
        && System.currentTimeMillis() >= date_firstlaunch + daysUntilPrompt * DAY_MS)
    {
      // Called from the GL thread: dialogs belong to the UI thread.
      final Activity activity = (Activity) context;
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          ShowRateDialog(activity, prefs);
        }
      });
    }
  }

  //===========================================================================
  static void ShowRateDialog(final Activity activity, final SharedPreferences prefs)
  {
    // Rate and No thanks both end the asking; Later leaves it for the next launch.
    DialogInterface.OnClickListener answered = new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // Set before any store intent starts, so even a failed start does not ask again.
        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
          activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + activity.getPackageName())));
        }
      }
    };
    new AlertDialog.Builder(activity)
      .setTitle("Rate this game")
      .setMessage("If you enjoy playing, please take a moment to rate the game. Thanks for your support!")
      .setPositiveButton("Rate", answered)
      .setNeutralButton("Later", null)
      .setNegativeButton("No thanks", answered)
      .show();
  }
}
