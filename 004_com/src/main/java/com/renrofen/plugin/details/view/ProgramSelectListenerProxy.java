/*
 * Stands between an episode picker and its real listener: each of the five callbacks passes its
 * arguments, unchanged and in the same order, to the wrapped ProgramSelectListener after checking
 * it on every call. Nothing is stored or transformed, so the proxy adds no state of its own.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

/**
 * 将选集事件转发给 delegate（为空时忽略）
 */
public class ProgramSelectListenerProxy implements ProgramSelectListener {

    /**
     * Assigned once in the constructor and never reassigned, so a proxy built with null stays
     * silent for its whole life.
     */
    private ProgramSelectListener delegate;

    public ProgramSelectListenerProxy(ProgramSelectListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onTencentPsSelected(TencentPs pos, SubContent p) {
        if(delegate != null){
            delegate.onTencentPsSelected(pos,p);
        }
    }

    @Override
    public void onTencentProgramSelected(TencentProgram pos, SubContent p) {
        if(delegate != null){
            delegate.onTencentProgramSelected(pos,p);
        }
    }

    @Override
    public void onContentSelected(Content content, SubContent p) {
        if(delegate != null){
            delegate.onContentSelected(content,p);
        }
    }

    @Override
    public void onProgramsLoaded(List<Program> programs) {
        if(delegate != null){
            delegate.onProgramsLoaded(programs);
        }
    }

    @Override
    public void onContentClicked(Content content, SubContent p) {
        if(delegate != null){
            delegate.onContentClicked(content,p);
        }
    }
}
