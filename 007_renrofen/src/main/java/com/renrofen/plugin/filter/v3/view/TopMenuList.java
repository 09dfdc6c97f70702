/*
 * A top-level category menu. Its constructor asks the CMS service for the category tree. When the
 * result arrives, it picks the initially selected category and, after a delay, shows the
 * categories in a list. The chosen node is reported to the MenuItemClickListener once on arrival
 * and again each time the user clicks a different category. The fetch completes asynchronously, so
 * setFocusId and setMenuListener only affect the initial selection if they are called before the
 * result arrives. The menu implements FilterCallback, so its container can hide or show the hint
 * arrow.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.libs.Libs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.filter.FilterPlugin;
import com.renrofen.plugin.filter.MenuItemClickListener;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.bean.CategoryTree;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.v3.FilterCallback;
import com.renrofen.plugin.filter.v3.adapter.LeftTreeAdapter;

import java.util.List;

public class TopMenuList extends FrameLayout implements FilterCallback {
    public NewTvRecycleView categoryRecyclerView;
    private ImageView hintArrow;
    private String focusId;
    int selectedIndex = 0;
    MenuItemClickListener<TreeNode> menuListener;
    String selectedCategoryId;
    public TopMenuList(Context context) {
        this(context, null);
    }

    public TopMenuList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMenuList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.filter_left, this, true);
        categoryRecyclerView = (NewTvRecycleView) findViewById(R.id.filter_left_recyclerView);
        hintArrow = findViewById(R.id.hint_arrow);
        categoryRecyclerView.setDirection(1, 0, 0);//左右
        categoryRecyclerView.setAlign(2);//方向
        CmsRemote3 cmsService = FilterPlugin.getAppInfo().getCmsService();
        // Without a CMS service, no request is made and the list stays empty.
        if (cmsService != null) {
            try {
                cmsService.fetchByKeyPair(FilterPlugin.getAppInfo().getCategoryTreeId(), Libs.get().getAppKey(), Libs.get().getChannelId(), new CmsCallback.CmsCallbackStub2() {
                    @Override
                    public void notifyEvent(String s, long l) {
                        Log.d("TopMenuList", "onCmsResult: " + s);
                        CategoryTree mCategoryTree = GsonUtil.fromjson(s, CategoryTree.class);
                        // A result with no parsed tree or no data leaves the menu untouched.
                        if (mCategoryTree == null || mCategoryTree.getData() == null || mCategoryTree.getData().isEmpty()) {
                            return;
                        }
                        List<TreeNode> treeNode = mCategoryTree.getData();
                        selectedIndex = 0;
                        // The last matching id wins, and index 0 is used when nothing matches.
                        // TextUtils.equals treats two nulls as equal, so a null focusId matches a
                        // node whose id is also null.
                        for (int i = 0; i < treeNode.size(); i++) {
                            TreeNode treeNode1 = treeNode.get(i);
                            if (TextUtils.equals(treeNode1.getId(), focusId)) {
                                selectedIndex = i;
                            }
                        }
                        TreeNode treeNode1 = treeNode.get(selectedIndex);
                        selectedCategoryId = treeNode1.getId();
                        // The listener hears about the initial selection before the list itself is
                        // shown.
                        if (menuListener != null) {
                            menuListener.onItemClick(treeNode1, selectedIndex);
                        }
                        // View.postDelayed builds the adapter on the view's message queue 600 ms
                        // later.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LeftTreeAdapter adapter = new LeftTreeAdapter(categoryRecyclerView, new AdapterListen<TreeNode>() {
                                    @Override
                                    public void onItemClick(TreeNode treeNode, int position) {
                                        // Clicks on the category that is already selected are
                                        // ignored, so the listener hears only about changes.
                                        if (!TextUtils.equals(treeNode.getId(), selectedCategoryId)) {
                                            selectedCategoryId = treeNode.getId();
                                            if (menuListener != null) {
                                                menuListener.onItemClick(treeNode, position);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFocusChange(View v, int position, boolean hasFocus, boolean isSelected, TreeNode node, List<TreeNode> list) {

                                    }

                                }, treeNode);
                                // Unlike the right-hand list, this list does not take focus by
                                // itself.
                                adapter.setAutoRequestFocus(false);
                                categoryRecyclerView.setNewTvAdapter(adapter);
                                categoryRecyclerView.setSelectedIndex(selectedIndex);
                            }
                        }, 600);

                    }

                    @Override
                    public void onError(long id, String code, String message) {
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }


    public String getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public void setCategoryId(String categoryId) {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The shake helper receives every key event that passes through this menu.
        ShakeUtil2.getInstance().shakeOnKey(categoryRecyclerView, (ViewGroup) TopMenuList.this.getParent(), event);
        // Both the press and the release of D-pad left are consumed, so focus never moves left out
        // of this menu.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setMenuListener(MenuItemClickListener<TreeNode> itemClickListener) {
        this.menuListener = itemClickListener;
    }

    @Override
    public final void onFilterShown() {
        // The hint arrow is hidden while the menu is revealed and shown again when it slides back.
        hintArrow.setVisibility(INVISIBLE);
    }

    @Override
    public final void onFilterHidden() {
        hintArrow.setVisibility(VISIBLE);
    }
}
