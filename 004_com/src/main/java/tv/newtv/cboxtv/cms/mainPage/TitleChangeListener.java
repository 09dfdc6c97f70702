/*
 * Callbacks for when column data has arrived, with its index, and for supplying a fallback title.
 */
package tv.newtv.cboxtv.cms.mainPage;

import com.renrofen.cms.bean.Program;

public interface TitleChangeListener {
    /**
     * 当获取到栏目数据结束后，回调该方法
     */
    void onChange(Program program, int index);

    /**
     * 当利用栏目设置标题，如果最终标题为空后，回调该方法，用以获取替代标题
     */
    String getAlternteTitle(String title);
}
