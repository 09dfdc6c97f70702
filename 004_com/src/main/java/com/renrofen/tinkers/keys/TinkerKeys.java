/*
 * Constant key strings, so every reader and writer of a stored value uses the same spelling.
 */
package com.renrofen.tinkers.keys;

public class TinkerKeys {
    public static final String needInitTinkerKey = "need_init_tinker";//判断是否需要装载 tinker
    public static final String needInitTinkerPathKey = "need_init_tinker_path";//装载tinker的path
    public static final String haveTinkerPathKey = "have_tinker_path"; //存本地path




}
