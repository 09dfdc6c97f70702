/* Stand-in for the Aliyun ATM analytics SDK (not served by any registry): a bridge command processor used by the repo's SpmImpl/StubProcesser. */
package com.aliyun.atm.spm.ext;

import org.json.JSONObject;

public interface IProcesser {
    JSONObject process(String sid, String callback, JSONObject params);
}
