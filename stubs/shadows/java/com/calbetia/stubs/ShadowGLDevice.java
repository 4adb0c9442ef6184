package com.calbetia.stubs;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stands in for the GL device behind android.opengl.GLSurfaceView, which Robolectric lacks (its
 * own GLSurfaceView never calls the renderer). Keeps the renderer and, as a device does once the
 * resumed view has its surface, calls onSurfaceCreated and onSurfaceChanged(view width, height)
 * once and onDrawFrame then and on every requestRender(), all on the calling (main) thread.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLDevice extends ShadowGLSurfaceView {

    @RealObject
    GLSurfaceView view;
    GLSurfaceView.Renderer renderer;
    int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    boolean surfaceCreated;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    @Override
    protected void onResume() {
        if (!surfaceCreated && renderer != null) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            renderer.onDrawFrame(null);
        }
    }

    @Implementation
    protected void requestRender() {
        if (surfaceCreated) {
            renderer.onDrawFrame(null);
        }
    }
}
