/*
 * Concrete binding for item_track: the constructor maps seven view ids to array slots 1 to 7, with
 * the root in slot 0. It passes those views to the parent's fields, tags the root with this
 * binding and requests a first rebind. No variables or observed fields are bound. After
 * construction, the dirty flag toggles between 1 from invalidateAll and 0 from executeBindings.
 */
package com.ximalaya.tv.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.widget.MusicBeatingView;

public class ItemTrackBindingImpl extends ItemTrackBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Eight slots are requested from mapBindings because slot 0 holds the root and the seven ids
   * take slots 1 to 7.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.fl_track_index, 1);
    sViewsWithIds.put(R.id.tv_track_index, 2);
    sViewsWithIds.put(R.id.iv_music_beating, 3);
    sViewsWithIds.put(R.id.tv_track_name, 4);
    sViewsWithIds.put(R.id.tv_track_listener, 5);
    sViewsWithIds.put(R.id.iv_track_buy_type, 6);
    sViewsWithIds.put(R.id.tv_track_duration, 7);
  }

  public ItemTrackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  /**
   * rootLayout is slot 0, the inflated root itself, while the rest are found by id; for example,
   * iv_music_beating is slot 3 and becomes musicBeatingView, and tv_track_name is slot 4 and
   * becomes nameText.
   */
  private ItemTrackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (FrameLayout) bindings[1]
        , (MusicBeatingView) bindings[3]
        , (ImageView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        );
    // The root's tag is cleared before setRootTag stores this binding on the same view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting bit 0 keeps hasPendingBindings true until the next executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No view is updated; this only clears the pending state.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
