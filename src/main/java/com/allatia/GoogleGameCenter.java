/*
 * Bridges the native game's text commands to Google Play Games sign-in, achievements and
 * leaderboards. The host activity must call onCreate first, which stores the parent, loads the
 * saved authorization flag and builds the GameHelper; onStart and onStop then connect and
 * disconnect it. CallExtension forwards activity results to the helper and parses "GameCenter"
 * commands as comma-separated strings with the command first, answering YES, NO or NOTPROCESSED.
 * The sign-in callbacks save user_authorized to shared preferences, report to native code through
 * NativeFunctions, and replay any command kept in pending_call. The score and achievement
 * callbacks send each result back to native code.
 */
package com.allatia;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.games.basegameutils.GameHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

public class GoogleGameCenter implements SimpleComponent, GameHelper.GameHelperListener,
  OnAchievementUpdatedListener, OnScoreSubmittedListener
{
  /**
   * Host activity, set in onCreate; used for preferences, posting work to the UI thread and
   * launching the Play Games screens.
   */
  JNexusInterface       m_parent        = null;
  GameHelper            m_helper        = null;
  /**
   * Self reference so the anonymous Runnables can pass this object, not the Runnable, as the score
   * and achievement listener.
   */
  GoogleGameCenter      me              = null;
  String                YES             = "YES";
  String                NO              = "NO";
  /**
   * In-memory copy of the saved consent flag; IsAuthenticated needs it together with a live
   * sign-in, and Authenticate signs in again only when it is set.
   */
  boolean               user_authorized = false;
  /**
   * Full command string saved when ShowAchievements or ShowLeaderboards needed sign-in first; it
   * is replayed on success and cleared on every sign-in outcome.
   */
  String                pending_call    = "";

  final String          PREFERENCE_ID   = "google_game_center";
  final String          USER_AUTHORIZED = "user_authorized";


  //===========================================================================
  public GoogleGameCenter()
  {
  }

  //===========================================================================
  public void Log(String msg)
  {
    JNexusInterface.PrintDebug("GoogleGameCenter: " + msg);
  }

  //===========================================================================
  private void LoadPreferences()
  {
    // Reads false when the flag has never been stored, so a first run counts as not authorized.
    SharedPreferences prefs = m_parent.getSharedPreferences(PREFERENCE_ID, android.content.Context.MODE_PRIVATE);

    user_authorized = prefs.getBoolean(USER_AUTHORIZED, false);
  }

  //===========================================================================
  // Lifecycle methods
  //===========================================================================
  public void onCreate(JNexusInterface parent)
  {
    me = this;
    
    Log("onCreate");
    m_parent = parent;
    LoadPreferences();

    // Create the game helper for the games client.
    m_helper = new GameHelper(m_parent);
    if (JNexusInterface.DebugMode)
    {
      m_helper.enableDebugLog(true, "GameCenterHelper");
    }
    // Registers this object as the GameHelperListener, so sign-in outcomes arrive in
    // onSignInSucceeded and onSignInFailed.
    m_helper.setup(this, GameHelper.CLIENT_GAMES);
  }

  //===========================================================================
  public void onStart(JNexusInterface parent)
  {
    Log("onStart");
    // Uses the parent stored in onCreate rather than the argument.
    m_helper.onStart(m_parent);
  }

  //===========================================================================
  public void onResume(JNexusInterface parent)
  {
  }

  //===========================================================================
  public void onPause(JNexusInterface parent)
  {
  }

  //===========================================================================
  public void onStop(JNexusInterface parent)
  {
    Log("onStop");
    m_helper.onStop();
  }

  //===========================================================================
  public void onDestroy(JNexusInterface parent)
  {
  }

  //===========================================================================
  public boolean Check()
  {
    // True only when a games client exists and is connected; commands that need the service answer
    // NO otherwise.
    GamesClient client = m_helper.getGamesClient();
    if (client != null && client.isConnected()) return true;
    return false;
  }

  //===========================================================================
  @Override
  public String CallExtension(Object obj, String key, String value)
  {
    // Example onActivityResult(1, -1)
    if (key.compareTo("onActivityResult") == 0)
    {
      try
      {
        // A value of "1,-1" gives requestCode 1 and resultCode -1, and obj must carry the result
        // Intent. A parse failure or missing field is logged and dropped, and the call then ends
        // at NOTPROCESSED.
        String [] parms = value.split(",");
        
        int requestCode = Integer.parseInt(parms[0]);
        int resultCode  = Integer.parseInt(parms[1]);
        m_helper.onActivityResult(requestCode, resultCode, (Intent) obj);
      }
      catch (Exception ex)
      {
        Log("onActivityResult, exception: " + ex.getMessage());
      }
    }
    else if (key.compareTo("GameCenter") == 0)
    {
      String command = value;
      String [] args = null;
      // Without a comma the whole value is the command and args stays null. For example,
      // "SubmitScore,board,150" gives command "SubmitScore", args[1] "board" and args[2] "150".
      if (value.contains(","))
      {
        args = value.split(",");
        command = args[0];
      }
      if (args != null)
      {
        if (args.length > 0) Log("  args[0]: " + args[0]);
        if (args.length > 1) Log("  args[1]: " + args[1]);
        if (args.length > 2) Log("  args[2]: " + args[2]);
        if (args.length > 3) Log("  args[3]: " + args[3]);
      }

      // GOOGLE_GAME_CENTER_VIEW_FOR_POPUPS
      if (command.compareTo("GOOGLE_GAME_CENTER_VIEW_FOR_POPUPS") == 0)
      {
        // No return follows, so after the view is set the remaining checks run and the call ends
        // at NOTPROCESSED.
        m_helper.setViewForPopups(m_parent.mGLView);
      }

      // USER_ACTIVATES
      if (command.compareTo("USER_ACTIVATES") == 0)
      {
        Log("USER_ACTIVATES");
        return YES;
      }

      // USER_DECLINES
      if (command.compareTo("USER_DECLINES") == 0)
      {
        Log("USER_DECLINES");
        return YES;
      }

      // ShowDashboard
      if (command.compareTo("ShowDashboard") == 0)
      {
        Log("ShowDashboard");
        // Answers NO when not connected, without starting sign-in.
        if (!Check()) return NO;

        Intent i = m_helper.getGamesClient().getAllLeaderboardsIntent();
        if (i != null) m_parent.startActivityForResult(i, JNexusInterface.REQUEST_LEADERBOARD);
        return YES;
      }

      // IsAvailable
      if (command.compareTo("IsAvailable") == 0)
      {
        Log("IsAvailable");
        // YES only when Play services report SUCCESS.
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_parent) == ConnectionResult.SUCCESS) ? YES : NO;
      }

      // LogIn
      if (command.compareTo("LogIn") == 0)
      {
        Log("LogIn");
        // Returns YES before any sign-in finishes; when sign-in is needed, the flag is set later
        // by onSignInSucceeded.
        if (!m_helper.isSignedIn())
        {
          m_parent.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              m_helper.beginUserInitiatedSignIn();
            }
          });
        }
        else
        {
          user_authorized = true;
        }
        return YES;
      }

      // IsAuthenticated
      else if (command.compareTo("IsAuthenticated") == 0)
      {
        return (user_authorized && m_helper.isSignedIn()) ? YES : NO;
      }

      // Authenticate
      else if (command.compareTo("Authenticate") == 0)
      {
        Log("Authenticate");
        // Signs in again only for a user whose saved flag shows an earlier success. After a
        // failure or sign-out the flag is false, so nothing starts until LogIn succeeds. Returns
        // YES either way.
        if ((!m_helper.isSignedIn()) && user_authorized)
        {
          m_parent.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              m_helper.beginUserInitiatedSignIn();
            }
          });
        }
        return YES;
      }

      // ShowAchievements
      else if (command.compareTo("ShowAchievements") == 0)
      {
        Log("ShowAchievements");
        if (!Check())
        {
          // Keeps the whole value, arguments included, so onSignInSucceeded can issue this same
          // command again.
          pending_call = value;
          m_parent.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              m_helper.beginUserInitiatedSignIn();
            }
          });
          return NO;
        }

        final Intent i = m_helper.getGamesClient().getAchievementsIntent();
        if (i != null)
        {
          m_parent.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              m_parent.startActivityForResult(i, JNexusInterface.REQUEST_ACHIEVEMENTS);
            }
          });
        }
        return YES;
      }

      // SubmitScore
      else if (command.compareTo("SubmitScore") == 0)
      {
        Log("SubmitScore(" + args[1] + ", " + args[2] + ")");
        if (!Check()) return NO;

        final String leaderboard = args[1];
        // For "SubmitScore,board,150" this submits 150 to "board"; the outcome arrives in
        // onScoreSubmitted through me.
        final long   score       = Long.parseLong(args[2]);
        m_parent.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            m_helper.getGamesClient().submitScoreImmediate(me, leaderboard, score);
          }
        });
        return YES;
      }

      // ShowLeaderboards
      else if (command.compareTo("ShowLeaderboards") == 0)
      {
        // The value may come without fields, which shows all leaderboards.
        Log("ShowLeaderboards(" + value + ")");
        if (!Check())
        {
          pending_call = value;
          m_parent.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              m_helper.beginUserInitiatedSignIn();
            }
          });
          return NO;
        }
        Intent i = null;
        // No id, the literal "(null)" or an empty id selects the all-leaderboards view, as in
        // "ShowLeaderboards,(null),0".
        if (args == null || args.length < 2 || "(null)".compareToIgnoreCase(args[1]) == 0 || args[1] == null || args[1].isEmpty())
        {
          Log("Show all leaderboards");
          i = m_helper.getGamesClient().getAllLeaderboardsIntent();
        }
        else
        {
          Log("Show one leaderboard");
          i = m_helper.getGamesClient().getLeaderboardIntent(args[1]);
        }
        // The Runnable can capture only a final local, so i is copied.
        final Intent final_intent = i;
        if (i != null)
        {
          m_parent.runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              m_parent.startActivityForResult(final_intent, JNexusInterface.REQUEST_LEADERBOARD);
            }
          });
        }
        return YES;
      }

      // UnlockAchievement
      else if (command.compareTo("UnlockAchievement") == 0)
      {
        // args[1] is the achievement id; the outcome arrives in onAchievementUpdated.
        Log("UnlockAchievement(" + args[1] + ")");
        if (!Check()) return NO;

        final String ach_id = args[1];
        m_parent.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            m_helper.getGamesClient().unlockAchievementImmediate(me, ach_id);
          }
        });
        return YES;
      }
    }

    // Unknown keys, unknown commands and the onActivityResult path all end here.
    return JNexusInterface.NOTPROCESSED;
  }

  //===========================================================================
  @Override
  public void onSignInFailed()
  {
    // Saving false means Authenticate will not start sign-in again until a LogIn succeeds.
    user_authorized = false;
    SharedPreferences prefs = m_parent.getSharedPreferences(PREFERENCE_ID, android.content.Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(USER_AUTHORIZED, user_authorized);
    editor.commit();

    // The fallbacks "null" and "0" are sent when the profile can't be read; each lookup is guarded
    // separately, so one can fail while the other still succeeds.
    String name = "null";
    String uid  = "0";
    try { name = m_helper.getPlusClient().getCurrentPerson().getNickname(); } catch (Exception ex) {}
    try { uid  = m_helper.getPlusClient().getCurrentPerson().getId();       } catch (Exception ex) {}

    NativeFunctions.gc_authenticate(false, uid, name);
    pending_call = "";
  }

  //===========================================================================
  @Override
  public void onSignInSucceeded()
  {
    user_authorized = true;

    SharedPreferences prefs = m_parent.getSharedPreferences(PREFERENCE_ID, android.content.Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(USER_AUTHORIZED, user_authorized);
    editor.commit();

    String name = "null";
    String uid  = "0";
    try { name = m_helper.getPlusClient().getCurrentPerson().getNickname(); } catch (Exception ex) {}
    try { uid  = m_helper.getPlusClient().getCurrentPerson().getId();       } catch (Exception ex) {}

    NativeFunctions.gc_authenticate(true, uid, name);
    // Replays the saved command with a null obj, for example a ShowAchievements that arrived while
    // disconnected. The field is cleared only afterwards.
    if (!pending_call.isEmpty()) CallExtension(null, "GameCenter", pending_call);
    pending_call = "";

  }

  //===========================================================================
  @Override
  public void onSignOutSucceeded()
  {
    user_authorized = false;

    SharedPreferences prefs = m_parent.getSharedPreferences(PREFERENCE_ID, android.content.Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(USER_AUTHORIZED, user_authorized);
    editor.commit();

    pending_call = "";
  }

  //===========================================================================
  @Override
  public void onScoreSubmitted(int statusCode, SubmitScoreResult result)
  {
    // Only STATUS_OK counts as success.
    boolean status = (statusCode == GamesClient.STATUS_OK);

    long score = 0;
    String category = "none";
    // Falls back to "none" and 0 when the result or its all-time score is missing.
    try { category = result.getLeaderboardId(); } catch (Exception ex) {}
    try { score    = result.getScoreResult(SubmitScoreResult.TIME_SPAN_ALL_TIME).rawScore;  } catch (Exception ex) {}

    NativeFunctions.gc_ack_score(status, category, score);
  }

  //===========================================================================
  @Override
  public void onAchievementUpdated(int statusCode, String id)
  {
    // True only for STATUS_OK; the id is passed through unchanged.
    boolean status = (statusCode == GamesClient.STATUS_OK);
    NativeFunctions.gc_ack_achievement(status, id);
  }

}
