/*
 * Holds the child views of one user-center list cell so an adapter can bind data without repeated
 * lookups. Each view is found once in the constructor, and any view missing from the inflated
 * layout leaves its field null.
 */
package com.renrofen.user.v2.sub;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.BlockTitleBar;
import tv.newtv.plugin.mainpage.R;

public class UserCenterUniversalViewHolder extends RecyclerView.ViewHolder {

    public ImageView superscript;
    public ImageView poster;
    public TextView score;
    public TextView title;
    public TextView subtitle;
    public ScaleRelativeLayout cellFocus;
    public ImageView focusImage;
    public TextView episodeData;
    public BlockTitleBar titleBar;

    public UserCenterUniversalViewHolder(View itemView) {
        super(itemView);
        superscript = itemView.findViewById(R.id.id_superscript);
        poster = itemView.findViewById(R.id.id_poster);
        score = itemView.findViewById(R.id.id_score);
        title = itemView.findViewById(R.id.id_title);
        subtitle = itemView.findViewById(R.id.id_subtitle);
        episodeData = itemView.findViewById(R.id.id_episode_data);
        focusImage = itemView.findViewById(R.id.id_focus);
        // The focus container and the floating title bar are found by tag, not by id. A layout
        // without those tags leaves these two fields null.
        cellFocus = itemView.findViewWithTag("cell_focus");
        titleBar = itemView.findViewWithTag("tag_float_title_view");
        // Menu style 0 is applied only when the layout contains the title bar.
        if (titleBar != null) {
            titleBar.setMenuStyle(0);
        }
    }

}
