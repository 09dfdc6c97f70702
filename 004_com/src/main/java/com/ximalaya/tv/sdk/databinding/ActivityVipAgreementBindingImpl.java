/*
 * Finds the activity_vip_agreement views by id and passes them by slot to the superclass
 * constructor. A dirty flag, which the runtime checks and executeBindings clears, is the only
 * state, since nothing is bound to data.
 */
package com.ximalaya.tv.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public class ActivityVipAgreementBindingImpl extends ActivityVipAgreementBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Two ids take slots 1 and 2, and slot 0 is the root, giving 3 slots.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.webview, 1);
    sViewsWithIds.put(R.id.iv_membership_privileges, 2);
  }

  public ActivityVipAgreementBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityVipAgreementBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // R.id.webview maps to 1, so bindings[1] becomes webView. bindings[0] becomes rootLayout, and
    // bindings[2] becomes ivMembershipPrivileges.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.FrameLayout) bindings[0]
        , (android.webkit.WebView) bindings[1]
        );
    // Drops the root's tag after mapping; rootLayout is already set by the superclass constructor.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones initial mDirtyFlags; one bit is enough.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings, which clears the flag.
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
    // Returns true for any id and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
