/*
 * Contract for a view that can name and request its default focus view and accept a layout-manager
 * mode and id.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.view.View;

import androidx.annotation.Nullable;

public interface DefaultFocusable {

	int MODE_ZERO = 0;

	int MODE_ONE = 1;

	int MODE_TWO = 2;

	int MODE_THREE = 3;

	int MODE_ONE_ALT = 1;

	@Nullable
	View getDefaultFocusView();

	boolean requestDefaultFocus();

	void setLayoutManager(int mode, int id);
}
