/*
 * Drives AppRater through repeated simulated launches. Whether a new prompt appeared is judged by
 * comparing the latest alert dialog: an unchanged dialog means no prompt. Elapsed days are
 * simulated by rewriting the first-launch date in the preferences.
 */
package com.allatia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppRaterTest extends GameFixture
{
  //===========================================================================
  /**
   * A later launch of the game: its first frame starts AppRater.
   */
  AlertDialog launch()
  {
    // Clearing NexusStarted makes the next frame behave as a fresh start.
    JNexusInterface.NexusStarted = false;
    game.onDrawFrame(null);
    return latestDialog();
  }

  //===========================================================================
  void firstLaunchDaysAgo(int days)
  {
    SharedPreferences prefs = game.getSharedPreferences(AppRater.PREFERENCE_ID, Context.MODE_PRIVATE);
    // AppRater keeps any nonzero date, so overwriting it moves the first launch back by whole
    // days.
    prefs.edit().putLong(AppRater.DATE_FIRSTLAUNCH, System.currentTimeMillis() - days * AppRater.DAY_MS).commit();
  }

  //===========================================================================
  @Test
  public void asksAtTheConfiguredLaunchesAndDaysUntilNoThanks()
  {
    AlertDialog before = latestDialog();
    // The manifest's config asks after 5 launches and 3 days.
    for (int i = 0; i < 5; i++) assertEquals(before, launch());
    firstLaunchDaysAgo(2);
    // On launch 6 only 2 of the 3 days have passed, so there is still no prompt.
    assertEquals(before, launch());

    firstLaunchDaysAgo(3);
    // Launch 7 meets both thresholds.
    AlertDialog asked = launch();
    assertEquals("Rate this game", title(asked));

    click(asked, AlertDialog.BUTTON_NEUTRAL);
    // Later leaves the flag unset, so the next launch asks again.
    AlertDialog askedAgain = launch();
    assertNotEquals(asked, askedAgain);

    click(askedAgain, AlertDialog.BUTTON_NEGATIVE);
    // No thanks sets the flag, so no further dialog appears.
    assertEquals(askedAgain, launch());
  }

  //===========================================================================
  @Test
  public void rateOpensTheStorePageOnce()
  {
    firstLaunchDaysAgo(3);
    // A date set before any launch is kept, so launches 1 to 4 stay below the count and the fifth
    // one prompts.
    for (int i = 0; i < 4; i++) launch();
    AlertDialog asked = launch();

    click(asked, AlertDialog.BUTTON_POSITIVE);
    Intent store = shadowOf(game).getNextStartedActivity();
    assertEquals("http://market.android.com/details?id=com.allatia", store.getDataString());
    // Rate also sets the flag, so there is no second prompt.
    assertEquals(asked, launch());
  }
}
