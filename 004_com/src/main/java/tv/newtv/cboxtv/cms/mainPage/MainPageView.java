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
 * The two-argument setData overloads differ only in the second type, so setData(page, null) is
 * ambiguous and needs a cast.
 */
public interface MainPageView {

    void setData(@Nullable Page data);

    void setData(@Nullable Page data, @Nullable SensorAutoData autoData);

    void setData(@Nullable Page page, @Nullable ReservationDataBean data);

    void setData(@Nullable Page page, @Nullable List<TencentSubContent> data);

    void setData(@Nullable Page page, @Nullable AutoBlock data);

    void setData(@Nullable Page page, @Nullable AutoSuggest data);

    void setData(@Nullable Page page, @Nullable AutoThemeSuggest data);

    /**
     * Takes sensor data alone, with no Page.
     */
    void setData(SensorAutoData autoData);

    /**
     * 设置数据
     *
     * @param page 页面基本信息
     * @param data 推荐栏目
     */
    void setPageData(@Nullable Page page, @Nullable List<Program> data);


    /**
     * 设置菜单风格
     *
     * @param style 菜单风格
     */
    void setMenuStyle(@NonNull PageConfig style);

    /**
     * 传入页面各级别ID
     *
     * @param pageId 当前页面ID
     * @param activityId 专题ID
     * @param pageUuId 当前页面的uuid
     */
    void setPageUUID(@Nullable String pageId, @Nullable String activityId, @NonNull String pageUuId);


    /**
     * 判断数据是否加载完毕
     */
    boolean isPageReady();


    /**
     * 是否允许向右摇一摇
     */
    boolean isAllowShakeRight();


    boolean requestDefaultFocus();


    /**
     * 设置事件回调监听
     */
    void setItemClickListener(MainPageView.ItemClickListener listener);

    /**
     * Any key and value types are accepted.
     */
    void setExtends(HashMap<?, ?> map);

    void setBlockBuilder(IBlockBuilder blockBuilder);

    /**
     * 事件回调接口
     */
    interface ItemClickListener {
        /**
         * Each of these callbacks may receive null.
         */
        void onItemClick(@Nullable Object data);

        void onItemSelected(@Nullable Object data);

        void onItemFocused(@Nullable Object data);
    }

    void setAppLifeCycle(LifecycleStoreHolder appLifeCycle);

    /**
     * 拦截按键点击事件
     */
    boolean interruptKeyEvent(KeyEvent event);

    int getTopMarginSpace();

    View getFirstFocusView();
}
