/*
 * Describes what corner-badge code reads from a target: the ImageView, content flags, a vip image
 * id and the underlying content. The default getMaiduiduiContent returns the extra field only when
 * the content is a Program, and null otherwise.
 */
package com.renrofen.cms.bean;

import android.widget.ImageView;

public interface CornerTarget {

    ImageView getView();
    String getCFull();
    String getDrm();
    String getPositiveTrailer();
    String getVipFlag();
    String getTypeName();
    String getColumnId();
    String getCInjectId();
    int getVipImg();
    Object getContent();

    /**
     * This method calls getContent twice, so an implementation should return the same object on
     * each call.
     */
    default MaiduiduiContent getMaiduiduiContent(){
        if(getContent() instanceof Program){
            return ((Program) getContent()).extra;
        }
        return null;
    }

}
