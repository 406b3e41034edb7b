/*
 * Pages a ViewPager over a list of Views, each page being the View itself. instantiateItem adds
 * the page and attaches a long-click listener that reports its index to the registered
 * Set_viewcall. setChangedData swaps the list, and since getItemPosition returns POSITION_NONE,
 * every page is then rebuilt.
 */
package com.example.ekong;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

class ViewAdapter extends PagerAdapter {
    // 数据源
    private List<View> datas;


    //长按设置，传入被点击的下标
    public  interface Set_viewcall{
        public void back_LongClickposition(int out_position);
    }
    private Set_viewcall set_viewcall;
    /**
     * Must be set before any page is long-pressed, since the listener calls it without a null
     * check.
     */
    public  void setpageLongClicklistener(Set_viewcall total){

        set_viewcall=total;
    }



    public ViewAdapter(List<View> datas) {
        super();
        this.datas = datas;
    }

    // 数据源加载完成后不会在同一个对象中发生改变，为了不影响对象
    public void setChangedData(List<View> datas) {
        // Ignored when the list is the same object or the current one is null; the previous list
        // is cleared before it is replaced.
        if (this.datas != null && this.datas != datas) {
            this.datas.clear();
            this.datas = datas;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    // 获得相关位置上的数据
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Re-attached on each instantiation, so each listener reports the position it was built
        // with.
        datas.get(position).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                set_viewcall.back_LongClickposition(position);

                return true;
            }
        });

        // The View itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(datas.get(position));

        return datas.get(position);
    }

    // 移除一个给定位置的页面。适配器有责任从容器中删除这个视图。
    // 这是为了确保在finishUpdate(viewGroup)返回时视图能够被移除
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The list may have been replaced, so the page View passed in is removed rather than
        // the one now at this position.
        container.removeView((View) object);
    }

    // 在数据集改变之后调用这个方法，使改变生效，因为默认是不会改变的
    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and re-creates them all.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
