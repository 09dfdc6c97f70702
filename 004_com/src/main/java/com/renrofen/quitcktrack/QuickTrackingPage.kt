/*
 * Lists trackable pages, each pairing page-view event code and type, a display name, a page ID and
 * click event code and type.
 */
package com.renrofen.quitcktrack

enum class QuickTrackingPage(
        val eventCodePageView: String,
        val eventTypePageView: String,
        val pageName: String,
        val pageId: String,
        val eventCodeClick: String,
        val eventTypeClick: String
) {
    HOME("home_pg", "pageview", "首页",
            "home_pg", "home_clk", "click"),
    ARTICLE_DETAILS("article_details_pg", "pageview", "稿件详情页",
            "article_details_pg", "article_details_clk", "click");

}
