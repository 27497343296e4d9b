package com.allatia;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the native engine (libnative-activity), which is not rebuilt: Robolectric runs
 * these in place of JNexusInterface's native methods. Each call is recorded in calls, and
 * androidnativeloop keeps the game running until EndGame() tells the engine to end.
 */
@Implements(JNexusInterface.class)
public class ShadowJNexusInterface extends ShadowActivity
{
  public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
  static boolean ended = false;

  @RealObject Activity realActivity;

  //===========================================================================
  static void Record(String call)
  {
    calls.add(call);
  }

  //===========================================================================
  public static void EndGame()
  {
    ended = true;
  }

  //===========================================================================
  public static void Reset()
  {
    calls.clear();
    ended = false;
  }

  //===========================================================================
  @Implementation
  protected static void androidinit(JNexusInterface activity, int width, int height)
  {
    Record("androidinit(" + width + "," + height + ")");
  }

  //===========================================================================
  @Implementation
  protected static boolean androidnativeloop(JNexusInterface activity)
  {
    Record("androidnativeloop");
    return !ended;
  }

  //===========================================================================
  @Implementation
  protected static void ondestroy()
  {
    Record("ondestroy");
  }

  //===========================================================================
  @Implementation
  protected static void setstopped(boolean stopped)
  {
    Record("setstopped(" + stopped + ")");
  }

  //===========================================================================
  @Implementation
  protected static void setpaused(boolean paused)
  {
    Record("setpaused(" + paused + ")");
  }

  //===========================================================================
  @Implementation
  protected static void setassetmanager(AssetManager assetManager)
  {
    Record("setassetmanager");
  }

  //===========================================================================
  @Implementation
  protected static void userpresent(boolean present)
  {
    Record("userpresent(" + present + ")");
  }

  //===========================================================================
  @Implementation
  protected static void androidsurfacechanged(int width, int height)
  {
    Record("androidsurfacechanged(" + width + "," + height + ")");
  }

  //===========================================================================
  @Implementation
  protected static void androidsetscreentype(int screentype)
  {
    Record("androidsetscreentype(" + screentype + ")");
  }

  //===========================================================================
  @Implementation
  protected static void androidsetpath(String path)
  {
    Record("androidsetpath(" + path + ")");
  }

  //===========================================================================
  /**
   * The engine takes every key: 1 means consumed.
   */
  @Implementation
  protected static int androidkeyinput(int keycode, int eventtype)
  {
    Record("androidkeyinput(" + keycode + "," + eventtype + ")");
    return 1;
  }

  //===========================================================================
  @Implementation
  protected static void setobbpath(boolean Main, String path)
  {
    Record("setobbpath(" + Main + "," + path + ")");
  }

  //===========================================================================
  @Implementation
  protected static int androidcharinput(int modifierCode, int keyCode)
  {
    Record("androidcharinput(" + modifierCode + "," + keyCode + ")");
    return 1;
  }

  //===========================================================================
  /**
   * ShadowActivity's own showDialog never calls onCreateDialog: the real Activity code runs.
   */
  @Implementation
  protected boolean showDialog(int id, Bundle args)
  {
    return reflector(DirectActivity.class, realActivity).showDialog(id, args);
  }

  @ForType(Activity.class)
  interface DirectActivity
  {
    @Direct
    boolean showDialog(int id, Bundle args);
  }
}
