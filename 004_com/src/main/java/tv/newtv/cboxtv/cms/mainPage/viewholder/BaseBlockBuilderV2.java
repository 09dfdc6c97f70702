package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;

import com.renrofen.cms.bean.Page;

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
}
