/*
 * A hue sweep is drawn with a white-to-clear radial fill over it, and a ring marks the point given
 * by hsv. Touches rewrite hue from the touch angle and saturation from its distance to the centre,
 * redrawing each time. Change_Color moves the mark from text. onSizeChanged must run before
 * drawing or touching, because it sets radius and both shaders.
 */
package com.example.ekong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel for the RGB light: hue goes round the circle and saturation grows from the white
 * centre to the rim. Brightness is not picked here. The picked colour is reported when the finger
 * is lifted.
 */
public class ColorPickerView extends View {

    private Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue (0..360) and saturation (0..1) of the picked colour.
     */
    private float[] hsv = {0f, 0f, 1f};
    /**
     * Set in onSizeChanged and read by both onDraw and onTouchEvent; it is zero until the view is
     * laid out.
     */
    private float radius;
    private OnColorBackListener listener;

    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.BLACK);
    }

    /**
     * color: "#rrggbb", the colour to mark first.
     */
    public ColorPickerView(Context context, String color) {
        this(context);
        Change_Color(color);
    }

    public void setOnColorBackListener(OnColorBackListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the mark to color ("#rrggbb") without reporting it.
     */
    public void Change_Color(String color) {
        Color.colorToHSV(Color.parseColor(color), hsv);
        // Value is forced to 1 because the wheel has no brightness, so "#800000" (h 0, s 1, v 0.5)
        // is marked as full red on the rim.
        hsv[2] = 1f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 260 dp; resolveSize keeps it unless the parent's spec limits or fixes the
        // size.
        int def = (int) (260 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        // Taking the smaller side makes the view square, so the circle fits both ways.
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The margin of three stroke widths equals the mark's radius drawn in onDraw, so a mark at
        // full saturation stays inside the view.
        radius = Math.min(w, h) / 2f - markPaint.getStrokeWidth() * 3;
        // There are seven stops at 0, 60, … 360 degrees; the last stop is red again, so the sweep
        // closes without a seam.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        // The sweep starts along +x and turns clockwise on screen, as atan2 does with y pointing
        // down, so drawn hue and touched hue agree.
        huePaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
        // Opaque white at the centre fades to clear white at the rim: the centre reads as
        // saturation 0 and the rim as the pure hue.
        whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, huePaint);
        canvas.drawCircle(cx, cy, radius, whitePaint);
        double angle = Math.toRadians(hsv[0]);
        // With hue 90 and saturation 0.5 the mark sits at (cx, cy + radius/2), straight below the
        // centre, since screen y points down.
        float x = cx + (float) (Math.cos(angle) * hsv[1] * radius);
        float y = cy + (float) (Math.sin(angle) * hsv[1] * radius);
        canvas.drawCircle(x, y, markPaint.getStrokeWidth() * 3, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // atan2 gives −180..180 degrees; a touch straight above the centre gives −90, which the
        // next step turns into 270.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        hsv[0] = hue;
        // Touches outside the circle are clamped, so a touch at 1.5 × radius gives saturation 1
        // and puts the mark on the rim.
        hsv[1] = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) / radius);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // hsv[2] stays 1 (set in the field and in Change_Color, never by touch), so the
            // reported colour is always at full value.
            int color = Color.HSVToColor(hsv);
            listener.onColorBack(color, Color.red(color), Color.green(color), Color.blue(color));
        }
        // Returning true for every action keeps this view receiving the moves and the final
        // ACTION_UP of the gesture.
        return true;
    }

    public interface OnColorBackListener {
        void onColorBack(int color, int r, int g, int b);
    }
}
