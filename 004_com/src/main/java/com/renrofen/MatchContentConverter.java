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
        if (match == null) {
            return null;
        }
        Content content = new Content();
        content.setContentID(match.getContentId());
        content.setContentUUID(match.getContentId());
        content.setProgramId(match.getProgramId());
        content.setTitle(match.getTitle());
        content.setSubTitle(match.getSubTitle());
        content.setContentType(match.getContentType());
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
