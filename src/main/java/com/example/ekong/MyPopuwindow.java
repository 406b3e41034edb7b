/*
 * A bottom-anchored popup that shows a title, two options, a cancel item and, when a non-empty
 * command string is given, two extra items. Both constructors inflate layout_pop and attach every
 * visible item to onClick. onClick reports the clicked view and the index set by setposion to the
 * listener, then closes the window. show places the popup just above any strip at the bottom of
 * the screen that the system bars cover.
 */
package com.example.ekong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class MyPopuwindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View mMenuView;
    private OnPopWindowClickListener listener;
    /**
     * Stays 0 until setposion is called, and is passed unchanged with every click, so it must be
     * set before the user taps.
     */
    private int positon;
    private String cmd = "";

    public MyPopuwindow(Activity context, OnPopWindowClickListener listener, String title, String s1, String s2) {
        this.activity = context;
        initView(context, listener, title, s1, s2);
    }

    public MyPopuwindow(Activity context, OnPopWindowClickListener listener, String title, String s1, String s2, String c) {
        this.activity = context;
        // cmd must be assigned before initView, because initViewSetting reads it to decide whether
        // the extra items appear; the other constructor leaves it empty, so they stay hidden.
        this.cmd = c;
        initView(context, listener, title, s1, s2);
    }

    public void setposion(int position) {
        this.positon = position;
    }

    /**
     * 回调接口
     */
    public interface OnPopWindowClickListener {
        void onPopWindowClickListener(View view, int position);
    }

    private void initView(Activity context, OnPopWindowClickListener listener, String title, String s1, String s2) {
        this.listener = listener;
        initViewSetting(context, title, s1, s2);
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Touch positions are in mMenuView's coordinates, so a release above the top edge
                // of pop_layout, on the translucent area, dismisses the window; returning true
                // consumes every touch that reaches mMenuView.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cancel also reaches the listener, which has to check the view's id to tell it apart from
        // the options.
        listener.onPopWindowClickListener(v, positon);
        dismiss();
    }

    public void show() {
        Rect visibleFrame = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int windowHeight = window.getDecorView().getHeight();

        // The visible frame leaves out the area under the system bars, so for example a 1920-pixel
        // decor view with a visible bottom of 1776 gives an offset of 144, which lifts the popup
        // above that strip.
        int offsetY = windowHeight - visibleFrame.bottom;
        showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, offsetY);
    }

    /**
     * 初始化button状态
     */
    private void initViewSetting(Activity context, String title, String s1, String s2) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_pop, null);
        if (!cmd.equals("")) {
            TextView pop_four = (TextView) mMenuView.findViewById(R.id.pop_four);
            pop_four.setVisibility(View.VISIBLE);
            pop_four.setOnClickListener(this);

            TextView photo = (TextView) mMenuView.findViewById(R.id.pop_photo);
            photo.setVisibility(View.VISIBLE);
            photo.setOnClickListener(this);
        }
        TextView titleT = (TextView) mMenuView.findViewById(R.id.pop_title);
        titleT.setText(title);
        TextView pop_first = (TextView) mMenuView.findViewById(R.id.pop_first);
        pop_first.setText(s1);
        TextView pop_second = (TextView) mMenuView.findViewById(R.id.pop_second);
        pop_second.setText(s2);
        mMenuView.findViewById(R.id.pop_cancel).setOnClickListener(this);
        pop_second.setOnClickListener(this);
        pop_first.setOnClickListener(this);
    }

}
