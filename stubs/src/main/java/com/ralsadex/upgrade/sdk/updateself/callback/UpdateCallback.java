/* Stand-in for the TCL self-upgrade SDK's callback (obfuscated names kept): j request success, e error,
 * i plan ignored, k show download dialog, l show install dialog, c download start, d downloading,
 * b download finish, a download cancel, h install start, f install cancel, g install finish. */
package com.ralsadex.upgrade.sdk.updateself.callback;

import com.ralsadex.upgrade.sdk.core.QueryResult;

public interface UpdateCallback {
    void j(QueryResult.UpdateInfo info);

    void e(int code, String msg);

    void i(QueryResult.UpdateInfo info);

    void k();

    void l();

    void c();

    void d(long soFar, long total);

    void b();

    void a(boolean cancelDownload);

    void h();

    void f();

    void g();
}
