/*
 * Turns gamepad and joystick input into engine key states. Buttons become pressed (1) or released
 * (0) through update_keystate_i, and the four thumbstick axes become float states through
 * update_keystate_f. GetKeyValue is the shared filter for both key handlers, and a false return
 * leaves the event for JNexusInterface to handle. The component lifecycle callbacks are empty and
 * every extension call is declined.
 */
package com.allatia;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Reports a gamepad's buttons and thumbsticks to the engine as key states through
 * NativeFunctions. Keys from other devices are left to JNexusInterface.
 */
public class GamePadController implements SimpleComponent, SimpleController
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
    return JNexusInterface.NOTPROCESSED;
  }

  //===========================================================================
  static boolean IsGamePad(int source)
  {
    // Each test needs every bit of its mask, not just some overlap; matching either the gamepad
    // mask or the joystick mask is enough.
    return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
        || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
  }

  //===========================================================================
  /**
   * The K_GAMEPAD_ code for a gamepad's key, or -1 for any other key or source.
   */
  public int GetKeyValue(int keyCode, int source)
  {
    // The source check comes first, so a d-pad or Back key from a keyboard yields -1 and stays
    // with JNexusInterface.
    if (!IsGamePad(source)) return -1;
    switch (keyCode)
    {
      case KeyEvent.KEYCODE_DPAD_UP:       return K_GAMEPAD_DPAD_UP;
      case KeyEvent.KEYCODE_DPAD_DOWN:     return K_GAMEPAD_DPAD_DOWN;
      case KeyEvent.KEYCODE_DPAD_LEFT:     return K_GAMEPAD_DPAD_LEFT;
      case KeyEvent.KEYCODE_DPAD_RIGHT:    return K_GAMEPAD_DPAD_RIGHT;
      case KeyEvent.KEYCODE_BUTTON_A:      return K_GAMEPAD_A;
      case KeyEvent.KEYCODE_BUTTON_B:      return K_GAMEPAD_B;
      case KeyEvent.KEYCODE_BUTTON_X:      return K_GAMEPAD_X;
      case KeyEvent.KEYCODE_BUTTON_Y:      return K_GAMEPAD_Y;
      case KeyEvent.KEYCODE_BUTTON_L1:     return K_GAMEPAD_LEFT_SHOULDER;
      case KeyEvent.KEYCODE_BUTTON_R1:     return K_GAMEPAD_RIGHT_SHOULDER;
      case KeyEvent.KEYCODE_BUTTON_START:  return K_GAMEPAD_START;
      // Select and Back share one engine key, so either button reports the same press.
      case KeyEvent.KEYCODE_BUTTON_SELECT:
      case KeyEvent.KEYCODE_BACK:          return K_GAMEPAD_BACK;
    }
    return -1;
  }

  //===========================================================================
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    int key = GetKeyValue(keyCode, event.getSource());
    // Non-gamepad keys return false so the caller can route them elsewhere.
    if (key < 0) return false;
    // 1 marks the key as down; onKeyUp writes 0 for the same code.
    NativeFunctions.update_keystate_i(key, 1);
    return true;
  }

  //===========================================================================
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    int key = GetKeyValue(keyCode, event.getSource());
    if (key < 0) return false;
    NativeFunctions.update_keystate_i(key, 0);
    return true;
  }

  //===========================================================================
  public boolean onGenericMotionEvent(MotionEvent event)
  {
    // Only joystick sources carry stick axes; touch and mouse motion return false.
    if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) return false;
    // The left stick comes from X/Y and the right stick from Z/RZ. All four are sent on every
    // event, so a stick at rest reports its current value instead of being skipped.
    NativeFunctions.update_keystate_f(K_GAMEPAD_LEFT_THUMB_X,  event.getAxisValue(MotionEvent.AXIS_X));
    NativeFunctions.update_keystate_f(K_GAMEPAD_LEFT_THUMB_Y,  event.getAxisValue(MotionEvent.AXIS_Y));
    NativeFunctions.update_keystate_f(K_GAMEPAD_RIGHT_THUMB_X, event.getAxisValue(MotionEvent.AXIS_Z));
    NativeFunctions.update_keystate_f(K_GAMEPAD_RIGHT_THUMB_Y, event.getAxisValue(MotionEvent.AXIS_RZ));
    return true;
  }

  //===========================================================================
  public boolean onTouchEvent(MotionEvent event)
  {
    // Touches are never claimed, so they always fall through to the caller.
    return false;
  }
}
