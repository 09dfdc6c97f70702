/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the carousel part, of which the code only passes the type on. */
package com.tencent.ktsdk.main.sdkinterface;

public interface RotateInterface {
}
