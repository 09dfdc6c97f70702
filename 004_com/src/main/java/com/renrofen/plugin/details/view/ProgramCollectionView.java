/*
 * Declares the setters through which content, provider program data and a recommendation list
 * reach a program collection screen.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

public interface ProgramCollectionView {
    void setTencentProgram(TencentProgram program);

    void setTencentContent(TencentPs ps);

    void setContent(Content content);

    void setNewTvProgram(Content content);

    void setRecommend(List<Program> list);
}
