/*
 * Concrete binding for the album player layout, which has views but no variables or expressions.
 * The static table gives each view ID a slot in the array that mapBindings fills from the view
 * tree, with slot 0 reserved for the root. The constructor casts each slot into the matching
 * superclass field. mDirtyFlags is the only mutable state: invalidateAll sets it and
 * executeBindings clears it, both under the instance's lock.
 */
package com.ximalaya.tv.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public class ActivityAlbumPlayerBindingImpl extends ActivityAlbumPlayerBinding {

  /**
   * There are no included layouts, so mapBindings finds every view through sViewsWithIds alone.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots run from 1 to 20 with no gaps, and slot 0 is the root, which needs no entry. Example:
    // R.id.rv_track_list maps to 19, so bindings[19] becomes rvTrackList.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_newtv_logo, 1);
    sViewsWithIds.put(R.id.iv_cd, 2);
    sViewsWithIds.put(R.id.iv_album_cover, 3);
    sViewsWithIds.put(R.id.iv_content_provider, 4);
    sViewsWithIds.put(R.id.tv_track_title, 5);
    sViewsWithIds.put(R.id.tv_album_title, 6);
    sViewsWithIds.put(R.id.tv_album_intro, 7);
    sViewsWithIds.put(R.id.seekbar_player, 8);
    sViewsWithIds.put(R.id.btn_back_progress, 9);
    sViewsWithIds.put(R.id.btn_forward_progress, 10);
    sViewsWithIds.put(R.id.iv_player_pre, 11);
    sViewsWithIds.put(R.id.iv_player_next, 12);
    sViewsWithIds.put(R.id.fl_player_state, 13);
    sViewsWithIds.put(R.id.iv_player_state, 14);
    sViewsWithIds.put(R.id.iv_loading, 15);
    sViewsWithIds.put(R.id.view_track_list_bg, 16);
    sViewsWithIds.put(R.id.tv_track_list_title, 17);
    sViewsWithIds.put(R.id.refresh_track_list, 18);
    sViewsWithIds.put(R.id.rv_track_list, 19);
    sViewsWithIds.put(R.id.group_control, 20);
  }

  /**
   * Starts with every bit set. invalidateAll replaces this with 1 during construction, and
   * executeBindings clears it to 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityAlbumPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 21 is the slot count: the root plus the 20 IDs above. A new view ID needs both its own slot
    // and a higher count here.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private ActivityAlbumPlayerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the superclass constructor's parameter order, not slot order. The leading 0
    // means no observable fields are tracked.
    super(bindingComponent, root, 0
        , (com.ximalaya.tv.sdk.widget.image.ClickEffectImageView) bindings[9]
        , (com.ximalaya.tv.sdk.widget.image.ClickEffectImageView) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[13]
        , (androidx.constraintlayout.widget.Group) bindings[20]
        , (com.ximalaya.tv.sdk.widget.image.AlbumTagImageView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[4]
        , (com.ximalaya.tv.sdk.widget.LoadingImageView) bindings[15]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[14]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[18]
        , (com.owen.tvrecyclerview.widget.TvRecyclerView) bindings[19]
        , (com.ximalaya.tv.sdk.widget.seekbar.PlayerSeekBar) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[16]
        );
    // Clears the "layout/activity_album_player_0" tag that the mapper checked, after which
    // setRootTag stores this binding on the root view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1L is the one dirty bit. With no variables, there is nothing else to mark.
        mDirtyFlags = 0x1L;
    }
    // Until the rebind this requests reaches executeBindings, hasPendingBindings returns true.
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
    // Returns true for any variableId and stores nothing, because this class keeps no variable
    // fields.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, since the local field count is 0, so this never reports a change that
    // needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There is nothing to apply to the views, so clearing the flags is the whole pass. After
        // it, hasPendingBindings reports false until invalidateAll runs again.
        mDirtyFlags = 0;
    }
  }
}
