/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): a plain HTTP request entity (obfuscated name "e"); the code only passes it through. */
package com.tencent.ktsdkbeacon.base.net.call;

public class e {
}
