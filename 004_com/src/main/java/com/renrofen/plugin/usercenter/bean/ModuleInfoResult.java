package com.renrofen.plugin.usercenter.bean;

import java.util.List;

/**
 * A CMS page as the user centre's hot subscription request returns it: its modules, in page
 * order (009's favourite topics page shows the programs of the first one).
 */
public class ModuleInfoResult {
    private List<ModuleItem> datas;

    public List<ModuleItem> getDatas() {
        return datas;
    }
}
