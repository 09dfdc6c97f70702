package com.renrofen;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MatchBean;

/**
 * Turns a Tencent match (tx-ct) into the Content the detail pages report, bind to the player and
 * hand to the pay pages.
 */
public class MatchContentConverter {

    /**
     * @param realExclusiveDefault the exclusive flag used when the match carries none
     */
    public static Content toContent(MatchBean.TxMatchContent match, int realExclusiveDefault) {
        // the id, type and title as ContentConverter turns a match into content; the rest here
        Content content = ContentConverter.txMatchToContent(match, 0);
        if (content == null) {
            return null;
        }
        content.setContentUUID(match.getContentId());
        content.setProgramId(match.getProgramId());
        content.setSubTitle(match.getSubTitle());
        content.setVipFlag(match.getVipFlag());
        content.setVip4kFlag(match.getVip4kFlag());
        content.setVipProductId(match.getVipProductId());
        content.setPayStatus(match.getPayStatus());
        content.setVImage(match.getVImage());
        content.setBgImage(match.getBgImage());
        content.setDescription(match.getMatchDesc());
        Integer exclusive = match.getRealExclusive();
        content.setRealExclusive(String.valueOf(exclusive != null ? exclusive : realExclusiveDefault));
        return content;
    }
}
