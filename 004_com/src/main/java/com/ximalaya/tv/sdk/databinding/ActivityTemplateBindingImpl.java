/*
 * Finds the activity_template views by id, passes them by slot to the superclass constructor, and
 * keeps a dirty flag that the runtime checks and clears. Nothing is bound to data, so a rebind
 * only resets the flag.
 */
package com.ximalaya.tv.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public class ActivityTemplateBindingImpl extends ActivityTemplateBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Four ids take slots 1 to 4. Slot 0 is the root, so mapBindings needs 5 slots.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.btn_home, 1);
    sViewsWithIds.put(R.id.newtv_logo, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.rv, 4);
  }

  public ActivityTemplateBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityTemplateBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The root in bindings[0] becomes the rootLayout field, so no separate root field exists.
    // R.id.rv maps to 4, so bindings[4] becomes recyclerView.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.owen.tvrecyclerview.widget.TvRecyclerView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    // rootLayout is set by the superclass constructor, so it is usable here. This drops its tag
    // once mapping is done.
    this.rootLayout.setTag(null);
    // Stores this binding on the root for DataBindingUtil.getBinding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit suffices because executeBindings has no per-bit work.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings, which sets the flag back to 0.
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
    // Returns true for any id without storing the value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change causes a rebind.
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
