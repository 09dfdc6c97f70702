/* Stand-in for the Tencent ktsdk AccountState (not served by any registry): a bean of eight account state strings, all null at first. */
package com.tencent.ktsdk.common.account;

public class AccountState {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;
    public String eighth;
}
