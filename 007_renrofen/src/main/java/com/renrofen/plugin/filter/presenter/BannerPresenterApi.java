/*
 * Banner loading contract: start a request for a category id, or cancel it.
 */
package com.renrofen.plugin.filter.presenter;

public interface BannerPresenterApi {
  void loadBanners(String typeId);
  void cancel();
}
