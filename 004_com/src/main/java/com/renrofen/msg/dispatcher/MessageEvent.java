package com.renrofen.msg.dispatcher;

import com.renrofen.msg.model.MsgBean;

/**
 * What happens to a message once a processor has it: shown, opened, cancelled, or filtered out
 * before showing. MsgHandle logs each and moves on to the next message.
 */
public interface MessageEvent {

    void onShow(MsgBean msgBean);

    void onOpen(MsgBean msgBean, String openWay);

    void onCancel(MsgBean msgBean, String closeType);

    void onFilter(MsgBean msgBean);
}
