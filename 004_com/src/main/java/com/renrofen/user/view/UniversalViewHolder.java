/*
 * View holder that looks up child views by tag and remembers each view it finds, so later setText
 * and setImageResource calls on the same tag skip the tree search. It turns off child and padding
 * clipping on the item view so children can draw beyond its bounds. After destroy the cache is
 * gone: lookups return null and the setters do nothing.
 */
package com.renrofen.user.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UniversalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps tags to found views; null once destroy has run.
     */
    private Map<String, View> viewCache;

    private boolean released = false;

    UniversalViewHolder(final View v) {
        super(v);
        if (v instanceof ViewGroup) {
            ViewGroup itemView = (ViewGroup) v;
            itemView.setClipChildren(false);
            itemView.setClipToPadding(false);
        }
        viewCache = new HashMap<>(8);
    }

    private void traverseChildren(final View v){
        if (v == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            LinkedList<ViewGroup> linkedList = new LinkedList<>();
            linkedList.add(group);
            while (!linkedList.isEmpty()) {
                ViewGroup parent = linkedList.removeFirst();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) instanceof ViewGroup) {
                        linkedList.addLast((ViewGroup) parent.getChildAt(i));
                    }
                }
            }
        }
    }

    public void traverseItemView(){
        traverseChildren(itemView);
    }

    public View findView(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            if (viewCache != null) {
                View v = viewCache.get(tag);
                if (v != null) {
                    return v;
                }
                // A miss is stored as null, which the get above treats as absent, so a missing tag
                // is searched again on every call.
                View view = itemView.findViewWithTag(tag);
                viewCache.put(tag, view);
                return view;
            }
        } else {
            // Null or empty tags are only logged and give null.
            TvLogHelper.debug("CBoxTV", "invalid view tag");
        }
        return null;
    }

    public void destroy() {
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    public boolean isReleased() {
        return released;
    }

    public void clearImages() {
        if (viewCache == null) {
            return;
        }

        // Only views already fetched through findView are cleared; other images in the item keep
        // their drawables.
        for (String key : viewCache.keySet()) {
            View view = viewCache.get(key);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
        }
    }

    public void release() {
        // Only marks the holder; nothing here is freed, and isReleased reports the flag.
        this.released = true;
    }

    public UniversalViewHolder setImageResource(String viewTag, @DrawableRes int resId) {
        // The tagged view must be an ImageView or the cast throws; setText likewise needs a
        // TextView. Both setters return the holder so calls can be chained.
        ImageView view = (ImageView) findView(viewTag);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    public UniversalViewHolder setText(String viewTag, String text) {
        TextView textView = (TextView) findView(viewTag);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public void onPrepare() {
    }

    public void onCleared() {

    }
}
