/*
 * A SurfaceView that, once its surface exists, scales a background bitmap to the view's size and
 * draws it a single time. It then starts a worker thread. The running flag is cleared and that
 * thread joined when the surface is destroyed.
 */
package org.mirelio.android.ringcutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FirstView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	private int screenHeight = -1;
	private int screenWidth = -1;
	private Paint cutterPaint;
	private Bitmap cutterBitmap;
	private Thread thread;
	private SurfaceHolder surfaceHolder = null;
	private Bitmap backBitmap = null;
	private Canvas canvas = null;
	private boolean running = false;

	FirstView(Context context) {
		super(context);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		backBitmap =
              BitmapFactory.decodeResource(getResources(), R.drawable.background );

		cutterPaint = new Paint(); 
		cutterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cutter);
		// Replaced with a fresh thread in surfaceCreated, since a Thread object can only be
		// started once.
		thread = new Thread(this);
	}

	@Override
	public void run() {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Clears running and then blocks until the current thread finishes. If the surface never
	 * existed, the thread was never started and join returns at once.
	 */
	public void stopThread() {
		try {
			running = false;
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		screenHeight = this.getHeight();
		screenWidth = this.getWidth();
		// Overwrites the field with the scaled copy, so a later surfaceCreated scales the already
		// scaled bitmap.
		backBitmap =
                Bitmap.createScaledBitmap(backBitmap, screenWidth, 
                		screenHeight, true); 
		canvas = surfaceHolder.lockCanvas();
		canvas.drawBitmap(backBitmap, 0, 0, new Paint());
		surfaceHolder.unlockCanvasAndPost(canvas);
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopThread();
	}

}
