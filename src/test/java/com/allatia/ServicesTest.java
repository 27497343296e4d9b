package com.allatia;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends GameFixture
{
  //===========================================================================
  @Test
  public void licenceIsRefusedAndQuitEndsTheGame()
  {
    // Index 0 is expected to be the licence dialog, so it must be the first dialog the activity
    // showed.
    AlertDialog licence = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
    assertEquals("License verification failed", title(licence));
    assertEquals("Buy now", licence.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    // Checked before the click, so the kill seen afterwards can only come from the negative
    // button.
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));

    click(licence, AlertDialog.BUTTON_NEGATIVE);
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  //===========================================================================
  @Test
  public void bannerFollowsPauseAndResume()
  {
    View banner = ((CaseeAdManager) game.adManager).m_banner;
    assertEquals(game.layout, banner.getParent());
    assertEquals(View.VISIBLE, banner.getVisibility());

    controller.pause();
    assertEquals(View.GONE, banner.getVisibility());
    controller.resume();
    assertEquals(View.VISIBLE, banner.getVisibility());
  }

  //===========================================================================
  @Test
  public void achievementQuestionAnswersReachTheManager()
  {
    OpenfeintManager manager = (OpenfeintManager) game.achievementManager;
    AlertDialog question = latestDialog();
    assertEquals("Online achievements", title(question));

    click(question, AlertDialog.BUTTON_POSITIVE);
    assertEquals("USER_ACTIVATES", manager.m_answer);

    Bundle args = new Bundle();
    args.putString("Title", "Online achievements");
    args.putString("Question", "Again?");
    // Activity.showDialog with an id already used shows the same cached dialog again, so question
    // still refers to the dialog on screen.
    game.showDialog(JNexusInterface.POPUP_ACHIEVEMENT_MANAGER_YES_NO, args);
    click(question, AlertDialog.BUTTON_NEGATIVE);
    assertEquals("USER_DECLINES", manager.m_answer);

    // Cleared so that only the cancel below can put "USER_DECLINES" back.
    manager.m_answer = "";
    game.showDialog(JNexusInterface.POPUP_ACHIEVEMENT_MANAGER_YES_NO, args);
    question.cancel();
    // Dialog.cancel delivers its listener call through a message, so the main looper is idled
    // before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("USER_DECLINES", manager.m_answer);
  }

  //===========================================================================
  @Test
  public void noNetworkNoAchievementManager()
  {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
    // Built after the network is removed, so its onCreate already sees no connection; setup() also
    // starts and resumes it.
    JNexusInterface offline = Robolectric.buildActivity(JNexusInterface.class).setup().get();
    assertNull(offline.achievementManager);
  }
}
