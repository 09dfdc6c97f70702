/*
 * Shows a list of items of any type, reading each title by reflection from the field marked
 * @Title, with a corner badge, a play icon and one of three looks per row. The selected item is
 * held as an object and matched by identity, so a row's selected look comes from mSelectedItem
 * rather than from an index. Each bind attaches a focus listener that repaints the row through
 * updateFocusUi, and a click listener that sets mSelectedItem and notifies the click listener.
 * While setLocked(true) is in force, setItems parks the new list; only flushPendingItems applies
 * it, and unlocking alone does not.
 */
package com.renrofen.plugin.details.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.annotation.Title;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.CornerImageHelper;
import com.renrofen.view.RippleView;

import java.lang.reflect.Field;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class CsRightAdapter<T> extends FocusBaseAdapter<CsRightAdapter.Holder> {

    private static final String TAG = "CsRightAdapter";
    private Context mContext;
    private List<T> mItems;
    /**
     * Found on the first bind from that item's class and then used for every item and for
     * getSelectedTitle, so all items are expected to share one class.
     */
    private Field mTitleField;
    private OnRightItemClickListener mItemClickListener;
    /**
     * Compared by reference, so an equal but different instance does not count as selected.
     */
    private T mSelectedItem;

    private List<T> mPendingItems;
    private boolean mLocked = false;
    /**
     * Passed to the badge helper for some content; while it is 0, content that matches
     * isVipContent gets the vip_x badge.
     */
    private int mVipState = 0;

    public CsRightAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
        setHasStableIds(true);
    }

    public void setSelectedItem(T selectedItem) {
        mSelectedItem = selectedItem;
    }

    /**
     * Stores the value only; badges change on the next bind.
     */
    public void setVipState(int vipState) {
        mVipState = vipState;
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so items with equal hash codes share an id.
        return mItems.get(position).hashCode();
    }

    /**
     * Index of the item identical to mSelectedItem. It returns 0 when nothing matches or the list
     * is empty, which cannot be told apart from a match at row 0.
     */
    public int getSelectedIndex() {
        if (mItems != null && mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                if (isSelectedItem(mItems.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Gives an empty string when no item is selected or no title field has been found yet, because
     * readTitle catches the failure.
     */
    public String getSelectedTitle() {
        return readTitle(mSelectedItem, mTitleField);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int i) {
        // The live adapter position is used instead of the parameter; the range check skips
        // binding when it is NO_POSITION (-1) or past the end of the list.
        final int position = holder.getAdapterPosition();
        if (position >= 0 && position < mItems.size()) {
            T item = mItems.get(holder.getAdapterPosition());
            // The field is looked up once; if the class has no @Title field, the search repeats on
            // every bind.
            if (mTitleField == null) {
                findTitleField(item);
            }

            // Hidden first because holders are recycled; the branches below show it again.
            holder.cornerImage.setVisibility(View.GONE);
            if (item instanceof SubContent) {
                SubContent sub = (SubContent) item;
                if (!TextUtils.isEmpty(sub.getVipFlag())) {
                    holder.cornerImage.setVisibility(View.VISIBLE);
                    CornerImageHelper.updateCorner(holder.cornerImage, Integer.parseInt(sub.getVipFlag()), true, true);
                }
            } else if (item instanceof TencentSubContent) {
                TencentSubContent sub = (TencentSubContent) item;
                // Branch order matters: content that matches isVipContent while mVipState is 0
                // gets the fixed vip_x image before the cInjectId and drm branches are tried.
                if (isVipContent(sub.vipFlag, sub.drm) && mVipState == 0) {
                    holder.cornerImage.setVisibility(View.VISIBLE);
                    holder.cornerImage.setImageResource(R.drawable.vip_x);
                } else if ("1".equals(sub.cInjectId) && !TextUtils.isEmpty(sub.vipFlag) && !"0".equals(sub.vipFlag)) {
                    holder.cornerImage.setVisibility(View.VISIBLE);
                    CornerImageHelper.updateCorner(holder.cornerImage, mVipState, true, true);
                } else if (!TextUtils.isEmpty(sub.drm) && !"0".equals(sub.drm)) {
                    holder
                            .cornerImage.setVisibility(View.VISIBLE);
                    CornerImageHelper.updateCorner(holder.cornerImage, mVipState, false, true);
                }
            }
            String txt = readTitle(item, mTitleField);
            // Titles wider than titleText's max width move to line1Text; titleText becomes
            // INVISIBLE, so it keeps its layout space.
            float length = holder.titleText.getPaint().measureText(txt);
            TvLogHelper.error(TAG, "onBindViewHolder: " + length + "," + holder.titleText.getMaxWidth());
            if (length > holder.titleText.getMaxWidth()) {
                holder.line1Text.setText(txt);
                holder.line1Text.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.INVISIBLE);
            } else {
                holder.titleText.setText(txt);
                holder.line1Text.setVisibility(View.INVISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);
            }

            // The listener captures the bind-time position that passed the range check above.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TvLogHelper.error(TAG, position + "  onFocusChange: " + hasFocus);
                    updateFocusUi(holder, position, hasFocus);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (v != null) {
                        // A click moves focus to the row, then records the item as selected by
                        // reference before calling the listener.
                        v.requestFocus();
                    }
                    mSelectedItem = mItems.get(position);


                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, mItems.get(position));
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Paints the current state so a recycled holder does not keep the previous row's look.
            updateFocusUi(holder, position, holder.itemView.hasFocus());
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_cs_right, parent, false));
    }

    /**
     * Four cases, checked in order: selected and focused, selected only, focused only, neither.
     * The ripple is hidden first and shown only for a focused row that is not selected; selected
     * rows get the play icon and a focused unselected row gets the default icon.
     */
    private void updateFocusUi(final Holder holder, int position, boolean hasFocus) {
        if (mItems != null && mItems.size() > position) {
            holder.rippleView.setVisibility(View.INVISIBLE);
            if (isSelectedItem(mItems.get(position)) && hasFocus) {
                holder.iconImage.setImageResource(R.drawable.cell_focus_play_v2);
                holder.iconImage.setVisibility(View.VISIBLE);
                applyItemStyle(holder, 2);
            } else if (isSelectedItem(mItems.get(position))) {
                holder.iconImage.setImageResource(R.drawable.cell_focus_play_v2);
                holder.iconImage.setVisibility(View.VISIBLE);
                applyItemStyle(holder, 1);
            } else if (hasFocus) {
                holder.iconImage.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.rippleView.setVisibility(View.VISIBLE);
                applyItemStyle(holder, 2);
            } else {
                holder.iconImage.setVisibility(View.GONE);
                applyItemStyle(holder, 0);
            }
        } else {
            // Out-of-range positions are only logged, and the row keeps its previous look.
            TvLogHelper.error(TAG, "changeUI: " + position + ",mDatas size:" + (mItems == null ? null : mItems.size()));
        }
    }


    /**
     * getDeclaredFields covers only the runtime class, not its superclasses; setAccessible lets
     * private fields be read. The first annotated field wins.
     */
    private void findTitleField(T target) {
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {

            Title Title = field.getAnnotation(Title.class);
            if (Title != null) {
                field.setAccessible(true);
                mTitleField = field;
            }
            if (mTitleField != null) {
                break;
            }
        }
    }

    /**
     * Any failure, such as a null field, a null target for an instance field or a non-String
     * value, is printed and turns into an empty string; a field holding null returns null.
     */
    private String readTitle(T target, Field field) {
        try {
            return (String) field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does not check mLocked; the caller invokes it when it wants the parked list shown.
     * Exceptions are printed and swallowed.
     */
    public void flushPendingItems() {
        try {
            if (mPendingItems != null) {
                TvLogHelper.error(TAG, "scrollEnd");
                mItems = mPendingItems;
                mPendingItems = null;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While locked, only the last list passed is kept.
     */
    public void setItems(List<T> items) {
        if (!mLocked) {
            mItems = items;
            notifyDataSetChanged();
        } else {
            mPendingItems = items;
        }
    }

    /**
     * Only the flag changes; unlocking does not apply a parked list.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public void setOnItemClickListener(OnRightItemClickListener listener) {
        mItemClickListener = listener;
    }

    private boolean isSelectedItem(T item) {
        // The null check means that, with nothing selected, no row matches.
        return mSelectedItem != null && mSelectedItem == item;
    }

    public interface OnRightItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * The same three looks as in the left list: 0 normal, 1 selected, 2 focused; any other value
     * changes nothing.
     */
    private void applyItemStyle(Holder holder, int type) {
        int mLostFocusTextColor = Color.parseColor("#80E5E5E5");
        int mSelectedTextColor = Color.parseColor("#E5E5E5E5");
        int mFocusTextColor = Color.parseColor("#1A1A1A");
        switch (type) {
            case 0:
                holder.titleText.setTextColor(mLostFocusTextColor);
                holder.line1Text.setTextColor(mLostFocusTextColor);
                holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case 1:
                holder.titleText.setTextColor(mSelectedTextColor);
                holder.line1Text.setTextColor(mSelectedTextColor);
                holder.itemView.setBackgroundResource(R.drawable.details_item_half_selector_background);
                break;
            case 2:
                holder.titleText.setTextColor(mFocusTextColor);
                holder.line1Text.setTextColor(mFocusTextColor);
                holder.itemView.setBackgroundResource(R.drawable.details_item_focus_background);
                break;
        }
    }

    private boolean isVipContent(String vipFlag, String drm) {
        // Uses String.contains on short digit strings: a vipFlag of "1", "3", "4", "13", "34" or
        // "134" matches, as does a drm of "1", "2" or "12", while a vipFlag of "2" does not. The
        // empty checks matter because every string contains the empty string, and the single |
        // evaluates both sides.
        return (!TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag)) | (!TextUtils.isEmpty(drm) && "12".contains(drm));
    }

    /**
     * Static, so it holds no reference to the adapter; its view ids come from item_cs_right.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconImage;
        public RippleView rippleView;
        public ImageView cornerImage;
        public TextView line1Text;

        public Holder(View itemView) {
            super(itemView);


            titleText = itemView.findViewById(R.id.topic_center_item);
            iconImage = (ImageView) itemView.findViewById(R.id.player_icon);
            rippleView = (RippleView) itemView.findViewById(R.id.float_ripple);
            cornerImage = (ImageView) itemView.findViewById(R.id.corner);
            line1Text = (TextView) itemView.findViewById(R.id.line1);
        }
    }
}
