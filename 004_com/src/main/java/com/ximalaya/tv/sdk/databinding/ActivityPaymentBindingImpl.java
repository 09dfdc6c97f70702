/*
 * Concrete binding for the payment layout, which exposes views but declares no variables or
 * expressions. The static table gives each view ID an array slot that mapBindings fills from the
 * view tree, and the constructor casts those slots into the superclass fields. mDirtyFlags is the
 * only mutable state: invalidateAll sets it and executeBindings clears it, both while holding the
 * instance's lock.
 */
package com.ximalaya.tv.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public class ActivityPaymentBindingImpl extends ActivityPaymentBinding {

  /**
   * With no included layouts, every view is located through sViewsWithIds alone.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots run from 1 to 25 with no gaps, and slot 0 is the root. Example: R.id.pay_price maps to
    // 24, so bindings[24] becomes payPrice, and R.id.qr maps to 19, so bindings[19] becomes qr.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_bg, 1);
    sViewsWithIds.put(R.id.avatar, 2);
    sViewsWithIds.put(R.id.iv_avatar_vip, 3);
    sViewsWithIds.put(R.id.tv_login, 4);
    sViewsWithIds.put(R.id.nickname, 5);
    sViewsWithIds.put(R.id.ordered_vip_name, 6);
    sViewsWithIds.put(R.id.ordered_vip_expired, 7);
    sViewsWithIds.put(R.id.bg_payment_vip_name, 8);
    sViewsWithIds.put(R.id.top_line, 9);
    sViewsWithIds.put(R.id.vip_name, 10);
    sViewsWithIds.put(R.id.vip_des, 11);
    sViewsWithIds.put(R.id.rv_sku, 12);
    sViewsWithIds.put(R.id.btn_order_info, 13);
    sViewsWithIds.put(R.id.btn_membership_privileges, 14);
    sViewsWithIds.put(R.id.btn_membership_agreement, 15);
    sViewsWithIds.put(R.id.copyright_owner, 16);
    sViewsWithIds.put(R.id.icp_number, 17);
    sViewsWithIds.put(R.id.bg_qr, 18);
    sViewsWithIds.put(R.id.qr, 19);
    sViewsWithIds.put(R.id.pb_qrcode_loading, 20);
    sViewsWithIds.put(R.id.iv_login_hint, 21);
    sViewsWithIds.put(R.id.payee, 22);
    sViewsWithIds.put(R.id.pay_hint_scan, 23);
    sViewsWithIds.put(R.id.pay_price, 24);
    sViewsWithIds.put(R.id.pay_hint_yuan, 25);
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll call replaces this with 1, and
   * executeBindings later clears it to 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityPaymentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 26 is the slot count: the root plus the 25 IDs above. Adding a view ID means adding its slot
    // and raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }

  private ActivityPaymentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The leading 0 means no observable fields are tracked. The casts must line up with the
    // superclass parameter list, not with slot numbers.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.view.View) bindings[8]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.Button) bindings[15]
        , (android.widget.Button) bindings[14]
        , (android.widget.Button) bindings[13]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[21]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[22]
        , (android.widget.ProgressBar) bindings[20]
        , (android.widget.ImageView) bindings[19]
        , (com.owen.tvrecyclerview.widget.TvRecyclerView) bindings[12]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        );
    // Clears the "layout/activity_payment_0" tag after the mapper's check, after which setRootTag
    // stores this binding on the root view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single dirty bit is all that is needed, because there are no variables to mark
        // separately.
        mDirtyFlags = 0x1L;
    }
    // hasPendingBindings returns true until the requested rebind runs executeBindings.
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
    // Reports any variableId as set while storing nothing, because this class keeps no variable
    // fields.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0, nothing is observed, so no change is ever reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No expressions exist to apply. Clearing the flags is the whole pass, and
        // hasPendingBindings stays false until invalidateAll runs again.
        mDirtyFlags = 0;
    }
  }
}
