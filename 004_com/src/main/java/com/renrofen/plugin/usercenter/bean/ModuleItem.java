package com.renrofen.plugin.usercenter.bean;

import com.renrofen.cms.bean.Program;

import java.util.List;

/**
 * One module of a CMS page ({@link ModuleInfoResult}): the programs it shows.
 */
public class ModuleItem {
    private List<Program> datas;

    public List<Program> getDatas() {
        return datas;
    }
}
