package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play Games' score listener (Play services are not served here).
 * statusCode 0 is success.
 */
public interface OnScoreSubmittedListener
{
  public void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
