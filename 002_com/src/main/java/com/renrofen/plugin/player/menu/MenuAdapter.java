/*
 * Base RecyclerView adapter for menus that holds the context, the focused, header and footer
 * views, and a check for live-broadcast model names.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

public abstract class MenuAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
	protected View focusView = null;
	protected Context context;
	protected View headerView;
	protected View footerView;

	public MenuAdapter(Context context) {
		this.context = context;
	}

	public final View getFocusView() {
		return focusView;
	}

	public final View getHeaderView() {
		return headerView;
	}

	public final void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public final View getFooterView() {
		return footerView;
	}

	/**
	 * Returns true only for "LB" or "TX-LB"; null, empty or any other name, such as "TX-PS", gives
	 * false.
	 */
	public static boolean isLiveBroadcast(String modelName) {
		return !TextUtils.isEmpty(modelName) &&
				(TextUtils.equals(modelName, "LB") || TextUtils.equals(modelName, "TX-LB"));
	}
}
