package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play Games' score submission result (Play services are not served here):
 * the leaderboard and the player's all-time score on it.
 */
public final class SubmitScoreResult
{
  public static final int TIME_SPAN_ALL_TIME = 2;

  public static final class Result
  {
    /**
     * Only the raw score here; the library's Result also has formattedScore and newBest.
     */
    public final long rawScore;

    public Result(long rawScore)
    {
      this.rawScore = rawScore;
    }
  }

  private final String m_leaderboardId;
  private final Result m_allTime;

  //===========================================================================
  public SubmitScoreResult(String leaderboardId, long allTimeScore)
  {
    m_leaderboardId = leaderboardId;
    m_allTime       = new Result(allTimeScore);
  }

  //===========================================================================
  public String getLeaderboardId()
  {
    return m_leaderboardId;
  }

  //===========================================================================
  /**
   * The result for a time span; only the all-time span is kept.
   */
  public Result getScoreResult(int timeSpan)
  {
    return (timeSpan == TIME_SPAN_ALL_TIME) ? m_allTime : null;
  }
}
