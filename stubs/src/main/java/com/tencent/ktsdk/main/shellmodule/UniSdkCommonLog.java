/* Stand-in for the Tencent ktsdk shell (not served by any registry): the log sink the SDK implementation hands the shell (one method per level). */
package com.tencent.ktsdk.main.shellmodule;

public interface UniSdkCommonLog {
    void v(String tag, String content);

    void d(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content);
}
