/*
 * Pairs a tip's text with a priority; only the text has a getter.
 */
package com.tencent.ktsdk.rotate.player;

public class TipInfo {

    private int priority;
    private String text;

    public void setPriority(int priority){
        this.priority = priority;
    }
    public String getText(){return text;}
    public void setText(String text){
        this.text = text;
    }
}
