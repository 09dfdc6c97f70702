/*
 * Resolves layout resource IDs to binding objects for this module's eight data-bound layouts.
 * getDataBinder turns a layout ID into a local code through layoutCodes, checks the root view's
 * tag against the expected "layout/<name>_0" string and builds the matching BindingImpl.
 * getLayoutId runs the reverse lookup, from tag to layout ID, through InnerLayoutIdLookup. Both
 * tables must list the same layouts and tag strings, or a view inflated from one layout cannot be
 * bound. Variable ids resolve to names through InnerBrLookup, and collectDependencies returns the
 * base adapters mapper as this mapper's one dependency.
 */
package com.ximalaya.tv.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.databinding.ActivityAlbumPlayerBindingImpl;
import com.ximalaya.tv.sdk.databinding.ActivityPaymentBindingImpl;
import com.ximalaya.tv.sdk.databinding.ActivitySleepHomeBindingImpl;
import com.ximalaya.tv.sdk.databinding.ActivitySleepPlayerBindingImpl;
import com.ximalaya.tv.sdk.databinding.ActivityTemplateBindingImpl;
import com.ximalaya.tv.sdk.databinding.ActivityVipAgreementBindingImpl;
import com.ximalaya.tv.sdk.databinding.DialogCommonBindingImpl;
import com.ximalaya.tv.sdk.databinding.ItemTrackBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 stands for
   * a layout this mapper does not know. Each code must be unique and must match a case in
   * getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYALBUMPLAYER = 1;

  private static final int LAYOUT_ACTIVITYPAYMENT = 2;

  private static final int LAYOUT_ACTIVITYSLEEPHOME = 3;

  private static final int LAYOUT_ACTIVITYSLEEPPLAYER = 4;

  private static final int LAYOUT_ACTIVITYTEMPLATE = 5;

  private static final int LAYOUT_ACTIVITYVIPAGREEMENT = 6;

  private static final int LAYOUT_DIALOGCOMMON = 7;

  private static final int LAYOUT_ITEMTRACK = 8;

  /**
   * Keyed by R.layout ID. It is filled once when the class is initialised and is only read after
   * that.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(8);

  static {
    layoutCodes.put(R.layout.activity_album_player, LAYOUT_ACTIVITYALBUMPLAYER);
    layoutCodes.put(R.layout.activity_payment, LAYOUT_ACTIVITYPAYMENT);
    layoutCodes.put(R.layout.activity_sleep_home, LAYOUT_ACTIVITYSLEEPHOME);
    layoutCodes.put(R.layout.activity_sleep_player, LAYOUT_ACTIVITYSLEEPPLAYER);
    layoutCodes.put(R.layout.activity_template, LAYOUT_ACTIVITYTEMPLATE);
    layoutCodes.put(R.layout.activity_vip_agreement, LAYOUT_ACTIVITYVIPAGREEMENT);
    layoutCodes.put(R.layout.dialog_common, LAYOUT_DIALOGCOMMON);
    layoutCodes.put(R.layout.item_track, LAYOUT_ITEMTRACK);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_track maps to 8, so the switch takes the LAYOUT_ITEMTRACK case. A
    // layout ID from another module maps to 0, skips the block and yields null.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A recognised layout ID with a tagless view throws rather than returning null, because
      // without the tag the view cannot be matched to this layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts one tag, "layout/<name>_0", and builds the matching Impl on the root
      // view. Any other tag, such as one belonging to a different layout, throws
      // IllegalArgumentException that names the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALBUMPLAYER: {
          if("layout/activity_album_player_0".equals(tag)) {
            return new ActivityAlbumPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_album_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENT: {
          if("layout/activity_payment_0".equals(tag)) {
            return new ActivityPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSLEEPHOME: {
          if("layout/activity_sleep_home_0".equals(tag)) {
            return new ActivitySleepHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sleep_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSLEEPPLAYER: {
          if("layout/activity_sleep_player_0".equals(tag)) {
            return new ActivitySleepPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sleep_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEMPLATE: {
          if("layout/activity_template_0".equals(tag)) {
            return new ActivityTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIPAGREEMENT: {
          if("layout/activity_vip_agreement_0".equals(tag)) {
            return new ActivityVipAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMON: {
          if("layout/dialog_common_0".equals(tag)) {
            return new DialogCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRACK: {
          if("layout/item_track_0".equals(tag)) {
            return new ItemTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_track is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Known layouts still require a tag on the first view, so a tagless first view throws even
    // though no binding is built.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No merged layouts: only the tag is checked
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both yield 0 instead of throwing. A known tag such as
    // "layout/dialog_common_0" yields R.layout.dialog_common.
    if (tag == null) {
      return 0;
    }
    // The nested holder class is initialised on first access, so its HashMap is built on the first
    // call here rather than when the mapper class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so id 0 resolves to "_all" and every
    // other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one entry, a new instance of the data binding library's base adapters
    // mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps variable ids to names. Its one entry, 0 to "_all", is the only id that
   * convertBrIdToString can resolve.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key is the tag that getDataBinder expects for
   * a layout, and each value is that layout's ID. Adding a layout means adding it here, to
   * layoutCodes and to the switch.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_album_player_0", R.layout.activity_album_player);
      sKeys.put("layout/activity_payment_0", R.layout.activity_payment);
      sKeys.put("layout/activity_sleep_home_0", R.layout.activity_sleep_home);
      sKeys.put("layout/activity_sleep_player_0", R.layout.activity_sleep_player);
      sKeys.put("layout/activity_template_0", R.layout.activity_template);
      sKeys.put("layout/activity_vip_agreement_0", R.layout.activity_vip_agreement);
      sKeys.put("layout/dialog_common_0", R.layout.dialog_common);
      sKeys.put("layout/item_track_0", R.layout.item_track);
    }
  }
}
