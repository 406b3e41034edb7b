/*
 * A custom view that draws a directional pad. The touch point chooses which of five images fills
 * the view: up, bottom, left, right or plain, each scaled to the view's size. An overlay for the
 * center button is then drawn on top. onSizeChanged stores the size, onTouchEvent records the
 * press point and triggers a redraw, and onDraw works out which region holds that point and stores
 * its name in key. On release the point resets to zero, a center release toggles the overlay
 * image, and any key other than "Normal" goes to the listener given to Interface, which must be
 * set before the first release on a region.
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

public class tv_4  extends View {



    /**
     * View size taken from onSizeChanged; it stays zero until the first layout, and every region
     * bound and scaled bitmap is derived from it.
     */
    private int width;
    private  int height;
    /**
     * Point of the last press, kept until release; the reset to 0,0 lies outside every region (up
     * needs x >= 3/10 width, left needs y >= 3/10 height), so the plain image is drawn after
     * release.
     */
    private float downX;
    private float downY;
    /**
     * Region name recomputed by each onDraw and read by onTouchEvent at release; it is null until
     * the first draw.
     */
    private String key;
    private tv_4class objclass;
    /**
     * Toggle for the center button: 0 pairs with the ekong_tv_4_ok overlay, 1 with ekong_tv_4_okd.
     */
    int flag = 0;
    private  int Resource_state=R.drawable.ekong_tv_4_ok;

    public tv_4( Context context, AttributeSet attrs){
        super(context, attrs );

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
    /**
     * Scales each axis separately, so the result exactly fills newWidth by newHeight without
     * keeping the aspect ratio; for example, 200x100 into 400x400 uses scales 2 and 4. A null
     * input returns null.
     */
    private Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight) {
        if (bm != null) {
            // 获得图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            return newbm;
        }
        return null;
    }
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Paint paint = new Paint();
        // Stays "Normal" when the press is outside all five regions, including the reset point
        // after release.
        key="Normal";

        // Regions sit on a 3/10 and 7/10 grid computed in integer math; for example, width 1000
        // and height 500 make up span x 300..700 and y 0..150.
        if(downX >=(width * 3/10) && downX <= (width * 7/10) && downY >=0 && downY <= (height * 3/10)) {

            Bitmap bitmap_blue = BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_4_up);
            Bitmap bitmap1 = resizeBitmap(bitmap_blue, width, height);
            canvas.drawBitmap(bitmap1, 0, 0, paint);

            key="up";
        }
        else if(downX >=(width * 3/10) && downX <= (width * 7/10) && downY >=(height * 7/10) && downY <= (height)) {

            Bitmap bitmap_blue = BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_4_bottom);
            Bitmap bitmap1 = resizeBitmap(bitmap_blue, width, height);
            canvas.drawBitmap(bitmap1, 0, 0, paint);
            key="bottom";
        }
        else if(downX >=0 && downX <= (width * 3/10) && downY >= (height * 3/10) && downY <= (height * 7/10)) {

            Bitmap bitmap_blue = BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_4_left);
            Bitmap bitmap1 = resizeBitmap(bitmap_blue, width, height);
            canvas.drawBitmap(bitmap1, 0, 0, paint);
            key="left";
        }
        else if(downX >=(width * 7/10) && downX <= (width ) && downY >= (height * 3/10) && downY <= (height * 7/10)) {

            Bitmap bitmap_blue = BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_4_right);
            Bitmap bitmap1 = resizeBitmap(bitmap_blue, width, height);
            canvas.drawBitmap(bitmap1, 0, 0, paint);
            key="right";
        }
        else
        {

            Bitmap bitmap_blue = BitmapFactory.decodeResource(getResources(), R.drawable.ekong_tv_4);
            Bitmap bitmap1 = resizeBitmap(bitmap_blue, width, height);
            canvas.drawBitmap(bitmap1, 0, 0, paint);
        }

        // Checked after the image choice, so a center press draws the plain image with key "ok";
        // on a shared edge such as y exactly at 3/10 height, this check overrides "up".
        if(downX >=(width * 3/10) && downX <= (width * 7/10) && downY >= (height * 3/10) && downY <= (height * 7/10)) {

            key="ok";
        }

        // Drawn last in every pass, so the center state shows over whichever directional image was
        // chosen.
        Bitmap bitmap_blue = BitmapFactory.decodeResource(getResources(), Resource_state);
        Bitmap bitmap1 =resizeBitmap(bitmap_blue,width,height);
        canvas.drawBitmap(bitmap1,0,0,paint);
    }

    /**
     * Receives "up", "bottom", "left", "right" or "ok".
     */
    public interface tv_4class {
        public void tv_4Interface(String towards);
    }

    public void Interface(tv_4class aTemplate) {
        objclass=aTemplate;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        /**
         * 获取控件宽高赋值变量
         */
        width = w;
        height = h;

        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Move events are not handled, so the point stays where the finger went down.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            // key here is the value onDraw computed after the down event, so the region of the
            // press decides the action.
            case MotionEvent.ACTION_UP:
                downX =0f;
                downY =0f;

                // Only a center release flips the overlay; each such release alternates between
                // the two images.
                if(key.equals("ok") && flag==0)
                {
                    flag =1;
                    Resource_state =R.drawable.ekong_tv_4_okd;
                }
                else if(key.equals("ok") && flag==1)
                {
                    flag = 0;
                    Resource_state =R.drawable.ekong_tv_4_ok;
                }

                if(!key.equals("Normal"))
                {
                    objclass.tv_4Interface(key);
                }
                break;

        }
        // Redraws on every event, so onDraw re-evaluates the region from the current point.
        invalidate();
        // Returning true keeps the view receiving the rest of the gesture, including ACTION_UP.
        return true;
    }

}
