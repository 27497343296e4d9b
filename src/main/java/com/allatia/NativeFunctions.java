/*
 * Declares static JNI entry points, implemented in native code, through which Java pushes key
 * state, purchase and Game Center events into the game.
 */
package com.allatia;

public class NativeFunctions
{
  // Key state events
  public static native void update_keystate_i(int key, int value);
  public static native void update_keystate_f(int key, float value);

  // Purchase events
  public static native void iap_setinitialized();
  public static native void iap_updateitemstatus(String id, boolean installed, int version);
  public static native void iap_purchaseitem(String id, boolean status);
  public static native void iap_usercancel(String id);

  // Game Center events from GoogleGameCenter
  public static native void gc_authenticate(boolean status, String uid, String name);
  /**
   * In GoogleGameCenter, status is true only when the service returned STATUS_OK.
   */
  public static native void gc_ack_achievement(boolean status, String ach_id);
  public static native void gc_ack_score(boolean status, String category, long score);
}
