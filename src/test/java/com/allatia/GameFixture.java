/*
 * Base for the activity tests. Each test gets a freshly built JNexusInterface that has been
 * created, started and resumed, plus helpers to simulate the first GL frame and to inspect and
 * click the latest alert dialog.
 */
package com.allatia;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game activity as the host does, with the engine stand-in's record cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameFixture
{
  ActivityController<JNexusInterface> controller;
  JNexusInterface game;

  //===========================================================================
  @Before
  public void startGame()
  {
    // The activity's statics live as long as the sandbox, as they do in the app's process.
    JNexusInterface.NexusStarted = false;
    // Cleared before setup so the record holds only the calls made by this test's activity.
    ShadowJNexusInterface.Reset();
    // setup() runs create, start and resume, so those lifecycle calls are already recorded when a
    // test begins.
    controller = Robolectric.buildActivity(JNexusInterface.class).setup();
    game = controller.get();
  }

  //===========================================================================
  /**
   * The first frame on a surface of the given size: the engine starts.
   */
  void firstFrame(int width, int height)
  {
    // The calls come in the GL thread's order: created, changed, then drawn. The first draw is
    // what starts the engine.
    game.onSurfaceCreated(null, null);
    game.onSurfaceChanged(null, width, height);
    game.onDrawFrame(null);
  }

  //===========================================================================
  static AlertDialog latestDialog()
  {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  //===========================================================================
  static String title(AlertDialog dialog)
  {
    return String.valueOf(shadowOf(dialog).getTitle());
  }

  //===========================================================================
  static void click(AlertDialog dialog, int which)
  {
    dialog.getButton(which).performClick();
    // Idling the main looper runs the work the click posted, such as the dialog's listener.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
