/*
 * Draws a joystick on its own surface and turns touches into a handle position. On the UI thread,
 * touch handling moves the handle centre to the touch point, or onto the rim of the base circle
 * when the touch is outside it. A render thread started for each surface redraws the base and a
 * cached handle bitmap about every 50 ms. All geometry is derived in setSize once the surface has
 * a size, and getXY(PointF) reports the handle offset scaled by the base radius.
 */
package com.fentarel.joysticks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fentarel.smartflying.R;

public class JoyStickView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private SurfaceHolder sfh;
	private Canvas canvas;
	private Paint paint;
	private Thread th;
	/**
	 * volatile so the render thread sees surfaceDestroyed clearing it.
	 */
	private volatile boolean flag;

	/**
	 * Base circle centre and radius in view pixels, set by setSize; these starting values apply
	 * only until the surface has a size.
	 */
	private int RockerCircleX = 100;
	private int RockerCircleY = 100;
	private int RockerCircleR = 50;

	/**
	 * Current handle centre, written by touch handling and read by the render loop.
	 */
	private float SmallRockerCircleX = 100;
	private float SmallRockerCircleY = 100;
	private static final float SmallRockerCircleRFactor = 0.5f;
	private float SmallRockerCircleR = 20;

	private int mWidth;
	private int mHeight;
	private int mInitialPosX;
	private int mInitialPosY;

	private float mStickSizeFactor = 0.8f; //about 0~1.0
	/**
	 * Read in setSize: CENTER starts the handle at the base centre, BOTTOM at the base's lowest
	 * point.
	 */
	private int mInitType = INIT_POS_CENTER;
	/**
	 * When set, lifting the finger leaves that coordinate where it was instead of returning it to
	 * the initial position.
	 */
	private boolean mKeepPosX = false;
	private boolean mKeepPosY = false;
	/**
	 * When set, Y is held at its initial value so the handle only travels along X; mOnlyActiveY
	 * holds X likewise.
	 */
	private boolean mOnlyActiveX = false;
	private boolean mOnlyActiveY = false;
	public static final int INIT_POS_CENTER = 0;
	public static final int INIT_POS_BOTTOM = 1;
	private Drawable mBg;
	private Drawable mHandler;

	// We cache the bitmap of handler instead of drawing directly.
	// We needn't create whole bitmap every time we move the handler.
	private Bitmap mHandlerBitmap;
	private Canvas mHandlerCanvas;

	public JoyStickView(Context context) {
		super(context);
		init(context);
	}

	public JoyStickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public JoyStickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context c) {
		setKeepScreenOn(true);
		sfh = this.getHolder();
		sfh.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		mBg = getResources().getDrawable(R.drawable.stick_bg);
		mHandler = getResources().getDrawable(R.drawable.stick_handler);
	}

	/**
	 * Each created surface gets a new render thread. surfaceDestroyed clears flag and waits for its
	 * loop to end.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		th = new Thread(this);
		flag = true;
		th.start();
	}

	/**
	 * Takes (centreX, centreY, touchX, touchY) and returns the direction from centre to touch with
	 * positive angles pointing down the screen. acos of dx over the distance gives 0 to pi,
	 * negated when the touch is above the centre, so centre (100, 100) and touch (100, 40) yield
	 * -pi/2. It is only called when the touch is at least the radius away, so the distance is not
	 * zero while the radius is positive.
	 */
	private double getRad(float...points){
		float x = points[2] - points[0];
		float y = points[1] - points[3];
		float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		float cosAngle = x / xie;
		float rad = (float) Math.acos(cosAngle);

		if (points[3] < points[1]) {
			rad = -rad;
		}
		return rad;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// Outside the base the handle is pinned to the rim along the touch direction; inside
			// it follows the finger, cast to whole pixels.
			if (Math.sqrt(Math.pow((RockerCircleX - (int) event.getX()), 2) + Math.pow((RockerCircleY - (int) event.getY()), 2)) >= RockerCircleR) {
				double tempRad = getRad(RockerCircleX, RockerCircleY, event.getX(), event.getY());
				getXY(RockerCircleX, RockerCircleY, RockerCircleR, tempRad);
			} else {
				if (mOnlyActiveX) {
					SmallRockerCircleY = mInitialPosY;
				} else {
					SmallRockerCircleY = (int) event.getY();
				}
				if (mOnlyActiveY) {
					SmallRockerCircleX = mInitialPosX;
				} else {
					SmallRockerCircleX = (int) event.getX();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!mKeepPosX) {
				SmallRockerCircleX = mInitialPosX;
			}
			if (!mKeepPosY) {
				SmallRockerCircleY = mInitialPosY;
			}
		}
		return true;
	}
	/**
	 * Places the handle centre R away from (Centerx, Centery) at angle rad with y growing
	 * downward; R 160 and rad -pi/2 put it 160 px above the centre.
	 */
	private void getXY(float Centerx, float Centery, float R, double rad) {
		if (mOnlyActiveX) {
			SmallRockerCircleY = mInitialPosY;
		} else {
			SmallRockerCircleY = (float) (R * Math.sin(rad)) + Centery;
		}
		if (mOnlyActiveY) {
			SmallRockerCircleX = mInitialPosX;
		} else {
			SmallRockerCircleX = (float) (R * Math.cos(rad)) + Centerx;
		}
	}

	/**
	 * Clears to transparent, draws the base, then the handle bitmap offset by its radius so the
	 * bitmap centre lands on the handle centre. Errors while drawing are swallowed so the loop
	 * keeps running, and the canvas is posted whenever one was locked.
	 */
	private void draw() {
		try {
			canvas = sfh.lockCanvas();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			mBg.draw(canvas);
			canvas.drawBitmap(mHandlerBitmap, SmallRockerCircleX - SmallRockerCircleR, SmallRockerCircleY
					- SmallRockerCircleR, paint);
		} catch (Exception e) {
		} finally {
			try {
				if (canvas != null) {
					sfh.unlockCanvasAndPost(canvas);
				}
			} catch (Exception e2) {
			}
		}
	}

	public void run() {
		while (flag) {
			draw();
			try {
				Thread.sleep(50);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * The surface size is first known here, so the geometry is rebuilt on every size change.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mWidth = width;
		mHeight = height;
		setSize(mStickSizeFactor);
		holder.setFormat(PixelFormat.TRANSLUCENT);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		flag = false;
		// Waits for the render loop to end, so a quick surfaceCreated can't set flag again before it
		// is seen and leave two loops running.
		try {
			th.join();
		} catch (InterruptedException e) {
		}
		mHandlerCanvas = null;
		mHandlerBitmap.recycle();
		mHandlerBitmap = null;
	}

	/**
	 * Set joy stick size.
	 * @param sizeFactor about 0~1.0, 1.0:We will occupy the entire surface view
	 */
	public void setSize(float sizeFactor) {
		mStickSizeFactor = sizeFactor;
		// Before the surface reports a size only the factor is stored; surfaceChanged applies it
		// later.
		if (mWidth <= 0 || mHeight <= 0) {
			return;
		}
		RockerCircleX = mWidth >> 1;
		RockerCircleY = mHeight >> 1;
		// A 400 x 300 surface at factor 0.8 gives centre (200, 150), radius (int)320 >> 1 = 160,
		// base bounds from (40, -10) to (360, 310) and a handle radius of 80 in a 160 x 160
		// bitmap.
		RockerCircleR = ((int) (mWidth * sizeFactor)) >> 1;
		int left = (mWidth - RockerCircleR * 2) >> 1;
		int top = (mHeight - RockerCircleR * 2) >> 1;
		mBg.setBounds(left, top, RockerCircleR*2+left, RockerCircleR*2+top);
		SmallRockerCircleR = SmallRockerCircleRFactor * RockerCircleR;
		mHandler.setBounds(0, 0, (int)SmallRockerCircleR*2, (int)SmallRockerCircleR*2);

		if (mHandlerCanvas != null) {
			mHandlerCanvas = null;
		}

		if (mHandlerBitmap != null) {
			mHandlerBitmap.recycle();
			mHandlerBitmap = null;
		}

		// The handle drawable is rendered once into this bitmap at its new size, so each frame
		// only copies it.
		mHandlerBitmap = Bitmap.createBitmap((int)SmallRockerCircleR*2, (int)SmallRockerCircleR*2, Bitmap.Config.ARGB_8888);
		mHandlerCanvas = new Canvas(mHandlerBitmap);
		mHandler.draw(mHandlerCanvas);

		if (mInitType == INIT_POS_CENTER) {
			mInitialPosX = RockerCircleX;
			mInitialPosY = RockerCircleY;
			SmallRockerCircleX = mInitialPosX;
			SmallRockerCircleY = mInitialPosY;
		} else if (mInitType == INIT_POS_BOTTOM){
			mInitialPosX = RockerCircleX;
			// BOTTOM rests the handle on the base's lowest point, y 150 + 160 = 310 in the example
			// above.
			mInitialPosY = RockerCircleY + RockerCircleR;
			SmallRockerCircleX = mInitialPosX;
			SmallRockerCircleY = mInitialPosY;
		}
	}

	/**
	 * Only read by setSize, so it takes effect at the next resize or resource change.
	 */
	public void setInitialPosition(int init_type) {
		mInitType = init_type;
	}

	/**
	 * These flags are read on each touch, so they apply at once.
	 */
	public void keepPosX(boolean enable) {
		mKeepPosX = enable;
	}
	public void keepPosY(boolean enable) {
		mKeepPosY = enable;
	}

	public void onlyActiveX(boolean enable) {
		mOnlyActiveX = enable;
	}
	public void onlyActiveY(boolean enable) {
		mOnlyActiveY = enable;
	}

	/**
	 * Fills out, or a new point when it is null, with the handle offset divided by the base radius
	 * and y flipped so up is positive; a handle on the rim straight above the centre gives (0, 1),
	 * and with INIT_POS_BOTTOM the resting value is (0, -1).
	 */
	public PointF getXY(PointF out) {
		if (out == null) {
			out = new PointF();
		}
		out.x = ((SmallRockerCircleX - RockerCircleX) / RockerCircleR);
		out.y = ((RockerCircleY - SmallRockerCircleY) / RockerCircleR);
		return out;
	}

	/**
	 * Replaces both drawables and reruns setSize so the bounds and the cached handle bitmap match
	 * the new images.
	 */
	public void setResource(int bg_resId, int handler_resId) {
		mBg = getResources().getDrawable(bg_resId);
		mHandler = getResources().getDrawable(handler_resId);
		setSize(mStickSizeFactor);
	}
}
