/*
 * Reacts to ViewPager page events. When scrolling comes to rest, it restores full opacity on a
 * stored view, provided both that view and a play window were set through setView. When a page is
 * selected, it forwards the page index to an optional registered callback. Scroll progress itself
 * is ignored.
 */
package com.BRARITIA.baoquanplatform.Listener;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.BRARITIA.baoquanplatform.view.VideoPlayWindow;

//声明接口，实现监听器，抽象播放窗口的做法。
public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private View myView = null;
    private VideoPlayWindow playWindow = null;

    //set当前的view和播放窗口
    @SuppressWarnings("SameParameterValue")
    public void setView(View view, VideoPlayWindow w){
        myView = view;
        playWindow = w;
    }

    //当滑动状态改变时调用
    public void onPageScrollStateChanged(int state) {
        //state ==1的时候表示正在滑动，state==2的时候表示滑动完毕了，state==0的时候表示什么都没做，就是停在那。

        if(state == 0){
            // Both references must have been set through setView beforehand, otherwise the view is
            // not made opaque again.
            if(myView != null && playWindow !=null){
                myView.setAlpha(1);
            }
        }
    }

    //就是当你从上一页翻到下一页，或者从下一页翻到上一页的时候调用
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //当滑动页面的时候调用
    }

    //这个方法有一个参数position，这个position是你当前选中的页面的Position（位置编号）.
    public void onPageSelected(int position) {
        //当前页面被选中
        if (listener!=null){
            // A selection is dropped silently when no callback has been registered.
            listener.onPTZPresetPageSelected(position);
        }
    }

    public interface onPTZPresetPageSelecteListener{
        void onPTZPresetPageSelected(int index);
    }

    /**
     * Package-private and null until setonPTZPresetPageSelecteListener is called. A later call
     * replaces the earlier callback.
     */
    ViewPagerOnPageChangeListener.onPTZPresetPageSelecteListener listener;

    public void setonPTZPresetPageSelecteListener(ViewPagerOnPageChangeListener.onPTZPresetPageSelecteListener listener){
        this.listener = listener;
    }
}
