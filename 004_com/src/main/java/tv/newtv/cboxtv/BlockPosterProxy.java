package tv.newtv.cboxtv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.IBlockPoster;

import tv.newtv.cboxtv.views.BlockPosterView;

/**
 * The host's answer for com.renrofen.invoker.BlockPoster: a block poster is a BlockPosterView, and
 * a corner is shown by laying the corner view over the poster with the given layout params.
 */
public class BlockPosterProxy implements IBlockPoster {

    @Override
    public boolean instanceOf(Object block) {
        return block instanceof BlockPosterView;
    }

    /**
     * False when the block is not a poster or there is no corner view. A corner view that sits in
     * another parent is moved onto the poster.
     */
    @Override
    public boolean showCorner(Object block, View root, FrameLayout.LayoutParams params) {
        if (!(block instanceof BlockPosterView) || root == null) {
            return false;
        }
        BlockPosterView poster = (BlockPosterView) block;
        if (root.getParent() == poster) {
            if (params != null) {
                root.setLayoutParams(params);
            }
            return true;
        }
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        if (params != null) {
            poster.addView(root, params);
        } else {
            poster.addView(root);
        }
        return true;
    }
}
