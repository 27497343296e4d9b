package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games' games client (Play services are not served here). Scores and
 * unlocked achievements are kept in memory; GameHelper connects it when the player signs in.
 */
public class GamesClient
{
  public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.ACHIEVEMENTS";
  public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.LEADERBOARDS";
  public static final String ACTION_LEADERBOARD  = "com.google.android.gms.games.LEADERBOARD";
  public static final String EXTRA_LEADERBOARD   = "leaderboard_id";
  public static final int    STATUS_OK           = 0;
  public static final int    STATUS_NOT_SIGNED_IN = 4;

  private boolean           m_connected    = false;
  private Map<String, Long> m_scores       = new HashMap<String, Long>();
  private Set<String>       m_achievements = new HashSet<String>();

  //===========================================================================
  public void connect()
  {
    // Connected at once; the library's connect is asynchronous and reports through connection
    // callbacks.
    m_connected = true;
  }

  //===========================================================================
  public void disconnect()
  {
    m_connected = false;
  }

  //===========================================================================
  public boolean isConnected()
  {
    return m_connected;
  }

  //===========================================================================
  public Intent getAchievementsIntent()
  {
    return new Intent(ACTION_ACHIEVEMENTS);
  }

  //===========================================================================
  public Intent getAllLeaderboardsIntent()
  {
    return new Intent(ACTION_LEADERBOARDS);
  }

  //===========================================================================
  public Intent getLeaderboardIntent(String leaderboardId)
  {
    return new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD, leaderboardId);
  }

  //===========================================================================
  public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score)
  {
    // The listener runs before this method returns; the library calls it later, once the server
    // answers.
    if (!m_connected)
    {
      listener.onScoreSubmitted(STATUS_NOT_SIGNED_IN, null);
      return;
    }
    m_scores.put(leaderboardId, score);
    listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult(leaderboardId, score));
  }

  //===========================================================================
  public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId)
  {
    if (!m_connected)
    {
      listener.onAchievementUpdated(STATUS_NOT_SIGNED_IN, achievementId);
      return;
    }
    m_achievements.add(achievementId);
    listener.onAchievementUpdated(STATUS_OK, achievementId);
  }
}
