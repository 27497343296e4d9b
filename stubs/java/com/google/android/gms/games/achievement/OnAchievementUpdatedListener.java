package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play Games' achievement listener (Play services are not served here).
 * statusCode 0 is success.
 */
public interface OnAchievementUpdatedListener
{
  public void onAchievementUpdated(int statusCode, String achievementId);
}
