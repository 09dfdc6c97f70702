package com.renrofen.libs.uc;

import java.util.List;

/**
 * The member-info answer (CmsRequests.getMemberInfo): the user's rights; callers read the first
 * one's expire time ("yyyy-MM-dd HH:mm:ss") or its expire flag.
 */
public class NewTvMemInfo {
    public List<Right> rights;

    public static class Right {
        private String expireTime;
        private boolean isExpireFlag;
        /** the right's product alias (COMBINED_PKG: the combined package) */
        private String prdAlias;

        public String getExpireTime() {
            return expireTime;
        }

        public boolean isExpireFlag() {
            return isExpireFlag;
        }

        public String getPrdAlias() {
            return prdAlias;
        }
    }
}
