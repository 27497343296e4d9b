/*
 * Sets up an OpenGL ES 2.0 surface whose renderer forwards the three GL-thread callbacks to the
 * owning JNexusInterface. Its attach, pause/resume and surface overrides only log before
 * delegating to GLSurfaceView. The static LOG_ flags are read on every call, so changing one at
 * run time takes effect on the next event.
 */
package com.allatia;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL canvas. Its GL thread drives the activity, which is its renderer, and the engine
 * presents each frame through SwapBuffers. The LOG_ flags switch on this view's debug logs.
 */
public class JNexusSurfaceView extends GLSurfaceView
{
  /**
   * All default to false. Per-frame logging has its own flag because onDrawFrame fires every
   * frame.
   */
  public static boolean LOG_ATTACH_DETACH       = false;
  public static boolean LOG_THREADS             = false;
  public static boolean LOG_PAUSE_RESUME        = false;
  public static boolean LOG_SURFACE             = false;
  public static boolean LOG_RENDERER            = false;
  public static boolean LOG_RENDERER_DRAW_FRAME = false;
  public static boolean LOG_EGL                 = false;

  static final String TAG = "JNexusSurfaceView";

  /**
   * What the view draws with: JNexusInterface implements it.
   */
  public interface Renderer extends GLSurfaceView.Renderer
  {
  }

  //===========================================================================
  public JNexusSurfaceView(final JNexusInterface activity)
  {
    super(activity);
    // GLSurfaceView needs the client version before setRenderer, which starts the GL thread;
    // swapping these two calls would throw.
    setEGLContextClientVersion(2);
    // The renderer is wrapped only to log what the GL thread asks of the activity.
    setRenderer(new GLSurfaceView.Renderer()
    {
      // Each callback logs first, then hands the same arguments to the activity on the GL thread.
      public void onSurfaceCreated(GL10 gl, EGLConfig config)
      {
        if (LOG_THREADS) Log.v(TAG, "GL thread " + Thread.currentThread().getId() + " created the surface");
        if (LOG_RENDERER) Log.v(TAG, "onSurfaceCreated");
        activity.onSurfaceCreated(gl, config);
      }

      public void onSurfaceChanged(GL10 gl, int width, int height)
      {
        if (LOG_RENDERER) Log.v(TAG, "onSurfaceChanged(" + width + ", " + height + ")");
        activity.onSurfaceChanged(gl, width, height);
      }

      public void onDrawFrame(GL10 gl)
      {
        if (LOG_RENDERER_DRAW_FRAME) Log.v(TAG, "onDrawFrame");
        activity.onDrawFrame(gl);
      }
    });
  }

  //===========================================================================
  public void SwapBuffers()
  {
    // Uses the display and draw surface current on the calling thread, so it must run on the GL
    // thread while the context is current, as inside onDrawFrame.
    EGL10 egl = (EGL10) EGLContext.getEGL();
    boolean swapped = egl.eglSwapBuffers(egl.eglGetCurrentDisplay(), egl.eglGetCurrentSurface(EGL10.EGL_DRAW));
    // The swap result is only logged and is never reported to the caller.
    if (LOG_EGL) Log.v(TAG, "eglSwapBuffers: " + (swapped ? "done" : "error " + egl.eglGetError()));
  }

  //===========================================================================
  @Override
  protected void onAttachedToWindow()
  {
    if (LOG_ATTACH_DETACH) Log.v(TAG, "onAttachedToWindow");
    // Every override always calls super, so GLSurfaceView's own thread and surface handling is
    // unchanged.
    super.onAttachedToWindow();
  }

  //===========================================================================
  @Override
  protected void onDetachedFromWindow()
  {
    if (LOG_ATTACH_DETACH) Log.v(TAG, "onDetachedFromWindow");
    super.onDetachedFromWindow();
  }

  //===========================================================================
  @Override
  public void onPause()
  {
    if (LOG_PAUSE_RESUME) Log.v(TAG, "onPause");
    // GLSurfaceView pauses and resumes its GL thread here, so the activity must forward its own
    // pause and resume.
    super.onPause();
  }

  //===========================================================================
  @Override
  public void onResume()
  {
    if (LOG_PAUSE_RESUME) Log.v(TAG, "onResume");
    super.onResume();
  }

  //===========================================================================
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    if (LOG_SURFACE) Log.v(TAG, "surfaceCreated");
    super.surfaceCreated(holder);
  }

  //===========================================================================
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    if (LOG_SURFACE) Log.v(TAG, "surfaceChanged(" + width + ", " + height + ")");
    super.surfaceChanged(holder, format, width, height);
  }

  //===========================================================================
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if (LOG_SURFACE) Log.v(TAG, "surfaceDestroyed");
    super.surfaceDestroyed(holder);
  }
}
