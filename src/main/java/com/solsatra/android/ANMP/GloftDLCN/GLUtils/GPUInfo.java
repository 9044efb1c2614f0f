/*
 * Collects the GPU renderer, vendor, version and extension strings by attaching a GLSurfaceView
 * whose renderer callback reads them on the GL thread. getViewParameter must be called first to
 * add that view to a parent, and until onSurfaceCreated runs the four fields stay empty. A getter
 * that finds its field empty starts and joins the shared waiting thread, which polls gpuExtensions
 * for up to 500 ms, and then returns whatever the field holds. getRender also keeps the renderer
 * in shared storage and returns the stored value when there is one.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.DataStorageWrapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUInfo implements GLSurfaceView.Renderer
{
	private Context aContext;
	private GLSurfaceView glSurfaceView;

	/**
	 * Polls every 100 ms until gpuExtensions is non-empty or 500 ms have passed, so joining it
	 * gives the caller a bounded wait.
	 */
	private Thread waitingForExtension = new Thread()
	{
		@Override
		public void run()
		{
			long start = System.currentTimeMillis();
			while(gpuExtensions.equals("") && (System.currentTimeMillis() - start < 500))
			{
				try {Thread.sleep(100);} catch (Exception e) {}
			}
		}
	};

	/**
	 * Volatile so that values written on the GL thread are seen by the threads calling the
	 * getters.
	 */
	private volatile String gpuRender = "";
	private volatile String gpuVendor = "";
	private volatile String gpuVersion = "";
	private volatile String gpuExtensions = "";

	public GPUInfo(Context context)
	{
		aContext = context;
	}

	public boolean containsExtension(String extension)
	{
		if(gpuExtensions.equals(""))
		{
			try
			{
				waitingForExtension.start();
				waitingForExtension.join();
			}
			catch (Exception exception){}
		}

		// A plain substring match, so "_astc_" matches any extension name that contains that text.
		return gpuExtensions.contains(extension);
	}

	public boolean containsExtensionASTC()
	{
		return containsExtension("_astc_");
	}

	public String getExtensions()
	{
		if(gpuExtensions.equals(""))
		{
			try
			{
				waitingForExtension.start();
				waitingForExtension.join();
			}
			catch (Exception exception) {}
		}
		
		return gpuExtensions;
	}

	public String getRender()
	{
		// The stored value is checked first, so a renderer saved earlier is returned without
		// waiting for the surface.
		String gpuShared = DataStorageWrapper.getSharedValue("gpuRenderShared");
		if(!TextUtils.isEmpty(gpuShared))
		{
			return gpuShared;
		}
		if(gpuRender.equals(""))
		{
			try
			{
				waitingForExtension.start();
				waitingForExtension.join();
			}
			catch (Exception exception) {}
		}
		// Stores whatever gpuRender holds after the wait, which is still empty if onSurfaceCreated
		// has not run by then.
		DataStorageWrapper.setSharedValue("gpuRenderShared", gpuRender);

		return gpuRender;
	}

	public String getRenderNoSpace()
	{
		if(gpuRender.equals(""))
		{
			try
			{
				waitingForExtension.start();
				waitingForExtension.join();
			}
			catch (Exception exception) {}
		}
		
		// Each space becomes an underscore, e.g. "A B C" becomes "A_B_C".
		return gpuRender.replace(" ", "_");
	}
	
	public String getVendor()
	{
		if(gpuVendor.equals(""))
		{
			try
			{
				waitingForExtension.start();
				waitingForExtension.join();
			}
			catch (Exception exception) {}
		}
		
		return gpuVendor;
	}

	public String getVersion()
	{
		if(gpuVersion.equals(""))
		{
			try
			{
				waitingForExtension.start();
				waitingForExtension.join();
			}
			catch (Exception exception) {}
		}

		return gpuVersion;
	}

	public void getViewParameter(ViewGroup parentView)
	{
		glSurfaceView = new GLSurfaceView(aContext);
		// Requests an OpenGL ES 2.0 context; this has to be set before setRenderer is called.
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setRenderer(this);

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		parentView.addView(glSurfaceView, relativeParams);

		// Polls gpuRender every 10 ms for up to 5000 ms; no caller joins this thread, so it does
		// not block getViewParameter.
		new Thread()
		{
			@Override
			public void run()
			{
				long start = System.currentTimeMillis();
				while(gpuRender.equals("") && (System.currentTimeMillis() - start < 5000))
				{
					try {Thread.sleep(10);} catch (Exception e) {}
				}
			}
		}.start();
	}

	/**
	 * Left empty because the view is only used to obtain a GL context.
	 */
	public void onDrawFrame(GL10 gl)
	{

	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{

	}

	/**
	 * Runs on the GL thread. This is the only place the four fields are set; gpuExtensions is
	 * assigned last, so the waiter watches it.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gpuRender = gl.glGetString(GL10.GL_RENDERER);
		gpuVendor = gl.glGetString(GL10.GL_VENDOR);
		gpuVersion = gl.glGetString(GL10.GL_VERSION);
		gpuExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
	}
}
