/*
 * Carries a broadcast message as two public strings, a type and its data payload, with no parsing
 * or checks.
 */
package com.renrofen.cms.bean;

public class HaiErBroadcastBean {
    public String type;
    public String data;
}
