package com.quarevex;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calbetia.background.changer.R;
import com.fenredex.utils.GLRenderer;

/**
 * Fragment drawing through the GL view of its layout (ES 2, rendering only when asked). The
 * renderer may be set before the view exists; the view gets it once created.
 */
public abstract class OrthoGLFragment extends Fragment {

	protected GLSurfaceView mGLSurfaceView;
	GLRenderer renderer;

	public void setRenderer(GLRenderer renderer) {
		this.renderer = renderer;
	}

	public void requestRender() {
		mGLSurfaceView.requestRender();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGLSurfaceView = view.findViewById(R.id.gl_view);
		mGLSurfaceView.setEGLContextClientVersion(2);
		mGLSurfaceView.setRenderer(renderer);
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * The view is in the activity's container by now, so create() may look views up through the
	 * activity. Runs before onStart and onResume.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		create();
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dispose();
	}

	public abstract void create();

	public abstract void dispose();

	public abstract void pause();

	public abstract void resume();
}
