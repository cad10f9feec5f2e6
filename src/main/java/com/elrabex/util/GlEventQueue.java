/*
 * Holds one static GLSurfaceView so any code can post Runnables to its render thread via
 * postToGlThread; events posted before a view is set are dropped.
 */
package com.elrabex.util;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class GlEventQueue {

    protected static GLSurfaceView glView;
    protected static Handler handler;

    /**
     * Stores the GL view whose render thread receives queued events.
     */
    public static void setGlView(GLSurfaceView glView) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        GlEventQueue.glView = glView;
    }

    /**
     * Does nothing when no view has been set yet, so callers get no error and no later delivery.
     */
    public static void postToGlThread(Runnable runnable) {
        if (glView != null) {
            glView.queueEvent(runnable);
        }
    }
}
