package com.allatia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's callbacks in NativeFunctions (libnative-activity is not
 * rebuilt): each call is recorded in ShadowJNexusInterface.calls.
 */
@Implements(NativeFunctions.class)
public class ShadowNativeFunctions
{
  //===========================================================================
  @Implementation
  protected static void update_keystate_i(int key, int value)
  {
    ShadowJNexusInterface.Record("update_keystate_i(" + key + "," + value + ")");
  }

  //===========================================================================
  @Implementation
  protected static void update_keystate_f(int key, float value)
  {
    ShadowJNexusInterface.Record("update_keystate_f(" + key + "," + value + ")");
  }

  //===========================================================================
  @Implementation
  protected static void gc_authenticate(boolean status, String uid, String name)
  {
    ShadowJNexusInterface.Record("gc_authenticate(" + status + "," + uid + "," + name + ")");
  }

  //===========================================================================
  @Implementation
  protected static void gc_ack_achievement(boolean status, String ach_id)
  {
    ShadowJNexusInterface.Record("gc_ack_achievement(" + status + "," + ach_id + ")");
  }

  //===========================================================================
  @Implementation
  protected static void gc_ack_score(boolean status, String category, long score)
  {
    ShadowJNexusInterface.Record("gc_ack_score(" + status + "," + category + "," + score + ")");
  }
}
