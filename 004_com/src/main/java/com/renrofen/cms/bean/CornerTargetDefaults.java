/*
 * Default MaiduiduiContent lookup for a CornerTarget; getMaiduiduiContent returns null for every
 * target it is given.
 */
package com.renrofen.cms.bean;

public final class CornerTargetDefaults {

    public static MaiduiduiContent getMaiduiduiContent(CornerTarget target) {
        return null;
    }

}
