/*
 * Binds a list of Nav entries into round focusable cells that show either a loaded focus icon or
 * the title text. A confirm key on a cell launches MainActivity aimed at that panel.
 * onCreateViewHolder inflates the cell, and NavViewHolder puts the same focus and key listener on
 * four child views, while onBindViewHolder fills them for each position. A focus change recolors
 * the name, swaps the circle background and runs enlargeItem or shrinkItem. The optional navMap,
 * given only through the three-argument constructor, turns the launched position into a panel
 * index.
 */
package tv.newtv.cboxtv;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Nav;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

public class PopuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Nav> navs;
    private String remoteValue;
    /**
     * Panel index to Nav, used by onKey to replace the adapter position; when it is null the
     * position is sent unchanged.
     */
    private Map<Integer, Nav> navMap;

    public PopuAdapter(Context context, List<Nav> navs) {
        this.context = context;
        this.navs = navs;
    }

    public PopuAdapter(Context context, List<Nav> navs, Map<Integer, Nav> navMap) {
        this.context = context;
        this.navs = navs;
        this.navMap = navMap;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, which matches the null guard in onBindViewHolder.
        return navs != null ? navs.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (navs != null) {
            NavViewHolder navViewHolder = (NavViewHolder) holder;
            navViewHolder.nameView.setText(navs.get(position).getTitle());
            // The circle is reset to its unfocused look because a recycled view may still carry
            // circle_foucs from enlargeItem.
            navViewHolder.frameLayout.setBackgroundResource(R.drawable.circle_no);
            // A non-empty focus icon replaces the text title. Otherwise the image is set to null
            // and the loader is cleared for that view, so a reused cell does not keep the previous
            // row's icon, and the title text is shown.
            if (!TextUtils.isEmpty(navs.get(position).getFocusIcon())) {
                navViewHolder.titleView.setVisibility(View.GONE);
                ImageLoader.loadImage(new IImageLoader
                        .Builder<Drawable>(
                        navViewHolder.imageView,
                        navViewHolder.imageView.getContext(),
                        navs.get(position).getFocusIcon()
                ));

            } else {
                navViewHolder.imageView.setImageDrawable(null);
                navViewHolder.titleView.setVisibility(View.VISIBLE);
                ImageLoader.clear(navViewHolder.imageView.getContext(), navViewHolder.imageView);
                navViewHolder.titleView.setText(navs.get(position).getTitle());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popu_nav, parent, false);
        NavViewHolder holder = new NavViewHolder(view);
        // Each created cell starts a separate thread that reads the editor value into remoteValue.
        // The holder is returned without waiting for that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteValue = StorageManager.getEditor().readValue();
            }
        }).start();
        return holder;
    }

    /**
     * Focus and key listeners sit on the child views, not on itemView, so whichever of the four
     * children takes focus drives the highlight and the launch.
     */
    class NavViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener {
        private final ImageView imageView;
        private final TextView nameView;
        private final TextView titleView;
        private final LinearLayout paramsLayout;
        private final FrameLayout frameLayout;

        public NavViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            nameView = itemView.findViewById(R.id.nav_name);
            imageView = itemView.findViewById(R.id.nav_img);
            titleView = itemView.findViewById(R.id.id_defou_title);
            paramsLayout = itemView.findViewById(R.id.nav_params);
            frameLayout = itemView.findViewById(R.id.nav_frame);

            paramsLayout.setOnFocusChangeListener(this);
            paramsLayout.setOnKeyListener(this);
            nameView.setOnFocusChangeListener(this);
            nameView.setOnKeyListener(this);
            frameLayout.setOnFocusChangeListener(this);
            frameLayout.setOnKeyListener(this);
            imageView.setOnKeyListener(this);
            imageView.setOnFocusChangeListener(this);

        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view != null) {
                // setSelected lets selector drawables on the focused child follow focus. The name
                // switches between opaque white and half-transparent white.
                view.setSelected(hasFocus);
                if (hasFocus) {
                    nameView.setTextColor(Color.parseColor("#FFFFFF"));
                    enlargeItem(view, getAdapterPosition());
                } else {
                    nameView.setTextColor(Color.parseColor("#80FFFFFF"));
                    // The focused circle is applied inside enlargeItem, so only the unfocused
                    // reset is needed here.
                    frameLayout.setBackgroundResource(R.drawable.circle_no);
                    shrinkItem(view);
                }
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Every key release except BACK is consumed, so only a BACK release passes on. The
            // launch happens on the non-release event of ENTER or DPAD_CENTER.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return false;
                    default:
                        break;
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                Nav nav = navs.get(getAdapterPosition());
                int pos = getAdapterPosition();
                if (nav != null && !TextUtils.isEmpty(nav.getTitle())) {
                    String navId = nav.getId();
                    if (navMap != null) {
                        // The adapter position is replaced by the navMap key whose Nav has the
                        // same id, and if several keys match, the last one iterated wins. For
                        // example, row 2 with id "a" and navMap {5 → id "a"} sends params "5&".
                        for (Integer i : navMap.keySet()) {
                            if (navId.equals(navMap.get(i).getId())) {
                                pos = i;
                            }
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("action", "panel");
                    intent.putExtra("params", pos + "&");
                    intent.putExtra("action_from", false);
                    intent.setClass(context, MainActivity.class);
                    context.startActivity(intent);
                    //所有页面在启动主页面时finish掉，app退到后台则不关闭
                    if (!ActivityStacks.get().isBackGround() && MainActivity.class == MainActivity.class) {
                        ActivityStacks.get().finishAllActivity();
                    }
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Looks up nav_frame inside the focused view and gives it the focused circle. It then scales
     * the view from 1.0 to 1.1 on both axes over 300 ms.
     */
    private void enlargeItem(View view, int pos) {
        FrameLayout frameLayout = view.findViewById(R.id.nav_frame);
        frameLayout.setBackgroundResource(R.drawable.circle_foucs);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
        animatorSet.play(animatorY).with(animatorX);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Reverses enlargeItem by scaling from 1.1 back to 1.0 on both axes over 300 ms. The animation
     * always starts from 1.1, whatever the current scale is.
     */
    private void shrinkItem(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
        animatorSet.play(animatorY).with(animatorX);
        animatorSet.setDuration(300);
        animatorSet.start();
    }
}
