/*
 * A 12-span GridLayoutManager that catches and logs any exception thrown while laying out
 * children, so the exception ends that pass instead of propagating. Predictive item animations are
 * turned off.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

class SafeGridLayoutManager(context: Context) : GridLayoutManager(context, 12){

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        }
        catch (e:Exception){
            Log.e("problem","RecyclerView = "+e.message)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
