/*
 * Declares what an ad banner must offer: a one-time Initialize with the host layout, then the
 * activity's create, resume, pause and stop events.
 */
package com.allatia;

import android.view.ViewGroup;

/**
 * Ad banner contract. JNexusInterface hands it the layout to show its banner in and the lifecycle.
 */
public interface AdManager
{
  public void Initialize(JNexusInterface parent, ViewGroup layout);
  public void onCreate  (JNexusInterface parent);
  public void onResume  (JNexusInterface parent);
  public void onPause   (JNexusInterface parent);
  public void onStop    (JNexusInterface parent);
}
