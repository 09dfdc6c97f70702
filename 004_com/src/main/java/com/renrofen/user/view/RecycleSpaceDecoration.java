/*
 * Adds pixel gaps around the items of a list laid out by a LinearLayoutManager: a gap after every
 * item but the last along the scroll direction, and a fixed margin on both sides across it.
 */
package com.renrofen.user.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleSpaceDecoration extends RecyclerView.ItemDecoration{

    private int tbSpace,lrSpace;

    public RecycleSpaceDecoration(int topBottomSpace, int leftRightSpace){
        this.tbSpace=topBottomSpace;
        this.lrSpace=leftRightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        // The cast requires the list to use a LinearLayoutManager or a subclass.
        LinearLayoutManager layoutManager= (LinearLayoutManager) parent.getLayoutManager();
        if(layoutManager.getOrientation()== OrientationHelper.VERTICAL){
            // Compares against the manager's item count, so only the final adapter item loses its
            // gap. With 5 items and tbSpace 20, items 0 to 3 get 20px below and item 4 gets 0.
            if(parent.getChildAdapterPosition(view)==layoutManager.getItemCount()-1){
                //如果是最后一个，就不设置下方间距
                outRect.bottom=0;
            }else{
                //在其他条目中,设置下方边距为tbSpace，单位是像素
                outRect.bottom=tbSpace;
            }
            outRect.left=lrSpace;
            outRect.right=lrSpace;
        }else {
            if(parent.getChildAdapterPosition(view)==layoutManager.getItemCount()-1){
                //如果是最后一个，就不设置右方间距
                outRect.right=0;
            }else{
                //在其他条目中,设置右方边距为lrSpace，单位是像素
                outRect.right=lrSpace;
            }
            // In a horizontal list every item gets tbSpace above and below.
            outRect.top=tbSpace;
            outRect.bottom=tbSpace;
        }
    }

    public int getLRSpace() {
        return lrSpace;
    }

    public int getTBSpace() {
        return tbSpace;
    }
}
