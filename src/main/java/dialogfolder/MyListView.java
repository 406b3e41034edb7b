/*
 * Turns touch gestures on a ListView into a pull-to-refresh header and a bottom-reached callback.
 * onTouchEvent follows a drag that starts with the first row visible. It grows a zero-height
 * header TextView by half the finger travel and moves state through PULL, RELEASE and REFRESHING.
 * Lifting the finger in RELEASE holds the header at full height and calls onTop until
 * loadCompletetop resets it. The scroll listener set in the constructor calls onBottom, and both
 * callbacks go to whatever listener setOnCustomRefreshListener stored, if any.
 */
package dialogfolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import ekong.fest.ekong.R;

/**
 * ListView with pull-down refresh. Pulling the top row down past the header height and letting go
 * calls onTop; the header stays until loadCompletetop. Stopping at the last row calls onBottom.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states: DONE is hidden, PULL is shorter than headerHeight, RELEASE is at least
     * headerHeight, and REFRESHING is held open until loadCompletetop.
     */
    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private TextView header;
    private int headerHeight;
    private int state = DONE;
    /**
     * Where the pull started, or -1 when the list was not at its top.
     */
    private float startY = -1;
    private CustomRefreshlistener listener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels, used both as the drag needed for RELEASE and as the header height while
        // refreshing; at density 2 it is 100 px.
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Height 0 hides the header until a pull grows it; setHeaderHeight edits this same
        // LayoutParams object, so it must be set here.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Passing false makes the header not selectable, so tapping it gives no item click.
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setOnCustomRefreshListener(CustomRefreshlistener listener) {
        this.listener = listener;
    }

    /**
     * Ends the top refresh and hides the header.
     */
    public void loadCompletetop() {
        state = DONE;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull may only begin with the first row visible; otherwise startY stays -1 and
                // the move scrolls normally.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that scrolls the list back to its top starts the pull from the current
                // point, so the header grows only from there.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (state != REFRESHING && startY >= 0) {
                    // Half the finger travel becomes the header height: 240 px of travel gives
                    // 120, which reaches RELEASE when headerHeight is 100.
                    int distance = (int) ((ev.getY() - startY) / 2);
                    if (distance > 0) {
                        setHeaderHeight(distance);
                        if (distance >= headerHeight) {
                            state = RELEASE;
                            header.setText(R.string.Releasetorefresh);
                        } else {
                            state = PULL;
                            header.setText(R.string.Pulltorefresh);
                        }
                        // Keeps the list at its top while the header grows; returning true stops
                        // ListView from also scrolling on this move.
                        setSelection(0);
                        return true;
                    } else if (state != DONE) {
                        state = DONE;
                        setHeaderHeight(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pull past headerHeight refreshes; a shorter pull just collapses the
                // header.
                if (state == RELEASE) {
                    state = REFRESHING;
                    setHeaderHeight(headerHeight);
                    header.setText(R.string.Refreshing);
                    if (listener != null) {
                        listener.onTop();
                    }
                } else if (state == PULL) {
                    state = DONE;
                    setHeaderHeight(0);
                }
                startY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling comes to rest with the last position visible; getCount
        // includes the header row.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && listener != null) {
            listener.onBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface CustomRefreshlistener {
        void onTop();

        void onBottom();
    }
}
