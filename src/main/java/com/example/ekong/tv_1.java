/*
 * Draws a four-way direction pad and reports which arm was pressed. onTouchEvent stores the press
 * position on ACTION_DOWN and redraws, and onDraw picks the highlighted image from that position,
 * setting key to 22 for the top arm, 23 bottom, 24 left, 25 right, or 0 elsewhere. On ACTION_UP
 * the position is reset, and a nonzero key goes as text to the tv_1class listener set through
 * Interface.
 */
package com.example.ekong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// 电视遥控方向键自定义控件
public class tv_1 extends View {

	public tv_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int r;
	private int width; // 这个view的宽度
	private int height; // 这个view的高度

	private float downX; // 记录手指按下的时候的x坐标
	private float downY;

	private int key; 	 // 按下的方向键码
	int Resource = R.drawable.ekong_tv_1;

	/**
	 * Must be set through Interface before use; ACTION_UP calls it directly whenever key is
	 * nonzero.
	 */
	private tv_1class objclass;


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	/**
	 * 根据宽/高变换缩放图片
	 *
	 * @param bitmap    原图
	 * @param newWidth  新图的宽
	 * @param newHeight 新图的高
	 * @return new Bitmap
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// Each axis is scaled on its own, so the aspect ratio follows the target. Example: 100x50
		// to 300x300 gives factors 3 and 6; null input returns null.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht = ((float) newWidth / width);
			float scaleHeight = ((float) newHeight / height);
			matrix.postScale(scaleWidht, scaleHeight);
			Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			return newbmp;
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

		Bitmap bitmap_tmp;

		// key is recomputed on every draw from the position stored at the last touch event.
		key = 0;
		// Each arm is the 30%-70% band of the other axis. Example: in a 200x200 view the top arm
		// is x 60..140, y 0..60; integer division truncates, so width 205 gives 61..143.
		if (downX >= width * 3 / 10 && downX <= width * 7 / 10 && downY >= 0 && downY <= height * 3 / 10) {
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_1_up), width, height);
			canvas.drawBitmap(bitmap_tmp, 0, 0, paint);
			key = 22;
		} else if (downX >= width * 3 / 10 && downX <= width * 7 / 10 && downY >= height * 7 / 10 && downY <= height) {
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_1_bottom), width, height);
			canvas.drawBitmap(bitmap_tmp, 0, 0, paint);
			key = 23;
		} else if (downX >= 0 && downX <= width * 3 / 10 && downY >= height * 3 / 10 && downY <= height * 7 / 10) {
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_1_left), width, height);
			canvas.drawBitmap(bitmap_tmp, 0, 0, paint);
			key = 24;
		} else if (downX >= width * 7 / 10 && downX <= width && downY >= height * 3 / 10 && downY <= height * 7 / 10) {
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_1_right), width, height);
			canvas.drawBitmap(bitmap_tmp, 0, 0, paint);
			key = 25;
		} else {
			// Also reached after ACTION_UP, because the reset position (0,0) lies in no arm, which
			// leaves key at 0.
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), Resource), width, height);
			canvas.drawBitmap(bitmap_tmp, 0, 0, paint);
		}
	}

	/*********************************************************************
	 *
	 *  M  I  N  E  \\  I  N  T  E  R  F  A  C  E
	 *
	 *********************************************************************/
	// 接口
	public interface tv_1class {
		void tv_1Interface(String msg);
	}

	public void Interface(tv_1class obj) {
		objclass = obj;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 初始化需要参数 在这里
		width = w;
		height = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}




	/*********************************************************************
	 *
	 *  M  I  N  E  \\  E  V  E  N  T
	 *
	 *********************************************************************/
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// ACTION_MOVE is ignored, so the key is fixed by where the finger first landed.
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				downX = 0;
				downY = 0;
				// key still holds the value from the draw after ACTION_DOWN; the invalidate below
				// redraws with the reset position and clears it.
				if (key != 0) {
					objclass.tv_1Interface(key + "");
				}
				break;
			default:
				break;
		}
		// 重新onDraw下
		invalidate();
		return true;
	}
}
