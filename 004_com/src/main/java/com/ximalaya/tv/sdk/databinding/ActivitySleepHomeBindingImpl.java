/*
 * Locates the activity_sleep_home views through a static id-to-slot table, hands them to the
 * superclass constructor, and keeps a dirty-flag word that the data binding runtime checks and
 * clears. The layout has no variables or observed fields, so a rebind only resets the flag and
 * changes no view.
 */
package com.ximalaya.tv.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public class ActivitySleepHomeBindingImpl extends ActivitySleepHomeBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is the root FrameLayout, so these
   * 7 ids need an array of 8.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.home_video_view, 1);
    sViewsWithIds.put(R.id.iv_home_bg, 2);
    sViewsWithIds.put(R.id.main_container, 3);
    sViewsWithIds.put(R.id.tv_time_tip, 4);
    sViewsWithIds.put(R.id.tv_track_name, 5);
    sViewsWithIds.put(R.id.rv_bottom, 6);
    sViewsWithIds.put(R.id.iv_content_provider, 7);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;

  public ActivitySleepHomeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks the root's tree and fills the 8 slots by looking each id up in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivitySleepHomeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are cast by position. For example, R.id.rv_bottom maps to 6, so bindings[6] becomes
    // rvBottom. Any change to the table must keep these indices in step. A local field count of 0
    // means nothing is observed.
    super(bindingComponent, root, 0
        , (com.google.android.exoplayer2.ui.PlayerView) bindings[1]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (com.ximalaya.tv.sdk.widget.TvOrderConstraintLayout) bindings[3]
        , (com.owen.tvrecyclerview.widget.TvRecyclerView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Drops the root's tag once its slot has been filled.
    this.mboundView0.setTag(null);
    // Records this binding on the root so DataBindingUtil.getBinding can find it later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value of mDirtyFlags with a single bit. That is enough
        // because executeBindings does no per-bit work.
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings, which sets the flag back to 0.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll and executeBindings write it under.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id without storing the value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change ever requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
