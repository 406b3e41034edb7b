/*
 * Shows and removes a floating microphone button drawn over other apps. createSmallWindow builds
 * one ImageView with overlay LayoutParams at the right edge, half way down. Its touch listener
 * drags the window by changing params.x and params.y, or calls voiceaction on the VoiceClass if
 * the press is held still for the long-press timeout. The view, params and recognizer are static
 * and shared by both methods. A non-null smallWindow marks the window as shown, and
 * removeSmallWindow clears it and destroys the recognizer.
 */
package elnoTec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import ekong.fest.ekong.R;

/**
 * The floating voice-assistant microphone. It can be dragged anywhere; a long press starts
 * dictation through VoiceClass, whose result is matched and sent by CheckDevice. One window at a
 * time, kept on the application context.
 */
public class MyWindowManager {

    /**
     * Static, so every caller sees the same window; null means not shown.
     */
    private static ImageView smallWindow;
    private static WindowManager.LayoutParams params;
    private static VoiceClass voiceClass;

    /**
     * Adds the window unless it is already shown. Needs the overlay permission (voiceset asks).
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void createSmallWindow(Context context) {
        if (smallWindow != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        // A 60 dp square button.
        int size = (int) (60 * dm.density);
        params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves
            // older versions.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the button pass to whatever is beneath, and the window never takes key
        // focus, so typing elsewhere keeps working.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START and TOP, x and y are offsets from the top-left corner. On a 1080 px wide
        // screen at density 3, size is 180 and x is 900, flush with the right edge.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = size;
        params.height = size;
        params.x = dm.widthPixels - size;
        params.y = dm.heightPixels / 2;

        // The caller's Activity: CheckDevice posts through MyHttp, which needs one.
        voiceClass = new VoiceClass(context);
        smallWindow = new ImageView(appContext);
        smallWindow.setImageResource(R.drawable.smallwindow);
        // Movement smaller than this counts as holding still, so the long press survives finger
        // jitter.
        final int touchSlop = ViewConfiguration.get(appContext).getScaledTouchSlop();
        final Runnable longPress = new Runnable() {
            @Override
            public void run() {
                if (voiceClass != null) {
                    voiceClass.voiceaction();
                }
            }
        };
        smallWindow.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view moves with the window,
                        // which would shift view-relative coordinates during a drag.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The window position at touch-down; each move adds the total finger
                        // offset to it, not the step since the last event.
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        // Posted on each down and removed on a move past the slop, on up and on
                        // cancel, so it only runs for a press held still.
                        v.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            break;
                        }
                        // A drag is not a long press.
                        moved = true;
                        v.removeCallbacks(longPress);
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(v, params);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.removeCallbacks(longPress);
                        break;
                }
                // Returning true claims the whole gesture, so move and up events keep arriving.
                return true;
            }
        });
        windowManager.addView(smallWindow, params);
    }

    /**
     * Removes the window if shown and releases the recognizer.
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(smallWindow);
        smallWindow = null;
        // The recognizer is destroyed after the view is removed and then nulled, so the next
        // createSmallWindow builds a fresh one.
        voiceClass.destroy();
        voiceClass = null;
    }
}
