/*
 * Defines the contract a custom page block implements: it receives a block builder, page
 * identifiers, page data and a menu style, and exposes its focus targets. The extra setData
 * overloads and the key and click hooks have empty defaults, so a block overrides only the
 * variants it uses.
 */
package tv.newtv.cboxtv.cms.mainPage;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;

/**
 * 模块扩展接口
 */
public interface ICustomBlock {

    void setBlockBuilder(IBlockBuilder builder);

    /**
     * 最后调用一次的方法
     * 应该设置数据，和重置其他状态
     *
     * @param page
     */

    void setData(Page page);

    void setPageUUID(String pageUUID,String pageName,String channelID);

    //模块返回左键
    default boolean interruptKeyEvent(KeyEvent event){
        // Returning false leaves the key event unconsumed unless a block overrides this.
        return false;
    }

    default void setData(Page page, AutoBlock block) {
    }

    default void setData(Page page, SensorAutoData sensorAutoData) {
    }

    default void setData(SensorAutoData sensorAutoData) {
    }

    default void setData(Page page, AutoSuggest autoSuggest) {
    }

    default void setData(Page page, List<TencentSubContent> block){}

    //设置菜单模式样式
    void setMenuStyle(PageConfig pageConfig);


    interface OnItemClickListener{
        /**
         * The clicked data may be null.
         */
        void onItemClick(@Nullable Object data);
    }

    default void setItemClickListener(OnItemClickListener listener) {

    }

    View getFirstFocusView();
    //设置默认聚焦
    boolean requestDefaultFocus();
}
