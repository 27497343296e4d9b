package com.allatia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence server's check (the server is not rebuilt): it always refuses. The
 * answer comes later on the UI thread, as a server's would, and shows the licence-failed dialog.
 */
public class Licensing implements LicenseManager
{
  JNexusInterface m_parent = null;

  //===========================================================================
  public void Initialize(JNexusInterface parent)
  {
    m_parent = parent;
  }

  //===========================================================================
  public void StartChecking()
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        Bundle args = new Bundle();
        args.putString("Dialog_type", "LicenseFailed");
        m_parent.showDialog(JNexusInterface.POPUP_VERIFICATION_MESSAGE, args);
      }
    });
  }
}
