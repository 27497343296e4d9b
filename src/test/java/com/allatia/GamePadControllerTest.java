/*
 * Checks that gamepad keys and joystick axes reach the engine as key states through the activity's
 * own input entry points. The same key code from a keyboard still goes to the engine's generic key
 * input. Expectations are read from the recorded native call list.
 */
package com.allatia;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GamePadControllerTest extends GameFixture
{
  //===========================================================================
  static KeyEvent key(int action, int keyCode, int source)
  {
    long now = SystemClock.uptimeMillis();
    // The repeat count, meta state, device, scan code and flags are all zero; only the action, the
    // code and the source vary.
    return new KeyEvent(now, now, action, keyCode, 0, 0, 0, 0, 0, source);
  }

  //===========================================================================
  @Test
  public void buttonsGoToKeyStatesOtherKeysToTheEngine()
  {
    // The engine must be started first; Reset then drops the startup calls so that only input is
    // compared.
    firstFrame(1280, 720);
    ShadowJNexusInterface.Reset();

    assertTrue(game.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
    assertTrue(game.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
    // A d-pad key from the keyboard is not the gamepad's.
    game.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, InputDevice.SOURCE_KEYBOARD));

    // Down and up give 1 and then 0 for the same engine key. The keyboard d-pad press becomes
    // androidkeyinput with its raw key code.
    assertEquals(Arrays.asList("update_keystate_i(" + SimpleController.K_GAMEPAD_A + ",1)",
        "update_keystate_i(" + SimpleController.K_GAMEPAD_A + ",0)",
        "androidkeyinput(" + KeyEvent.KEYCODE_DPAD_UP + ",1)"), ShadowJNexusInterface.calls);
  }

  //===========================================================================
  @Test
  public void sticksGoToAxisStates()
  {
    MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
    MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
    coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
    coords[0].setAxisValue(MotionEvent.AXIS_Y, -1f);
    coords[0].setAxisValue(MotionEvent.AXIS_Z, 0.25f);
    coords[0].setAxisValue(MotionEvent.AXIS_RZ, 1f);
    // One pointer with the joystick source, so GamePadController claims it.
    MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1f, 1f, 0, 0,
        InputDevice.SOURCE_JOYSTICK, 0);
    // This plain event has no joystick source and is declined.
    MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 10f, 0);
    ShadowJNexusInterface.Reset();

    assertTrue(game.onGenericMotionEvent(stick));
    assertFalse(game.onGenericMotionEvent(touch));

    // The axes arrive in X, Y, Z, RZ order under the four thumb key codes. Floats print in Java's
    // default form, so -1f shows as -1.0.
    assertEquals(Arrays.asList("update_keystate_f(4,0.5)", "update_keystate_f(5,-1.0)",
        "update_keystate_f(6,0.25)", "update_keystate_f(7,1.0)"), ShadowJNexusInterface.calls);
  }
}
