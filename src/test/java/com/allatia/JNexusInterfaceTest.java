/*
 * Checks JNexusInterface through the entry points the platform and the GL thread use: lifecycle,
 * config lookup, engine start on the first frame, key routing, loop end, extension calls, popups
 * and content switching. Engine effects are asserted on the ordered native call list. Platform
 * effects are checked through the activity's shadow: started intents, dialogs and the process
 * kill.
 */
package com.allatia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JNexusInterfaceTest extends GameFixture
{
  //===========================================================================
  @Test
  public void lifecycleReachesEngineAndComponents()
  {
    // Setup already ran create, start and resume; this adds the other half so the whole sequence
    // is recorded.
    controller.pause().stop().destroy();

    // The first call passes the app's files directory; only the prefix is checked.
    assertTrue(ShadowJNexusInterface.calls.get(0).startsWith("androidsetpath(" + game.getFilesDir().getAbsolutePath()));
    // The stopped and paused flags are cleared on the way up and set again on the way down, and
    // ondestroy comes last.
    assertEquals(Arrays.asList("androidsetscreentype(2)", "setstopped(false)", "setassetmanager", "setpaused(false)",
        "setpaused(true)", "setstopped(true)", "ondestroy"), ShadowJNexusInterface.calls.subList(1, ShadowJNexusInterface.calls.size()));
    // The manifest marks the app debuggable.
    assertTrue(JNexusInterface.DebugMode);
    // GoogleGameCenter got the start, the view for its popups and the stop.
    String helperLog = ShadowLog.getLogsForTag("GameCenterHelper").toString();
    // The helper's log for its tag shows that GoogleGameCenter received these lifecycle calls.
    assertTrue(helperLog, helperLog.contains("onStart") && helperLog.contains("setViewForPopups") && helperLog.contains("onStop"));
  }

  //===========================================================================
  @Test
  public void configIsReadFromTheManifest()
  {
    // Values come back as strings, exactly as written in the config.
    assertEquals("true", game.ReadConfig("apprater.enabled"));
    assertEquals("3", game.ReadConfig("apprater.daysuntilprompt"));
    assertEquals("5", game.ReadConfig("apprater.launchesuntilprompt"));
    // A missing key gives an empty string, not null, for both lookups.
    assertEquals("", game.ReadConfig("no.such.key"));
    assertFalse(game.ReadMetaDataString("com.allatia.config").isEmpty());
    assertEquals("", game.ReadMetaDataString("no.such.key"));
  }

  //===========================================================================
  @Test
  public void firstFrameStartsEngineWithSurfaceSizeAndObbPaths()
  {
    // A stored main expansion file path is handed to the engine before it starts.
    game.getSharedPreferences("shared_settings", Context.MODE_PRIVATE).edit().putString("obb_path_main", "/obb/main.obb").commit();
    ShadowJNexusInterface.Reset();
    // A portrait surface is not taken for a landscape game.
    game.onSurfaceChanged(null, 720, 1280);
    firstFrame(1280, 720);

    // There are only two calls. The portrait change before the start reached nothing, the obb path
    // comes before androidinit, and init gets 1280×720 from the change inside firstFrame.
    assertEquals(Arrays.asList("setobbpath(true,/obb/main.obb)", "androidinit(1280,720)"), ShadowJNexusInterface.calls);

    // Once started, a new size reaches the engine.
    game.onSurfaceChanged(null, 1920, 1080);
    // Index 2 is the first call after the two startup calls.
    assertEquals("androidsurfacechanged(1920,1080)", ShadowJNexusInterface.calls.get(2));
  }

  //===========================================================================
  @Test
  public void keysReachEngineAndReleasesWaitForAFrameWithoutPress()
  {
    // 29 is KEYCODE_A.
    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
    // Before the engine starts keys are left to the platform.
    assertFalse(game.dispatchKeyEvent(down));
    firstFrame(1280, 720);
    ShadowJNexusInterface.Reset();

    assertTrue(game.dispatchKeyEvent(down));
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
    game.onDrawFrame(null);
    game.onDrawFrame(null);

    // The press is sent at once. The release comes before the first frame, so it is held past that
    // frame and sent after the second frame's loop, with its character: 97 is 'a'.
    assertEquals(Arrays.asList("androidkeyinput(29,1)", "androidnativeloop", "androidnativeloop",
        "androidkeyinput(29,2)", "androidcharinput(97,29)"), ShadowJNexusInterface.calls);
  }

  //===========================================================================
  @Test
  public void loopEndsWhenEngineSaysSo()
  {
    firstFrame(1280, 720);
    // The first frame only started the engine, so this is the first loop call.
    game.onDrawFrame(null);
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));

    // From here on the engine reports that the game has ended.
    ShadowJNexusInterface.EndGame();
    game.onDrawFrame(null);
    game.onDrawFrame(null);

    // The frame after EndGame still loops once and the next frame adds nothing, so there are two
    // loop calls in all.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    // No frame work after the end.
    assertEquals(2, Collections.frequency(ShadowJNexusInterface.calls, "androidnativeloop"));
  }

  //===========================================================================
  @Test
  public void extensionCallsGoToComponentsFirstThenBuiltIns()
  {
    // GoogleGameCenter answers its own calls.
    assertEquals("NO", game.CallExtension(null, "GameCenter", "IsAuthenticated"));
    // An unknown call name falls through every handler and answers "0".
    assertEquals("0", game.CallExtension(null, "NoSuchCall", ""));

    // OpenURL opens the address with a view intent and answers OK.
    assertEquals("OK", game.CallExtension(null, "OpenURL", "http://example.com/news"));
    Intent url = shadowOf(game).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, url.getAction());
    assertEquals("http://example.com/news", url.getDataString());

    // The mailto string is split into address, subject and body. The mail intent is wrapped in a
    // chooser, so the test unwraps it from EXTRA_INTENT.
    game.CallExtension(null, "ComposeMail", "mailto:NAME?subject=Hi&body=Text");
    Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("NAME", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
    // Parts left out stay empty.
    game.CallExtension(null, "ComposeMail", "mailto:NAME?subject=Hi");
    mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
    game.CallExtension(null, "ComposeMail", "mailto:NAME");
    mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("NAME", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("", mail.getStringExtra(Intent.EXTRA_SUBJECT));

    // Share takes three semicolon-separated fields, and the third becomes the text of the wrapped
    // intent.
    game.CallExtension(null, "Share", "Share with;Subject;Text");
    Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));

    // An unknown package starts nothing and still answers OK.
    assertEquals("OK", game.CallExtension(null, "START_ACTIVITY_PACKAGE", "no.such.package"));
    assertNull(shadowOf(game).getNextStartedActivity());

    JNexusInterface.DebugMode = false;
    // Disabling the idle timer keeps the screen on through the GL view; enabling it clears that
    // flag again.
    assertEquals("OK", game.CallExtension(null, "IPHONE_DisableIdleTimer", ""));
    assertTrue(game.mGLView.getKeepScreenOn());
    assertEquals("OK", game.CallExtension(null, "IPHONE_EnableIdleTimer", ""));
    assertFalse(game.mGLView.getKeepScreenOn());

    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    // NEXUS_END kills the process directly, without waiting for a frame.
    game.CallExtension(null, "NEXUS_END", "");
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  //===========================================================================
  @Test
  public void popupNeedsItsMessageField()
  {
    AlertDialog before = latestDialog();
    // Without a semicolon the message field is missing, so no dialog appears; the call answers "0"
    // either way.
    assertEquals("0", game.CallExtension(null, "ANDROID_POPUP", "no message"));
    assertEquals(before, latestDialog());

    // The message is the second semicolon-separated field; the first field is not shown.
    assertEquals("0", game.CallExtension(null, "ANDROID_POPUP", "x;Low memory"));
    assertEquals("Nexus warning", title(latestDialog()));
    assertEquals("Low memory", shadowOf(latestDialog()).getMessage());
  }

  //===========================================================================
  @Test
  public void contentSwitches()
  {
    FrameLayout menu = new FrameLayout(game);
    // SetContent with a view makes that view the content and takes the game layout out.
    game.SetContent(menu);
    assertTrue(game.IsContentView(menu));
    assertFalse(game.IsContentView(game.layout));

    // A layout id is inflated into the content, and IsContentView then matches the platform's
    // content id instead of the earlier view.
    game.SetContent(android.R.layout.simple_list_item_1);
    assertNotNull(game.findViewById(android.R.id.text1));
    assertTrue(game.IsContentView(android.R.id.content));
    assertFalse(game.IsContentView(menu));
  }

  //===========================================================================
  @Test
  public void nexusWarningDialogShowsItsMessage()
  {
    Bundle args = new Bundle();
    args.putString("Message", "Out of memory");
    // The warning dialog takes its text from the Message entry of the args bundle.
    game.showDialog(JNexusInterface.POPUP_NEXUS_WARNING, args);

    assertEquals("NEXUS WARNING", title(latestDialog()));
    assertEquals("Out of memory", shadowOf(latestDialog()).getMessage());
  }
}
