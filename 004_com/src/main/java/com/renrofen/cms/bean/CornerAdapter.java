/*
 * Presents any object as a CornerTarget so corner-badge code can read content flags from it. Most
 * getters forward to the adaptee only when it is a TencentStyle3Target and return null otherwise.
 * getVipFlag also accepts a SubContent. The view, vipImg and content are returned exactly as
 * passed to the constructor, whatever the adaptee is.
 */
package com.renrofen.cms.bean;

import android.widget.ImageView;

public class CornerAdapter implements CornerTarget {

    private ImageView cornerView;
    /**
     * The adaptee may be of any type, and a null adaptee makes every forwarding getter return null
     * because instanceof is false for null.
     */
    private Object adaptee;
    /**
     * The vipImg value is returned unchanged by getVipImg and is not interpreted here.
     */
    private int vipImg;
    /**
     * The content object is kept apart from the adaptee, and CornerTarget.getMaiduiduiContent
     * reads this object, not the adaptee.
     */
    private Object content;

    public CornerAdapter(ImageView cornerView, Object adaptee, int vipImg, Object content) {
        this.cornerView = cornerView;
        this.adaptee = adaptee;
        this.vipImg = vipImg;
        this.content = content;
    }

    @Override
    public ImageView getView() {
        return cornerView;
    }

    @Override
    public String getCFull() {
        if (adaptee instanceof TencentStyle3Target) {
            return ((TencentStyle3Target) adaptee).getCFull();
        }
        return null;
    }

    @Override
    public String getDrm() {
        if (adaptee instanceof TencentStyle3Target) {
            return ((TencentStyle3Target) adaptee).getDrm();
        }
        return null;
    }

    @Override
    public String getPositiveTrailer() {
        if (adaptee instanceof TencentStyle3Target) {
            return ((TencentStyle3Target) adaptee).getPositiveTrailer();
        }
        return null;
    }

    @Override
    public String getVipFlag() {
        if (adaptee instanceof TencentStyle3Target) {
            return ((TencentStyle3Target) adaptee).getVipFlag();
        }
        // SubContent is checked second, so an adaptee that implements both types takes its flag
        // from the TencentStyle3Target branch.
        if(adaptee instanceof SubContent){
            return ((SubContent) adaptee).getVipFlag();
        }
        return null;
    }

    @Override
    public String getTypeName() {
        if (adaptee instanceof TencentStyle3Target) {
            return ((TencentStyle3Target) adaptee).getTypeName();
        }
        return null;
    }

    @Override
    public String getColumnId() {
        if (adaptee instanceof TencentStyle3Target) {
            return ((TencentStyle3Target) adaptee).getColumnId();
        }
        return null;
    }

    @Override
    public String getCInjectId() {
        if (adaptee instanceof TencentStyle3Target) {
            return ((TencentStyle3Target) adaptee).getCInjectId();
        }
        return null;
    }

    @Override
    public int getVipImg() {
        return vipImg;
    }

    @Override
    public Object getContent() {
        return content;
    }


}
