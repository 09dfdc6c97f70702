/* Stand-in for the Tencent ktsdk push PropsSink (not served by any registry): the receiver of push statistics events with their properties. */
package com.tencent.ktsdk.common.push.props;

import android.content.Context;

import java.util.Properties;

public interface PropsSink {
    void reportEvent(Context context, String event, Properties properties);
}
