/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the query part, of which the code on this path only passes the type on (the older package sdk_interface has its members). */
package com.tencent.ktsdk.main.sdkinterface;

public interface QueryInfoInterface {
}
