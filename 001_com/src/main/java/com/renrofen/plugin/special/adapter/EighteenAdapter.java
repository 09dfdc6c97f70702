/*
 * Shows a list of Program items as image tiles in a RecyclerView; each tile loads the program
 * image and shows a video badge unless the content type is ARTICLE. The adapter keeps the list it
 * was given and reads it directly, so the caller owns any change to it and the matching notify
 * calls. Focus is requested once, on the first bind of position 0, and mFirstFocusRequested is
 * never reset for the life of the adapter.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.plugin.special.R;
import com.qihoo360.replugin.RePlugin;

import java.util.List;

public class EighteenAdapter extends RecyclerView.Adapter<EighteenAdapter.ImageHolder> {
    private static final String TAG = "EighteenAdapter";
    private Context mContext;
    private List<Program> mDatas;
    private OnItemClickListener mListener;
    public boolean isHidden = false;
    private boolean mFirstFocusRequested = false;


    public EighteenAdapter(List<Program> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_special_eighteen_item, null);
        ImageHolder imageHolder = new ImageHolder(view);
        return imageHolder;
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        Program data = mDatas.get(position);

        // The same drawable is passed for both resource arguments, and the image is loaded through
        // the plugin's context rather than mContext.
        ImageLoader.loadDrawable(holder.imageView,RePlugin.getPluginContext(),data.getImg(),R.drawable.focus_816_480,
                R.drawable.focus_816_480,false,null);
        // Only the first bind of the first item asks for focus, so later binds leave focus where it is.
        if (position == 0 && !mFirstFocusRequested) {
            mFirstFocusRequested = true;
            holder.imageView.requestFocus();
        }
        String typeName = data.getL_contentType();
        // Only the exact value ARTICLE hides the badge, and every other type shows it. INVISIBLE
        // keeps the badge's space, so the tile layout does not shift between the two cases.
        switch (typeName) {
            case "ARTICLE":
                holder.video.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.video.setVisibility(View.VISIBLE);
                break;
        }



    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be attached before data arrives.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onViewRecycled(@NonNull ImageHolder holder) {
        super.onViewRecycled(holder);

    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView video;



        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.special_eighteen_detailimg);
            video = itemView.findViewById(R.id.video);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }
    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        void onItemclick(View view, int position, int id, KeyEvent event);
    }
}
