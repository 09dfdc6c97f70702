/*
 * Shows a list of Program items in a RecyclerView, one poster per item, with a video icon that is
 * hidden for articles. onCreateViewHolder inflates the item layout, and the holder looks up its
 * two image views once. onBindViewHolder then loads the program's image through ImageLoader, using
 * the folder drawable while loading and on error, and sets the icon from the content type. The
 * list is held by reference, so changes to it appear only after the adapter is notified.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Program;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class EighteenAdapter extends RecyclerView.Adapter<EighteenAdapter.EighteenViewHolder> {

    private static final String TAG = "EighteenAdapter";

    private List<Program> programs;
    private Context context;
    public boolean enabled = false;

    public EighteenAdapter(List<Program> programs, Context context) {
        this.programs = programs;
        this.context = context;
    }

    private OnItemKeyListener keyListener;

    public void setOnItemKeyListener(OnItemKeyListener listener) {
        this.keyListener = listener;
    }

    public interface OnItemKeyListener {
        void onKey(View v, int pos, int keyCode, KeyEvent event);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows nothing instead of failing.
        return programs != null ? programs.size() : 0;
    }


    @Override
    public void onBindViewHolder(EighteenViewHolder holder, int i) {
        Program data = programs.get(i);
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.posterImage,
                holder.posterImage.getContext(),
                data.getImg())
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder));
        String l_contentType = data.getL_contentType();
        // Only the exact value ARTICLE hides the icon, and any other type shows it. INVISIBLE
        // rather than GONE keeps the icon's layout space.
        switch (l_contentType) {
            case "ARTICLE":
                holder.videoIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public EighteenViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 获取ViewHolder

        View v = LayoutInflater.from(context).inflate(R.layout.fragment_special_eighteen_item, null);
        EighteenViewHolder hold = new EighteenViewHolder(v);
        return hold;
    }

    @Override
    public void onViewRecycled(@NonNull EighteenViewHolder holder) {
        super.onViewRecycled(holder);
    }


    /**
     * Looks up the poster and icon views once per inflated item, so binding does not search the
     * view tree again.
     */
    class EighteenViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterImage;
        private ImageView videoIcon;

        EighteenViewHolder(View view) {
            super(view);

            posterImage = (ImageView) view.findViewById(R.id.special_eighteen_detailimg);
            videoIcon = (ImageView) view.findViewById(R.id.video);
        }
    }
}
