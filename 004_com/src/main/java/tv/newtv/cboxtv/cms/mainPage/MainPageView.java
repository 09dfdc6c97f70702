/*
 * Contract for a main page view that receives page data, a menu style, page IDs, a block builder
 * and listeners, and exposes its focus state. Implementers must supply setData(Page),
 * setMenuStyle, setPageUUID, requestDefaultFocus, setBlockBuilder and getFirstFocusView. Every
 * other method defaults to a MainPageEvents hook that gets this view. The two-argument setData
 * overloads differ only in the type of their second argument, so passing a bare null there is
 * ambiguous and needs a cast.
 */
package tv.newtv.cboxtv.cms.mainPage;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ReservationDataBean;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;

import java.util.HashMap;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;

/**
 * The default bodies are the hooks of MainPageEvents (a view overrides only what it needs).
 */
public interface MainPageView {

    /**
     * This is the only abstract setData. A one-argument setData(null) call is ambiguous with
     * setData(SensorAutoData) unless the argument is cast.
     */
    void setData(@Nullable Page data);

    default void setData(@Nullable Page data, @Nullable SensorAutoData autoData) {
        MainPageEvents.reportSensorAuto(this, data, autoData);
    }

    default void setData(@Nullable Page page, @Nullable ReservationDataBean data) {
        MainPageEvents.reportReservation(this, page, data);
    }

    /**
     * Sends the list to reportPageBlocks, not to reportPagePrograms, which setPageData uses.
     */
    default void setData(@Nullable Page page, @Nullable List<TencentSubContent> data) {
        MainPageEvents.reportPageBlocks(this, page, data);
    }

    default void setData(@Nullable Page page, @Nullable AutoBlock data) {
        MainPageEvents.reportAutoBlock(this, page, data);
    }

    default void setData(@Nullable Page page, @Nullable AutoSuggest data) {
        MainPageEvents.reportAutoSuggest(this, page, data);
    }

    default void setData(@Nullable Page page, @Nullable AutoThemeSuggest data) {
        MainPageEvents.reportAutoThemeSuggest(this, page, data);
    }

    /**
     * This overload has no Page and goes to reportSensorData, while the two-argument sensor
     * overload goes to reportSensorAuto.
     */
    default void setData(SensorAutoData autoData) {
        MainPageEvents.reportSensorData(this, autoData);
    }

    /**
     * 设置数据
     *
     * @param page 页面基本信息
     * @param data 推荐栏目
     */
    default void setPageData(@Nullable Page page, @Nullable List<Program> data) {
        MainPageEvents.reportPagePrograms(this, page, data);
    }


    /**
     * 设置菜单风格
     *
     * @param style 菜单风格
     */
    void setMenuStyle(PageConfig style);

    /**
     * 传入页面各级别ID
     *
     * @param pageId 当前页面ID
     * @param activityId 专题ID
     * @param pageUuId 当前页面的uuid
     */
    void setPageUUID(@Nullable String pageId, @Nullable String activityId, String pageUuId);


    /**
     * 判断数据是否加载完毕
     */
    default boolean isPageReady() {
        // With the isDataLoading hook returning false, the default always reports the page as
        // ready.
        return !MainPageEvents.isDataLoading(this);
    }


    /**
     * 是否允许向右摇一摇
     */
    default boolean isAllowShakeRight() {
        return MainPageEvents.isShakeEnabled(this);
    }


    /**
     * Abstract method; each implementer decides which view takes the initial focus and whether it
     * succeeded.
     */
    boolean requestDefaultFocus();


    /**
     * 设置事件回调监听
     */
    default void setItemClickListener(MainPageView.ItemClickListener listener) {
        MainPageEvents.bindItemClickListener(this, listener);
    }

    default void setExtends(HashMap<?, ?> map) {
        MainPageEvents.applyExtends(this, map);
    }

    /**
     * Abstract method; each view must accept the IBlockBuilder itself, because no hook covers it.
     */
    void setBlockBuilder(IBlockBuilder blockBuilder);

    /**
     * 事件回调接口
     */
    interface ItemClickListener {
        /**
         * All three callbacks take a nullable Object, so listeners must check the payload type
         * themselves.
         */
        void onItemClick(@Nullable Object data);

        void onItemSelected(@Nullable Object data);

        void onItemFocused(@Nullable Object data);
    }

    default void setAppLifeCycle(LifecycleStoreHolder appLifeCycle) {
        MainPageEvents.bindAppLifeCycle(this, appLifeCycle);
    }

    /**
     * 拦截按键点击事件
     */
    default boolean interruptKeyEvent(KeyEvent event) {
        return MainPageEvents.interceptKeyEvent(this, event);
    }

    default int getTopMarginSpace() {
        // The default margin comes from getDefaultIndex, which returns 0.
        return MainPageEvents.getDefaultIndex(this);
    }

    /**
     * Abstract method that exposes the view meant to receive focus first.
     */
    View getFirstFocusView();
}
