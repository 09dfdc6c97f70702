/*
 * A page block that inflates a fixed layout and fills up to five tagged cells with programs taken
 * from a Page. setData(Page) stores the program list and block id, then setViewData pairs each tag
 * in tagList with the program at the same index. Most other MainPageView calls are forwarded
 * unchanged to MainPageEvents. Once setAppLifeCycle registers this view as a lifecycle observer,
 * the owner's ON_DESTROY calls destroy, which tears down the cells, clears references and
 * unregisters the observer.
 */
package tv.newtv.cboxtv.v2.widget.block.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ReservationDataBean;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;

import java.util.HashMap;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.Destroyable;
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents;
import tv.newtv.cboxtv.cms.mainPage.MainPageView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.v2.widget.block.eightSeven.CellListener;
import tv.newtv.cboxtv.v2.widget.block.entry.view.ScrollContentView;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.plugin.mainpage.R;

public class CollectionEntryBlock extends RelativeLayout
        implements Destroyable, MainPageView, CellListener, OnBlockClickListener,
        LifecycleObserver {
    private int mMenuStyle;
    /**
     * Used by onBlockClick to open a program; set by setBlockBuilder and cleared in destroy.
     */
    private IBlockBuilder mBlockBuilder;
    /**
     * Null until setData(Page) runs and again after destroy; while null, both setViewData and
     * destroy skip their cell loops.
     */
    private List<Program> mPrograms;

    /**
     * Cell tags in display order: position i receives mPrograms.get(i), so "cell_159_3" shows the
     * program at index 2.
     */
    private final String[] tagList = new String[]{
            "cell_159_1",
            "cell_159_2",
            "cell_159_3",
            "cell_159_4",
            "cell_159_5",
    };

    /**
     * Lifecycle this view observes; kept only so destroy can remove the observer.
     */
    private Lifecycle mLifeCycle;
    private String mBlockId;

    public CollectionEntryBlock(Context context) {
        this(context, null);
    }

    public CollectionEntryBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionEntryBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attaching to root puts the layout's children directly under this view, which is what the
        // getChildCount() checks in setViewData and destroy rely on.
        LayoutInflater.from(context).inflate(R.layout.block_collection_layout, this, true);
        // At construction mPrograms is still null, so this call binds nothing; real binding
        // happens in setData(Page).
        setViewData();
    }

    private void setViewData() {
        try {
            if (getChildCount() > 0 && mPrograms != null) {
                int index = 0;

                // index advances for every tag, even when no view carries it or the view is of
                // another type, so tag position stays tied to list position: if "cell_159_2" is
                // absent, "cell_159_3" still gets index 2.
                for (String tag : tagList) {
                    View v = findViewWithTag(tag);
                    if (v instanceof ScrollContentView) {
                        ScrollContentView contentView = (ScrollContentView) v;
                        // When the list holds fewer than five programs, get throws, the catch
                        // below ends the loop, and the remaining cells keep whatever they showed
                        // before.
                        contentView.setProgram(mPrograms.get(index));
                    } else if (v instanceof BlockPosterView) {
                        BlockPosterView posterView = (BlockPosterView) v;
                        posterView.setData(mBlockId, mPrograms.get(index), false);
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            TvLogHelper.debug("CollectionEntryBlock", "destroy()");
            // Cells are destroyed only if programs were bound; after a second destroy mPrograms is
            // null, so the cells are not visited again.
            if (getChildCount() > 0 && mPrograms != null) {

                for (String tag : tagList) {
                    View v = findViewWithTag(tag);
                    if (v instanceof ScrollContentView) {
                        ScrollContentView contentView = (ScrollContentView) v;

                        contentView.destroy();
                    } else if (v instanceof BlockPosterView) {
                        ((BlockPosterView) v).destroy();
                    }
                }
            }

            mBlockBuilder = null;
            mPrograms = null;
            // The observer is unregistered before the lifecycle reference is dropped.
            if (mLifeCycle != null) {
                // The removal needs the lifecycle reference, which is cleared right after.
                mLifeCycle.removeObserver(this);
            }
            mLifeCycle = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMenuStyle(PageConfig config) {
        mMenuStyle = config.getMenuStyle();
    }

    @Override
    public boolean isPageReady() {
        return !MainPageEvents.isDataLoading(this);
    }

    @Override
    public boolean isAllowShakeRight() {
        return MainPageEvents.isShakeEnabled(this);
    }

    @Override
    public void setPageUUID(String pageUUID, String logUUID, String pageName) {

    }

    @Override
    public void setBlockBuilder(IBlockBuilder blockBuilder) {
        mBlockBuilder = blockBuilder;
    }

    @Override
    public void setData(Page page) {
        mPrograms = page.getPrograms();
        mBlockId = page.getBlockId();
        setViewData();
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        return MainPageEvents.interceptKeyEvent(this, event);
    }

    @Override
    public void setData(Page page, List list) {
        MainPageEvents.reportPagePrograms(this, page, list);
    }

    @Override
    public int getTopMarginSpace() {
        return MainPageEvents.getDefaultIndex(this);
    }

    @Override
    public boolean requestDefaultFocus() {
        if (getFirstFocusView() != null) {
            // Each getFirstFocusView call searches the view tree for the "collect" tag; the result
            // decides whether focus can be requested.
            return getFirstFocusView().requestFocus();
        }
        return false;
    }

    @Override
    public View getFirstFocusView() {
        return findViewWithTag("collect");
    }

    @Override
    public void setExtends(HashMap map) {
        MainPageEvents.applyExtends(this, map);
    }

    @Override
    public void setData(Page page, SensorAutoData data) {
        MainPageEvents.reportSensorAuto(this, page, data);
    }

    @Override
    public void setData(Page page, AutoBlock block) {
        MainPageEvents.reportAutoBlock(this, page, block);
    }

    @Override
    public void setData(SensorAutoData autoData) {
        MainPageEvents.reportSensorData(this, autoData);
    }

    @Override
    public void setData(Page page, ReservationDataBean reservationDataBean) {
        MainPageEvents.reportReservation(this, page, reservationDataBean);
    }

    @Override
    public void setData(Page page, AutoSuggest autoSuggest) {
        MainPageEvents.reportAutoSuggest(this, page, autoSuggest);
    }

    @Override
    public void setData(Page page, AutoThemeSuggest themeSuggest) {
        MainPageEvents.reportAutoThemeSuggest(this, page, themeSuggest);
    }

    @Override
    public void setItemClickListener(ItemClickListener clickListener) {
        MainPageEvents.bindItemClickListener(this, clickListener);
    }

    @Override
    public void setPageData(Page page, List list) {
        MainPageEvents.reportPagePrograms(this, page, list);
    }

    @Override
    public void processOpenCell(Program program) {
    }

    @Override
    public void onBlockClick(Program program) {
        // The builder opens the clicked program, with an empty string as its first argument.
        mBlockBuilder.processOpenCell("", program);
    }

    /**
     * The lifecycle calls this only after setAppLifeCycle has added this view as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        destroy();
    }

    @Override
    public void setAppLifeCycle(LifecycleStoreHolder holder) {
        // If the owner yields no lifecycle, nothing is registered and destroy only runs when
        // called directly.
        mLifeCycle = holder.getLifecycleOwner().getLifecycle();

        if (mLifeCycle != null) {
            mLifeCycle.addObserver(this);
        }
    }
}
