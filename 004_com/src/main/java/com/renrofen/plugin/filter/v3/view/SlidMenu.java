/*
 * Places a menu child off-screen to the left with only DISTANCE pixels showing and lays the other
 * children out to its right. It then scrolls the whole layout to reveal or hide the menu. Focus
 * entering child 0 scrolls to the menu, and focus in any other child scrolls back. The menu child
 * is told to open or close before each scroll starts.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.utils.ScreenUtils2;
import com.renrofen.plugin.filter.v3.ISlide;

import tv.newtv.plugin.mainpage.R;

/**
 * 从左侧滑出的菜单视图, 第一个子View(ISlide)为菜单, 获取焦点时滑出, 其余子View获取焦点时收起
 */
public class SlidMenu extends FrameLayout{
    /**
     * These defaults are replaced from dimension resources by the two-argument constructor;
     * because they are static, all instances share the values.
     */
    private static int DISTANCE = 60;
    private static int MENU_SPACE = 8;
    private static int MENU_WIDTH = 416;

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        DISTANCE = getResources().getDimensionPixelSize(R.dimen.width_120px);
        MENU_SPACE = getResources().getDimensionPixelSize(R.dimen.width_8px);
        MENU_WIDTH = getResources().getDimensionPixelSize(R.dimen.width_416px);
        init();
    }



    private Scroller scroller;

    public SlidMenu(Context context) {
        this(context,null);
    }


    private void init() {
        scroller = new Scroller(getContext(),new DecelerateInterpolator(5.0f));
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Runs on every focus change inside this layout; switchView returns at once when its
        // target is already showing.
        if (indexOfChild(child) == 0) {
            switchView(MENU_VIEW);
        } else {
            //主视图获取焦点的时候默认切换页面
            switchView(MAIN_VIEW);
        }
    }

    /**
     * 分发事件到菜单对应的View进行响应
     */
    private void dispatchMenuAction() {
        // MAIN_VIEW is 0, so this reads the first child, the menu; currentView 1 means the menu is
        // showing.
        View child = getChildAt(MAIN_VIEW);
        if (child instanceof ISlide) {
            if(currentView == 1){
                ((ISlide)child).open();
            }else{
                ((ISlide)child).close();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for(int i = 0; i<count;i++){
            View child = getChildAt(i);
            if (child instanceof ISlide) {
                measureChild(child, View.MeasureSpec.makeMeasureSpec(MENU_WIDTH, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                // Non-menu children get the screen width minus the visible menu strip.
                measureChild(child, View.MeasureSpec.makeMeasureSpec(ScreenUtils2.getScreenWidth()- DISTANCE, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
        setMeasuredDimension(ScreenUtils2.getScreenWidth(),ScreenUtils2.getScreenHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        for(int i = 0; i<count;i++){
            View child = getChildAt(i);
            if (child instanceof ISlide) {
                // Example: a width of 416 and a DISTANCE of 120 place the menu from -296 to 120,
                // so 120 pixels show while the menu is closed.
                child.layout(-child.getMeasuredWidth()+ DISTANCE, 0, (int) DISTANCE, bottom-top);
            } else {
                child.layout((int) (DISTANCE - MENU_SPACE), 0, ScreenUtils2.getScreenWidth() + MENU_SPACE, bottom-top);
            }
        }
    }

    /**
     * Child index 0 is the menu, so switchView also uses MAIN_VIEW as the menu's index when it
     * reads the menu width.
     */
    private final int MAIN_VIEW = 0;
    private final int MENU_VIEW = 1;
    private int currentView = MAIN_VIEW;

    private void switchView(int target){
        if(target == currentView)return;
        currentView = target;
        dispatchMenuAction();
        int xPos = getScrollX();
        //移动的距离
        int moveDistance = target == MAIN_VIEW ? -xPos : -(getChildAt(MAIN_VIEW).getMeasuredWidth() - DISTANCE)-xPos;
        // The duration is 10 ms per pixel, capped at one second: 296 pixels would take 2960 ms, so
        // 1000 is used.
        int duration = Math.abs(moveDistance)*10;
        if(duration > 1000){
            duration = 1000;
        }
        scroller.startScroll(xPos,0,moveDistance,0,duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; it applies the scroller's current x and redraws until the
        // animation ends.
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),0);
            invalidate();
        }
    }


    public boolean isMenuShow(){
        return currentView == MENU_VIEW;
    }

}
