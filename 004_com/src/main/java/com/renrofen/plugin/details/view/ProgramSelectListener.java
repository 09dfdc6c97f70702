/*
 * Callback contract for episode picking: three selection events, each pairing a picked item with a
 * SubContent, a separate click event for a Content, and a notice carrying a loaded Program list.
 * Implementations decide what each event does.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

/**
 * 选集事件分发
 */
public interface ProgramSelectListener {

    /**
     * 剧集被选中
     */
    void onTencentPsSelected(TencentPs pos, SubContent p);

    /**
     * 具体剧集条目
     */
    void onTencentProgramSelected(TencentProgram pos, SubContent p);

    void onContentSelected(Content content, SubContent programProxy);

    void onProgramsLoaded(List<Program> programs);

    /**
     * 选集被点击
     */
    void onContentClicked(Content content, SubContent programProxy);


}
