/*
 * Declares one callback that receives a View and a RecyclerView root.
 */
package com.renrofen.libs.widget.mode;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public interface IViewMode {
    void applyToView(View view, RecyclerView root);
}
