/*
 * Acts as a component that handles a single extension call. Its lifecycle callbacks do nothing,
 * and CallExtension reads the debuggable bit from the application's flags. Every other call name
 * is declined so that JNexusInterface can try its other handlers.
 */
package com.allatia;

import android.content.pm.ApplicationInfo;

/**
 * Tells JNexusInterface how the app was built: "DebugMode" answers "True" for a debuggable app
 * (the manifest's android:debuggable), else "False".
 */
public class BuildConfiguration implements SimpleComponent
{
  //===========================================================================
  public void onCreate(JNexusInterface parent)
  {
  }

  //===========================================================================
  public void onStart(JNexusInterface parent)
  {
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
  }

  //===========================================================================
  public void onDestroy(JNexusInterface parent)
  {
  }

  //===========================================================================
  @Override
  public String CallExtension(Object obj, String name, String parameters)
  {
    // compareTo returning 0 means an exact, case-sensitive match; a null name would throw here.
    if (name.compareTo("DebugMode") == 0)
    {
      // Asked in JNexusInterface.onCreate, after it has set JNexusInterface.instance.
      int flags = JNexusInterface.instance.getApplicationInfo().flags;
      // Only the debuggable bit is masked, so other flags set alongside it don't change the
      // answer.
      return ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? "True" : "False";
    }
    // Declining lets JNexusInterface pass the call on.
    return JNexusInterface.NOTPROCESSED;
  }
}
