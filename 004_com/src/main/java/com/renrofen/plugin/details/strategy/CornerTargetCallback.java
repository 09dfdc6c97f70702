/*
 * Receives a CornerTarget value once one is delivered to it.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.cms.bean.CornerTarget;

public interface CornerTargetCallback {

    void onCornerTarget(CornerTarget cornerTarget);
}
