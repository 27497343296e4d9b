/*
 * Calls the renderer methods directly with null GL arguments rather than from a GL thread: surface
 * created, surface changed to the requested size, then three frames, before the lifecycle is wound
 * down.
 */
package com.allatia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as its host would: the activity is created, started and resumed, its surface
 * gets the size given with -Dsurface=WIDTHxHEIGHT, a few frames run, then it is paused, stopped
 * and destroyed. The app's debug log goes to the console, then the engine stand-in's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
  //===========================================================================
  @Test
  public void run()
  {
    ShadowLog.stream = System.out;
    // A value with no "x", such as "1280", gives one element, so reading size[1] below throws.
    String[] size = System.getProperty("surface", "1280x720").split("x");
    ActivityController<JNexusInterface> host = Robolectric.buildActivity(JNexusInterface.class).setup();
    JNexusInterface game = host.get();
    game.onSurfaceCreated(null, null);
    game.onSurfaceChanged(null, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
    for (int frame = 0; frame < 3; frame++) game.onDrawFrame(null);
    host.pause().stop().destroy();

    System.out.println("Engine calls:");
    // The static list is not cleared here, so it also holds calls made earlier in the same JVM.
    for (String call : ShadowJNexusInterface.calls) System.out.println("  " + call);
  }
}
