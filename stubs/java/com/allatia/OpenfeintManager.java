package com.allatia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the achievements network (the network is not rebuilt). It asks the player once
 * whether to use it and keeps the answer that the dialog hands to ProcessParameter.
 */
public class OpenfeintManager implements AchievementManager
{
  String m_answer = "";

  //===========================================================================
  public void Initialize(final JNexusInterface parent, String productKey, String secretKey, String gameName, int appId)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        Bundle args = new Bundle();
        args.putString("Title", "Online achievements");
        args.putString("Question", "Would you like to sign in to keep your achievements online?");
        parent.showDialog(JNexusInterface.POPUP_ACHIEVEMENT_MANAGER_YES_NO, args);
      }
    });
  }

  //===========================================================================
  public void ProcessParameter(String parameter)
  {
    m_answer = parameter;
  }
}
