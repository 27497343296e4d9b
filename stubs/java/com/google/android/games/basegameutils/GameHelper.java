package com.google.android.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for the Play Games sign-in helper (Play services are not served here). Sign-in starts
 * the sign-in screen for a result; the activity hands that result back through onActivityResult:
 * RESULT_OK signs the player in with the id and nickname it carries, anything else fails.
 */
public class GameHelper
{
  public interface GameHelperListener
  {
    public void onSignInFailed();
    public void onSignInSucceeded();
    public void onSignOutSucceeded();
  }

  public static final int    CLIENT_GAMES    = 0x01;
  public static final int    RC_SIGN_IN      = 9001;
  public static final String ACTION_SIGN_IN  = "com.google.android.gms.games.SIGN_IN";
  public static final String EXTRA_PLAYER_ID = "player_id";
  public static final String EXTRA_NICKNAME  = "nickname";

  Activity           m_activity;
  GameHelperListener m_listener     = null;
  GamesClient        m_gamesClient  = null;
  PlusClient         m_plusClient   = new PlusClient();
  View               m_popupsView   = null;
  boolean            m_signedIn     = false;
  boolean            m_debugLog     = false;
  String             m_debugTag     = "GameHelper";

  //===========================================================================
  public GameHelper(Activity activity)
  {
    m_activity = activity;
  }

  //===========================================================================
  void Log(String msg)
  {
    if (m_debugLog) Log.d(m_debugTag, msg);
  }

  //===========================================================================
  public void enableDebugLog(boolean enabled, String tag)
  {
    m_debugLog = enabled;
    m_debugTag = tag;
  }

  //===========================================================================
  public void setup(GameHelperListener listener, int clientsToUse)
  {
    m_listener = listener;
    if ((clientsToUse & CLIENT_GAMES) != 0) m_gamesClient = new GamesClient();
  }

  //===========================================================================
  public void onStart(Activity activity)
  {
    // The library's onStart tries to connect every time, signing a returning player in silently;
    // here only an earlier sign-in through this object reconnects.
    m_activity = activity;
    // A player who signed in before is connected again.
    if (m_signedIn && m_gamesClient != null) m_gamesClient.connect();
    Log("onStart, signed in: " + isSignedIn());
  }

  //===========================================================================
  public void onStop()
  {
    if (m_gamesClient != null) m_gamesClient.disconnect();
    Log("onStop");
  }

  //===========================================================================
  public GamesClient getGamesClient()
  {
    return m_gamesClient;
  }

  //===========================================================================
  public PlusClient getPlusClient()
  {
    return m_plusClient;
  }

  //===========================================================================
  public boolean isSignedIn()
  {
    return m_gamesClient != null && m_gamesClient.isConnected();
  }

  //===========================================================================
  public void setViewForPopups(View view)
  {
    m_popupsView = view;
    Log("setViewForPopups " + view);
  }

  //===========================================================================
  public void beginUserInitiatedSignIn()
  {
    Log("beginUserInitiatedSignIn");
    // Always opens the sign-in screen; the library's helper first tries to connect and starts a
    // resolution screen only when the connection needs the user.
    m_activity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
  }

  //===========================================================================
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode != RC_SIGN_IN) return;
    Log("sign-in result " + resultCode);
    m_signedIn = (resultCode == Activity.RESULT_OK);
    if (m_signedIn)
    {
      // The player comes from the result's extras; the library reads it from the connected clients
      // instead.
      String id       = (data == null) ? null : data.getStringExtra(EXTRA_PLAYER_ID);
      String nickname = (data == null) ? null : data.getStringExtra(EXTRA_NICKNAME);
      m_plusClient.setCurrentPerson(new Person(id, nickname));
      m_gamesClient.connect();
      m_listener.onSignInSucceeded();
    }
    else
    {
      m_plusClient.setCurrentPerson(null);
      m_gamesClient.disconnect();
      m_listener.onSignInFailed();
    }
  }
}
