/*
 * Draws a second two-key column near the left edge and reports presses. ACTION_DOWN stores the
 * position, and onDraw highlights the touched half, setting key to 20 for the upper key, 21 for
 * the lower, or 0 elsewhere. ACTION_UP resets the position and passes a nonzero key as text to the
 * tv_3class listener.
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

// 电视遥控加减键自定义控件
public class tv_3 extends View {

	public tv_3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int width; // 这个view的宽度
	private int height; // 这个view的高度

	private float downX; // 记录手指按下的时候的x坐标
	private float downY;

	private int key;		// 按下的加减键码
	int Resource = R.drawable.ekong_tv_3;

	/**
	 * Must be set through Interface before use; ACTION_UP calls it directly whenever key is
	 * nonzero.
	 */
	private tv_3class objclass;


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
		// Scales each axis to newWidth and newHeight separately; null input returns null.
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

		key = 0;
		// The image spans x from w/10 to w/10 + 2w/3, but hits stop at 2w/3. Example: w=300 draws
		// 30..230 while keys respond from 30 to 200. downY > 0 keeps the reset position out of the
		// upper key.
		if (downY <= height / 2 && downY > 0 && downX <= width * 2 / 3 && downX >= width / 10) {
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_3_add), width * 2 / 3, height);
			canvas.drawBitmap(bitmap_tmp, width / 10, 0, paint);
			key = 20;
		} else if (downY >= height / 2 && downY < height && downX <= width * 2 / 3 && downX >= width / 10) {
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_3_sub), width * 2 / 3, height);
			canvas.drawBitmap(bitmap_tmp, width / 10, 0, paint);
			key = 21;
		} else {
			// The idle image keeps the same size and offset as the highlighted ones.
			bitmap_tmp = resizeBitmap(BitmapFactory.decodeResource(getResources(), Resource), width * 2 / 3, height);
			canvas.drawBitmap(bitmap_tmp, width / 10, 0, paint);
		}
	}

	/*********************************************************************
	 *
	 *  M  I  N  E  \\  I  N  T  E  R  F  A  C  E
	 *
	 *********************************************************************/
	// 接口
	public interface tv_3class {
		void tv_3Interface(String msg);
	}

	public void Interface(tv_3class obj) {
		objclass = obj;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 初始化需要参数
		width = w;
		// Stored for hit tests and scaling; both stay 0 until the first layout.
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
				downX = event.getX();
				// ACTION_MOVE is ignored, so sliding off a key does not change it.
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				downX = 0;
				downY = 0;
				// key is the value from the draw after ACTION_DOWN; the invalidate below redraws
				// the idle image and resets it to 0.
				if (key != 0) {
					objclass.tv_3Interface(key + "");
				}
				break;
			default:
				break;
		}
		// 重新绘图
		invalidate();
		return true;
	}
}
