/*
 * Exercises the GameCenter extension call end to end. Commands go in as comma-separated strings
 * and come back as YES or NO. Sign-in screens are answered through the shadow activity's pending
 * results, and what reaches the engine is checked in the recorded native calls. Commands that need
 * a signed-in player answer NO while signed out.
 */
package com.allatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.games.basegameutils.GameHelper;
import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoogleGameCenterTest extends GameFixture
{
  //===========================================================================
  String gameCenter(String command)
  {
    // The command text is the extension's parameter string, and its first field names the action.
    return game.CallExtension(null, "GameCenter", command);
  }

  //===========================================================================
  /**
   * The sign-in screen that the last command started answers with resultCode.
   */
  void signInAnswers(int resultCode)
  {
    // Takes the next activity started for a result and fails unless it is the sign-in action.
    ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
    assertEquals(GameHelper.ACTION_SIGN_IN, signIn.intent.getAction());
    Intent player = new Intent().putExtra(GameHelper.EXTRA_PLAYER_ID, "p42").putExtra(GameHelper.EXTRA_NICKNAME, "Ann");
    // Replies as that screen would, with a player id and a nickname in the extras.
    shadowOf(game).receiveResult(signIn.intent, resultCode, player);
  }

  //===========================================================================
  @Test
  public void logInSignsThePlayerInAndReachesTheEngine()
  {
    // A fresh activity has no signed-in player.
    assertEquals("NO", gameCenter("IsAuthenticated"));
    gameCenter("LogIn");
    signInAnswers(Activity.RESULT_OK);

    // A successful sign-in reaches the engine with the player id and nickname from the result.
    assertTrue(ShadowJNexusInterface.calls.contains("gc_authenticate(true,p42,Ann)"));
    assertEquals("YES", gameCenter("IsAuthenticated"));
    // Success is also remembered in the preferences under user_authorized.
    assertTrue(game.getSharedPreferences("google_game_center", Context.MODE_PRIVATE).getBoolean("user_authorized", false));

    // The sign-in lasts over a stop and a start.
    controller.pause().stop().start().resume();
    assertEquals("YES", gameCenter("IsAuthenticated"));
  }

  //===========================================================================
  @Test
  public void cancelledSignInFailsAndAuthenticateStartsNone()
  {
    gameCenter("LogIn");
    signInAnswers(Activity.RESULT_CANCELED);

    // A cancelled sign-in reaches the engine as a failure, with id 0 and a null nickname.
    assertTrue(ShadowJNexusInterface.calls.contains("gc_authenticate(false,0,null)"));
    assertEquals("NO", gameCenter("IsAuthenticated"));
    // After a cancel, Authenticate answers YES yet starts no sign-in screen.
    assertEquals("YES", gameCenter("Authenticate"));
    assertNull(shadowOf(game).getNextStartedActivityForResult());
  }

  //===========================================================================
  @Test
  public void commandThatNeededSignInIsReplayed()
  {
    // Asking for achievements while signed out answers NO and starts sign-in. After success the
    // command runs without being sent again.
    assertEquals("NO", gameCenter("ShowAchievements"));
    signInAnswers(Activity.RESULT_OK);

    ShadowActivity.IntentForResult achievements = shadowOf(game).getNextStartedActivityForResult();
    assertEquals(GamesClient.ACTION_ACHIEVEMENTS, achievements.intent.getAction());
    assertEquals(14, achievements.requestCode);
  }

  //===========================================================================
  @Test
  public void scoresAndAchievementsNeedSignInAndReachTheEngine()
  {
    // Both are refused while signed out. After sign-in the same strings succeed, and each is
    // acknowledged to the engine with its board or achievement id.
    assertEquals("NO", gameCenter("SubmitScore,board_id,1500"));
    assertEquals("NO", gameCenter("UnlockAchievement,ach_1"));
    gameCenter("LogIn");
    signInAnswers(Activity.RESULT_OK);

    assertEquals("YES", gameCenter("SubmitScore,board_id,1500"));
    assertEquals("YES", gameCenter("UnlockAchievement,ach_1"));
    assertTrue(ShadowJNexusInterface.calls.contains("gc_ack_score(true,board_id,1500)"));
    assertTrue(ShadowJNexusInterface.calls.contains("gc_ack_achievement(true,ach_1)"));
  }

  //===========================================================================
  @Test
  public void leaderboardsShowAllOrOne()
  {
    gameCenter("LogIn");
    signInAnswers(Activity.RESULT_OK);

    // A missing id, an empty id, the literal (null) id with a trailing field, and ShowDashboard
    // all open the list of every leaderboard.
    for (String all : new String[] { "ShowLeaderboards", "ShowLeaderboards,", "ShowLeaderboards,(null),0", "ShowDashboard" })
    {
      assertEquals("YES", gameCenter(all));
      assertEquals(GamesClient.ACTION_LEADERBOARDS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }
    // A real id opens that single board, passed in the leaderboard extra.
    assertEquals("YES", gameCenter("ShowLeaderboards,board_id"));
    Intent one = shadowOf(game).getNextStartedActivityForResult().intent;
    assertEquals(GamesClient.ACTION_LEADERBOARD, one.getAction());
    assertEquals("board_id", one.getStringExtra(GamesClient.EXTRA_LEADERBOARD));
  }

  //===========================================================================
  @Test
  public void availableOnlyWithPlayServices()
  {
    assertEquals("NO", gameCenter("IsAvailable"));

    PackageInfo playServices = new PackageInfo();
    playServices.packageName = "com.google.android.gms";
    // Installing a package under the Play services name is enough to change IsAvailable.
    shadowOf(game.getPackageManager()).installPackage(playServices);
    assertEquals("YES", gameCenter("IsAvailable"));
  }
}
