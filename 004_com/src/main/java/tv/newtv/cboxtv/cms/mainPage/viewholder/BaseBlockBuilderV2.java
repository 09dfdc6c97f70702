package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

/**
 * Base of the V2 block builders that make the list's UniversalViewHolderV2 items: keeps the
 * context, the player uuid handed to the holders, and the listener that takes a page off the list.
 */
public abstract class BaseBlockBuilderV2 extends AbstractBlockBuilder<UniversalViewHolderV2> {

    private final Context context;

    /**
     * The uuid given to the players of the blocks built here.
     */
    protected String playerUUID;

    private IBlockDataListener dataListener;

    public BaseBlockBuilderV2(Context context) {
        super(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setUUID(String uuid) {
        playerUUID = uuid;
    }

    @Override
    public void setDataListener(IBlockDataListener listener) {
        dataListener = listener;
    }

    /**
     * A page whose block has nothing to show is taken off the list.
     */
    @Override
    public void filterItem(Page page) {
        if (dataListener != null) {
            dataListener.removeData(page);
        }
    }

    @Override
    public void destroy() {
        dataListener = null;
    }

    /**
     * Loads a program's poster (its img, else its horizontal, else its vertical image) into the
     * slot's image view, the same way as a CMS poster url.
     */
    public void loadPosterToImage(ViewGroup parent, Page page, Program program, ImageView poster,
                                  boolean hasCorner, UniversalViewHolderV2.PosterItem posterItem) {
        if (program == null) {
            return;
        }
        String url = program.getImg();
        if (TextUtils.isEmpty(url)) {
            url = program.getHImage();
        }
        if (TextUtils.isEmpty(url)) {
            url = program.getVImage();
        }
        showPosterByCMS(parent, poster, url, hasCorner);
    }

    /**
     * Loads a CMS poster url into the slot's image view; the folder picture stands in while it
     * loads, on failure and for an empty url. The corner marks are laid on by the holder
     * afterwards, so hasCorner is not used here.
     */
    public void showPosterByCMS(ViewGroup parent, ImageView poster, String imgUrl, boolean hasCorner) {
        if (poster == null) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            poster.setImageResource(R.drawable.block_poster_folder);
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(poster, poster.getContext(), imgUrl)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder));
    }
}
