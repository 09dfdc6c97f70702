/*
 * Passes destroy and onViewReset one level down, to children that implement Destroyable or
 * ViewResetListener. Deeper descendants are reached only if those children forward the calls in
 * turn. The drawing order is reworked around the focused child.
 */
package tv.newtv.cboxtv.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.plugin.details.ViewResetListener;

import tv.newtv.cboxtv.cms.mainPage.Destroyable;

/**
 * Description:用于绘制焦点控件到最前端
 */
public class SwapLinearLayout extends LinearLayout implements Destroyable, ViewResetListener {

	public SwapLinearLayout(@NonNull Context context) {
		this(context, null);
	}

	public SwapLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwapLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// With clipping off, a focused or scaled child can draw past this layout's bounds and
		// padding.
		setClipChildren(false);
		setClipToPadding(false);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	public void destroy() {
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if(view instanceof Destroyable) {
				((Destroyable) view).destroy();
			}
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int drawingPosition) {
		View focusedChild = getFocusedChild();
		// With no focused child, the default order is used.
		if (focusedChild == null) {
			return super.getChildDrawingOrder(childCount, drawingPosition);
		}
		int focusPosition = indexOfChild(focusedChild);
		// Swaps the focused child into the last drawing slot. Example: with 4 children and focus
		// at 1, the order is 0,3,2,1. If focus is already last, nothing changes.
		if (focusPosition < childCount - 1) {
			if (drawingPosition == childCount - 1) {
				return focusPosition;
			}
			if (focusPosition == drawingPosition) {
				return childCount - 1;
			}
		}
		return drawingPosition;
	}

	@Override
	public void onViewReset() {
		for(int i = 0; i< getChildCount(); i++){
			if(getChildAt(i) instanceof ViewResetListener){
				((ViewResetListener) getChildAt(i)).onViewReset();
			}
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		// Redraws so the swapped drawing order follows focus as it moves between children.
		this.invalidate();
	}

	@Override
	protected boolean isChildrenDrawingOrderEnabled() {
		// Returns true regardless of the flag set in the constructor, so the custom order always
		// applies.
		return true;
	}
}
