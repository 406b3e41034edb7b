// Stand-in for the GestureLockView library's view (com.wangnan.library), written from this app's callers.
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wangnan.library.listener.OnGestureLockListener;

/**
 * A 3x3 grid of dots. A touch path over the dots becomes a pattern of their indices (0..8, row by
 * row) in the order they were touched; each dot counts once.
 */
public class GestureLockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder pattern = new StringBuilder();
    private OnGestureLockListener listener;
    private float fingerX;
    private float fingerY;
    private boolean touching;

    /**
     * This stub reads no styling from attrs and draws with fixed colours and stroke width, unlike
     * the library, whose look is set through XML attributes.
     */
    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    /** Forgets the drawn pattern. */
    public void clearView() {
        pattern.setLength(0);
        touching = false;
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return (getWidth() - 3 * cell()) / 2 + cell() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return (getHeight() - 3 * cell()) / 2 + cell() * (index / 3 + 0.5f);
    }

    /** The dot within a third of a cell of (x, y), or -1. */
    private int dotAt(float x, float y) {
        float r = cell() / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= r * r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.setLength(0);
                touching = true;
                if (listener != null) {
                    listener.onStarted();
                }
                addDot();
                break;
            case MotionEvent.ACTION_MOVE:
                addDot();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pattern.length() > 0 && listener != null) {
                    listener.onComplete(pattern.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addDot() {
        int dot = dotAt(fingerX, fingerY);
        if (dot >= 0 && pattern.indexOf(String.valueOf(dot)) < 0) {
            pattern.append(dot);
            if (listener != null) {
                listener.onProgress(pattern.toString());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = cell() / 6;
        for (int i = 0; i < 9; i++) {
            boolean on = pattern.indexOf(String.valueOf(i)) >= 0;
            paint.setColor(on ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX(i), centerY(i), r, paint);
        }
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
        for (int i = 1; i < pattern.length(); i++) {
            int a = pattern.charAt(i - 1) - '0';
            int b = pattern.charAt(i) - '0';
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        if (touching && pattern.length() > 0) {
            int last = pattern.charAt(pattern.length() - 1) - '0';
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
    }
}
