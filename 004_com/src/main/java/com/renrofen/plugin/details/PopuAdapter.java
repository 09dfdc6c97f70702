/*
 * Adapter that shows a list of navigation entries, each as a circle with either a loaded focus
 * icon or its title as text, and opens the chosen panel when the center or enter key is pressed.
 * Creating a holder starts a background read of the stored user token into a shared volatile
 * field. Key handling reads that field to decide between a login screen, loaded by class name, and
 * the main activity. The target index in the launch intent can be remapped through an optional map
 * from index to entry. Focus changes drive the text color, the circle background and a scale
 * animation.
 */
package com.renrofen.plugin.details;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Nav;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

public class PopuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Nav> navList;
    /**
     * Optional map from panel index to entry, used to turn the tapped entry's id into a different
     * index; null when the two-argument constructor is used.
     */
    private Map<Integer, Nav> navIndexMap;
    /**
     * Written by a background thread and read on the UI thread in onKey, so it is volatile; it
     * stays null until the first read finishes, which counts as no token.
     */
    private volatile String userToken;

    public PopuAdapter(Context context, List<Nav> navList) {
        this.context = context;
        this.navList = navList;
    }
    PopuAdapter(Context context, List<Nav> navList, Map<Integer, Nav> navIndexMap) {
        this.context = context;
        this.navList = navList;
        this.navIndexMap = navIndexMap;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_popu_nav, viewGroup, false);
        final RecyclerView.ViewHolder viewHolder = new NavViewHolder(layout);
        // Each new holder starts its own thread that refreshes the token, keeping storage access
        // off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                userToken = StorageManager.getEditor().getUserToken();
            }
        }).start();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (navList != null) {
            final NavViewHolder holder = (NavViewHolder) viewHolder;
            holder.titleView.setText(navList.get(position).getTitle());
            // Resets the circle to its unfocused background, since a recycled view may still carry
            // the focused one.
            holder.frameLayout.setBackgroundResource(R.drawable.circle_no);
            if (!TextUtils.isEmpty(navList.get(position).getFocusIcon())) {
                holder.defaultTitleView.setVisibility(View.GONE);
                final String iconUrl = navList.get(position).getFocusIcon();
                // Clears the old image and tags the view with the URL so a late load for an
                // earlier row can be recognised.
                holder.iconView.setImageDrawable(null);
                holder.iconView.setTag(iconUrl);
                ImageLoader.loadImage(new IImageLoader.Builder(null, context, navList.get(position).getFocusIcon()).setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Only applies the drawable if the view still holds this URL; if it was
                        // rebound meanwhile, the result is dropped.
                        if (iconUrl.equals(holder.iconView.getTag())) {
                            holder.iconView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {

                    }
                }));
            } else {
                holder.defaultTitleView.setVisibility(View.VISIBLE);
                // Clearing the tag makes any pending icon load for this view fail its URL check.
                holder.iconView.setTag(null);
                holder.iconView.setImageDrawable(null);
                holder.defaultTitleView.setText(navList.get(position).getTitle());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (navList != null) {
            return navList.size();
        }
        return 0;
    }

    /**
     * A single holder listens for focus and key events on four child views, so any of them can
     * take focus and trigger the same handling.
     */
    class NavViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener {
        private final TextView titleView;
        private final ImageView iconView;
        private final LinearLayout paramsLayout;
        private final TextView defaultTitleView;
        private final FrameLayout frameLayout;

        public NavViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            titleView = itemView.findViewById(R.id.nav_name);
            iconView = itemView.findViewById(R.id.nav_img);
            defaultTitleView = itemView.findViewById(R.id.id_defou_title);
            paramsLayout = itemView.findViewById(R.id.nav_params);
            frameLayout = itemView.findViewById(R.id.nav_frame);
            paramsLayout.setOnFocusChangeListener(this);
            paramsLayout.setOnKeyListener(this);
            titleView.setOnFocusChangeListener(this);
            titleView.setOnKeyListener(this);
            frameLayout.setOnFocusChangeListener(this);
            frameLayout.setOnKeyListener(this);
            iconView.setOnKeyListener(this);
            iconView.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == null) {
                return;
            }
            // Marks only the view whose focus changed as selected, which lets selector drawables
            // react.
            v.setSelected(hasFocus);
            if (hasFocus) {
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                playFocusScaleUp(v, getAdapterPosition());
            } else {
                titleView.setTextColor(Color.parseColor("#80FFFFFF"));
                // The focused background is set inside playFocusScaleUp and removed here.
                frameLayout.setBackgroundResource(R.drawable.circle_no);
                playFocusScaleDown(v);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // On key release every key but BACK is consumed, so only BACK reaches other handlers
            // on ACTION_UP.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return true;
            }
            // Runs on non-UP events, in practice key down; other keys return false so focus can
            // still move.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                Nav mNav = navList.get(getAdapterPosition());
                int mCurrentIndex = getAdapterPosition();
                if (mNav != null && !TextUtils.isEmpty(mNav.getTitle())) {
                    String checkId = mNav.getId();
                    // Without a navIndexMap (two-argument constructor) the adapter position stays.
                    if (navIndexMap != null) {
                        // If several keys map to entries with the same id, the last one visited
                        // wins, and that depends on the map's iteration order. Example: position
                        // 2, map {0:a, 5:b}, pressed entry id b, so the index becomes 5 and params
                        // is "5&".
                        Set<Integer> intSet = navIndexMap.keySet();
                        for (Integer item : intSet) {
                            if (checkId.equals(navIndexMap.get(item).getId())) {
                                mCurrentIndex = item;
                            }
                        }
                    }
                    // With no token yet, including before the background read finishes, the entry
                    // with this fixed title sends the user to a login screen instead of the panel.
                    if (TextUtils.isEmpty(userToken) && mNav.getTitle().equals("我的")) {
                        try {
                            // The class is looked up by name at runtime; if it cannot be found or
                            // started, the exception is only printed and nothing opens.
                            Class clas = Class.forName("com.renrofen.user.v2.LoginActivity");
                            Intent intent = new Intent(context, clas);
                            intent.putExtra("action", "panel");
                            // The index is sent as text followed by "&", for example "3&".
                            intent.putExtra("params", mCurrentIndex + "&");
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("action", "panel");
                        intent.putExtra("params", mCurrentIndex + "&");
                        intent.putExtra("action_from", false);
                        context.startActivity(intent);
                        // Finishes every tracked activity after starting the main activity, so the
                        // newly launched one is meant to be the only screen left.
                        ActivityStacks.get().finishAllActivity();

                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * 获取焦点放大动画
     *
     * @param view
     */
    private void playFocusScaleUp(View view, int position) {
        // Looks for the frame inside the focused view; if the focused view is the frame itself,
        // findViewById returns that view.
        FrameLayout frameLayout = view.findViewById(R.id.nav_frame);
        frameLayout.setBackgroundResource(R.drawable.circle_foucs);

        AnimatorSet animatorSet = new AnimatorSet();
        float start = 1.0f;
        float end = 1.1f;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        animatorSet.play(scaleX).with(scaleY);
        // Both axes scale together from 1.0 to 1.1 over 300 ms.
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 失去焦点缩小动画
     *
     * @param view
     */
    private void playFocusScaleDown(View view) {

        AnimatorSet animatorSet = new AnimatorSet();
        // Starts from 1.1 rather than the current scale, so losing focus in the middle of the
        // scale-up makes the view jump to 1.1 before it shrinks.
        float start = 1.1f;
        float end = 1.0f;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

}
