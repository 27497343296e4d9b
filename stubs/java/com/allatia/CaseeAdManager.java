package com.allatia;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network's banner (the network is not rebuilt): a plain solid placeholder at
 * the bottom of the layout, shown while the activity runs and hidden while it is paused.
 */
public class CaseeAdManager implements AdManager
{
  View m_banner = null;

  //===========================================================================
  public void Initialize(JNexusInterface parent, ViewGroup layout)
  {
    float density = parent.getResources().getDisplayMetrics().density;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (320 * density), (int) (50 * density));
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    m_banner = new View(parent);
    m_banner.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
    layout.addView(m_banner, params);
  }

  //===========================================================================
  public void onCreate(JNexusInterface parent)
  {
  }

  //===========================================================================
  public void onResume(JNexusInterface parent)
  {
    m_banner.setVisibility(View.VISIBLE);
    // Kept above the game's view, which is added to the layout after the banner.
    m_banner.bringToFront();
  }

  //===========================================================================
  public void onPause(JNexusInterface parent)
  {
    m_banner.setVisibility(View.GONE);
  }

  //===========================================================================
  public void onStop(JNexusInterface parent)
  {
  }
}
