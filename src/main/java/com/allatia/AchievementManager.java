/*
 * Declares what an achievements network must offer JNexusInterface: setup with its keys and game
 * identity, then each dialog answer.
 */
package com.allatia;

/**
 * Achievements network contract. Initialize gets the network's keys from the config, and
 * ProcessParameter the player's answer to the POPUP_ACHIEVEMENT_MANAGER_YES_NO dialog.
 */
public interface AchievementManager
{
  public void Initialize(JNexusInterface parent, String productKey, String secretKey, String gameName, int appId);
  public void ProcessParameter(String parameter);
}
