package com.renrofen.plugin.usercenter.v2.listener

/**
 * Told by the head layouts (GradeHeadLayout, PointsHeadlayout) when the rule popup opens before
 * the rule image url is known; the screen may then load the rule and call setImage.
 */
interface RuleListener {
    fun onRuleEmpty() {}

    fun onRuleImageMissing() = onRuleEmpty()
}
