/*
 * Describes one bit-stream choice as an integer id plus a display name, with plain accessors and a
 * debugging string.
 */
package com.melsanix.common.player.model;

/**
 * 码流类型
 */
public class BitStream {

    /**
     * Starts at 2 rather than 0, so a BitStream whose id was never set still reports 2.
     */
    private int bitStreamId = 2;  //码流ID

    private String bitStreamName;   //码流名字

    public int getBitStreamId() {
        return bitStreamId;
    }

    public String getBitStreamName() {
        return bitStreamName;
    }

    public void setBitStreamId(int bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    public void setBitStreamName(String bitStreamName) {
        this.bitStreamName = bitStreamName;
    }

    @Override
    public String toString() {
        return "BitStreamType{" +
                "bitStreamId='" + bitStreamId + '\'' +
                ", bitStreamName='" + bitStreamName + '\'' +
                '}';
    }
}
