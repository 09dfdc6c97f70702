package com.renrofen.plugin.usercenter.util;

/**
 * Reads the module info of the user centre's CMS pages ({@code ModuleInfoResult}); its callers
 * parse the body themselves and log it under {@link #tag}.
 */
public final class ModuleInfoParser {
    private static final ModuleInfoParser INSTANCE = new ModuleInfoParser();

    public final String tag = "ModuleInfoParser";

    private ModuleInfoParser() {
    }

    public static ModuleInfoParser getInstance() {
        return INSTANCE;
    }
}
