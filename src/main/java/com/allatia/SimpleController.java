/*
 * Defines a controller contract. The key, motion and touch handlers return whether they consumed
 * the event, and GetKeyValue returns a value for a key code and input source.
 */
package com.allatia;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface SimpleController
{
  public static final int K_START                =   800;
  
  public static final int K_GAMEPAD_DPAD_UP      =    10;
  public static final int K_GAMEPAD_DPAD_DOWN    =    11;
  public static final int K_GAMEPAD_DPAD_LEFT    =    12;
  public static final int K_GAMEPAD_DPAD_RIGHT   =    13;
  public static final int K_GAMEPAD_START        =    20;
  public static final int K_GAMEPAD_BACK         =    21;
  /**
   * The thumb axis codes 4 to 7 sit below the d-pad and button codes.
   */
  public static final int K_GAMEPAD_LEFT_THUMB_X =     4;
  public static final int K_GAMEPAD_LEFT_THUMB_Y =     5;
  public static final int K_GAMEPAD_RIGHT_THUMB_X =    6;
  public static final int K_GAMEPAD_RIGHT_THUMB_Y =    7;
  public static final int K_GAMEPAD_LEFT_SHOULDER  =  24;
  public static final int K_GAMEPAD_RIGHT_SHOULDER =  25;
  public static final int K_GAMEPAD_A            =    26;
  public static final int K_GAMEPAD_B            =    27;
  public static final int K_GAMEPAD_X            =    28;
  public static final int K_GAMEPAD_Y            =    29;

  /**
   * Every K_GAMEPAD_ code above lies between 4 and 29, so each one is below this value.
   */
  public static final int K_SET_SIZE             =    64;

  public boolean onKeyUp            (int keyCode, KeyEvent event);
  public boolean onKeyDown          (int keyCode, KeyEvent event);
  public boolean onGenericMotionEvent(MotionEvent event);
  public boolean onTouchEvent       (MotionEvent event);

  public int     GetKeyValue(int keyCode, int source);
}
