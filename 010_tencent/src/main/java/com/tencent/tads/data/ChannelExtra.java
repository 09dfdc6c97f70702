/*
 * Channel-level ad data that adds nothing to what BaseAdItem already carries.
 */
package com.tencent.tads.data;

public class ChannelExtra extends BaseAdItem {

}
