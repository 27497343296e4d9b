/*
 * Declares the plug-in contract that JNexusInterface drives: six lifecycle callbacks, each given
 * the activity, and CallExtension, which answers a named call with its parameter string or
 * declines it.
 */
package com.allatia;

/**
 * Optional component contract. JNexusInterface loads components by class name, hands them its
 * lifecycle and offers them every extension call first.
 */
public interface SimpleComponent
{
  public void onCreate (JNexusInterface parent);
  public void onStart  (JNexusInterface parent);
  public void onResume (JNexusInterface parent);
  public void onPause  (JNexusInterface parent);
  public void onStop   (JNexusInterface parent);
  public void onDestroy(JNexusInterface parent);

  /**
   * Returns JNexusInterface.NOTPROCESSED for calls the component does not handle.
   */
  public String CallExtension(Object obj, String name, String parameters);
}
