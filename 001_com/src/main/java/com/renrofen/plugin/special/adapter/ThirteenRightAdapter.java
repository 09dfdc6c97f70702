/*
 * Drives a right-hand list of items of any type T. Each row's text is read by reflection from the
 * field marked @Title, and a corner badge is chosen for SubContent or TencentSubContent items. The
 * row whose item is the current play item, matched by reference and set by setPlayContent or by a
 * click, gets the xuanhong background and a player icon. Lists passed to setDatas while
 * setIsScrolling(true) is in effect are parked in mTempDatas and applied by scrollEnd.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.annotation.Title;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.util.CornerUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ThirteenRightAdapter<T> extends FocusBaseAdapter<ThirteenRightAdapter.Holder> {
    private static final String TAG = "ThirteenRightAdapter";
    private Context context;
    private List<T> mDatas;
    private boolean isScrolling = false;
    /**
     * Adapter-wide flag read by the TencentSubContent branch: the vip_x badge can appear only when
     * it is 0, and it is also the value passed to CornerUtils.
     */
    private int vipFlag = 0;
    /**
     * Holds only the latest list handed to setDatas during scrolling; a later list overwrites an
     * earlier pending one.
     */
    private List<T> mTempDatas;
    private OnClickListener listener;
    private T playContent;
    private Field titleField;

    public ThirteenRightAdapter(Context context, List<T> datas) {
        this.context = context;
        mDatas = datas;

        setHasStableIds(true);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_center_special, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int pos) {
        // The holder's adapter position is used instead of pos, and a NO_POSITION (-1) or
        // out-of-range value skips the bind.
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        final T data = mDatas.get(holder.getAdapterPosition());

        if (titleField == null) {
            findField(data);
        }
        // Hidden first so a recycled holder never keeps the previous row's badge; the branches
        // below decide whether it comes back.
        holder.corner.setVisibility(View.GONE);
        if (data instanceof SubContent) {
            SubContent subContent = (SubContent) data;
            if (!TextUtils.isEmpty(subContent.getVipFlag())) {
                // A non-empty vipFlag is parsed as an integer, so it must hold digits only.
                CornerUtils.setCorner(holder.corner, Integer.parseInt(subContent.getVipFlag()), true);
            }
        } else if (data instanceof TencentSubContent) {
            TencentSubContent info = (TencentSubContent) data;
            // Branch order matters: vip_x wins when the item is paid and the adapter vipFlag is 0,
            // so vipFlag "3" with drm "0" gives vip_x. Failing that, a cInjectId of "1" with a
            // non-zero vipFlag, and then a non-zero drm, pass the adapter-wide vipFlag to
            // CornerUtils with true or false as the last argument.
            if (isPay(info.vipFlag, info.drm) && this.vipFlag == 0) {
                holder.corner.setVisibility(View.VISIBLE);
                holder.corner.setImageResource(R.drawable.vip_x);
            } else if ("1".equals(info.cInjectId) && !TextUtils.isEmpty(info.vipFlag)
                    && !"0".equals(info.vipFlag)) {
                CornerUtils.setCorner(holder.corner, this.vipFlag, true);
            } else if (!TextUtils.isEmpty(info.drm) && !"0".equals(info.drm)) {
                CornerUtils.setCorner(holder.corner, this.vipFlag, false);
            }
        }
        holder.topicItem.setText(getFiledString(data, titleField));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, position + "  onFocusChange: " + hasFocus);
                if (hasFocus) {
                    focusPosition = position;
                    holder.topicItem.setSelected(true);
                    holder.topicItem.setBackgroundResource(R.drawable.special_list_focus);
                } else {
                    // On focus loss the row reverts to the play highlight or to transparent, using
                    // the position captured at bind.
                    holder.topicItem.setSelected(false);
                    if (mDatas != null && mDatas.size() > position) {
                        if (isCurrentPlay(mDatas.get(position))) {
                            holder.topicItem.setBackgroundResource(R.drawable.xuanhong);
                            holder.mPlayerIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
                            holder.mPlayerIcon.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked item becomes the play item before the listener runs, so the listener
                // can already read it through getPlayTitle or getPlayPositon.
                playContent = mDatas.get(position);
                if (listener != null) {
                    listener.onClick(position, mDatas.get(position));
                }
            }
        });

        if (mDatas != null && mDatas.size() > position) {
            if (isCurrentPlay(mDatas.get(position))) {
                holder.topicItem.setBackgroundResource(R.drawable.xuanhong);
                holder.mPlayerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
                holder.mPlayerIcon.setVisibility(View.GONE);
            }
        }

        // A rebound holder that still has focus gets the focus look back over the play highlight
        // set just above.
        if (holder.itemView.hasFocus()) {
            holder.topicItem.setSelected(true);
            holder.topicItem.setBackgroundResource(R.drawable.special_list_focus);
        }
    }

    /**
     * Each flag counts when it is non-empty and a substring of the given digits: vipFlag "1", "3",
     * "4", "13" or "34", or drm "1", "2" or "12", makes the result true, while vipFlag "0" or "2"
     * does not.
     */
    private boolean isPay(String vipFlag, String drmFlag) {
        boolean isVIp = false;
        if (!TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag)) {
            isVIp = true;
        }
        isVIp |= !TextUtils.isEmpty(drmFlag) && "12".contains(drmFlag);
        return isVIp;
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).hashCode();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView topicItem;
        public ImageView mPlayerIcon;
        public ImageView corner;

        public Holder(View itemView) {
            super(itemView);
            topicItem = (TextView) itemView.findViewById(R.id.topic_center_item);
            mPlayerIcon = (ImageView) itemView.findViewById(R.id.topic_center_item_player);
            corner = (ImageView) itemView.findViewById(R.id.corner);
        }
    }

    public void setDatas(List<T> mDatas) {
        // While scrolling, the new list is only parked, so the visible rows keep the old list
        // until scrollEnd.
        if (!isScrolling) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        } else {
            mTempDatas = mDatas;
        }
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Does nothing if no list was parked. It does not clear isScrolling, which needs
     * setIsScrolling(false).
     */
    public void scrollEnd() {
        try {
            if (mTempDatas != null) {
                Log.e(TAG, "scrollEnd");
                mDatas = mTempDatas;
                mTempDatas = null;
                notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setIsScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
    }

    public void setPlayContent(T content) {
        this.playContent = content;
    }

    private boolean isCurrentPlay(T content) {
        return null != playContent && playContent == content;
    }

    /**
     * Returns 0 both when the first row is the play item and when no row matches.
     */
    public int getPlayPositon() {
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (isCurrentPlay(mDatas.get(i)))
                    return i;
            }
        }
        return 0;
    }

    /**
     * Returns "" before any row has been bound or while no play item is set, because the
     * reflective read then fails and the failure is caught.
     */
    public String getPlayTitle() {
        return getFiledString(playContent, titleField);
    }


    /**
     * Any failure, such as a null field, a null item or a field whose value is not a String, is
     * caught and yields "".
     */
    private String getFiledString(T t, Field field) {
        String result = "";
        try {
            result = (String) field.get(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void findField(T t) {
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field f : fields) {
            Title temp = f.getAnnotation(Title.class);
            if (temp != null) {
                f.setAccessible(true);
                titleField = f;
            }

            if (titleField != null)
                break;

        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position, Object t);
    }
}
