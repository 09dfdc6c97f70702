/*
 * Shows a block's programs as a horizontal row of posters, serving both as the list view and as
 * the listener for its own adapter. setData stores the page, creates an EightBlockAdapter on the
 * first call only, then copies the page's programs into it and refreshes. A focus change marks the
 * item title selected and scales the poster. A click reports analytics fields tagged with template
 * 008, then hands the program to the block builder to open. The adapter binds each program's
 * title, image and a superscript built from its fields.
 */
package tv.newtv.cboxtv.cms.mainPage.item;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.SuperscriptProcessor.SuperscriptBuilder;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageSetting;
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.plugin.mainpage.R;

public class BlockEight extends NewTvRecycleView implements ICustomBlock,AdapterListen<Program> {

  /**
   * Set by setData; onItemClick reads its block id, title and image, so data must be set before
   * any click.
   */
  private Page mPageData;
  /**
   * Must be set through setBlockBuilder before any item is clicked, because onItemClick calls it
   * without a check.
   */
  private IBlockBuilder mBlockBuilder;
  private int mMenuStyle;

  public BlockEight(Context context) {
    this(context, null);
  }

  public BlockEight(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BlockEight(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialized(context, attrs);
  }

  private void initialized(Context context, AttributeSet attrs) {
    // Uses the same align value as Demo's center button and direction 0, as Demo does for
    // horizontal, with poster spacing from MainPageSetting.
    setAlign(2);
    setDirection(0,
            MainPageSetting.getSpacePosterHorizontal(context),
            MainPageSetting.getSpacePosterVertical(context));
  }

  @Override
  public void setData(Page data) {
    mPageData = data;
    // Assumes any adapter already attached is an EightBlockAdapter; the first call attaches one
    // and later calls reuse it.
    EightBlockAdapter adapter = (EightBlockAdapter) getAdapter();
    if (adapter == null) {
      adapter = new EightBlockAdapter(BlockEight.this,BlockEight.this,false);
      adapter.setAutoRequestFocus(false);
      adapter.setAutoUpdateSelect(false);
      setNewTvAdapter(adapter);
    }
    // updateDatas copies the list, so later changes to the page's list don't reach the adapter
    // until setData runs again.
    adapter.updateDatas(data.getPrograms()).notifyDataSetChanged();
  }

  @Override
  public View getFirstFocusView() {
    return null;
  }

  @Override
  public void setPageUUID(String pid, String cid, String uuid) {

  }

  @Override
  public void setMenuStyle(PageConfig config) {
    mMenuStyle = config.getMenuStyle();
  }

  @Override
  public void setBlockBuilder(IBlockBuilder builder) {
    mBlockBuilder = builder;
  }

  @Override
  public void onFocusChange(View view, int position, boolean gainFocus, boolean isSelected, Program data, List<Program> datas) {
    // The holder is null when no bound view exists for that position; the title update is then
    // skipped, but the passed view is still scaled.
    EightBlockAdapter.EightBlockViewHolder holder = (EightBlockAdapter.EightBlockViewHolder)findViewHolderForAdapterPosition(position);
    if(holder != null){
      holder.posterTitle.setSelected(gainFocus);
    }

    if (gainFocus) {
      FocusScaleAnimator.getInstance().enlargeView(view);
    } else {
      FocusScaleAnimator.getInstance().resetView(view);
    }
  }

  @Override
  public void onItemClick(Program data, int position) {
    ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
    if (target != null) {
      // Sets public properties before the click upload; topicName falls back to the block image
      // when the title is empty.
      target.setPubValue(
              new SensorDataSdk.PubData("topicID", mPageData.getBlockId()),
              new SensorDataSdk.PubData("topicName", TextUtils.isEmpty(mPageData.getBlockTitle()) ?
                      mPageData.getBlockImg() : mPageData.getBlockTitle()),
              new SensorDataSdk.PubData("recommendPosition", "cell_008_" + position),
              new SensorDataSdk.PubData("masterplateid", "008"),
              new SensorDataSdk.PubData("topicPosition", position + ""));
    }

    // For position 3 the position tag is cell_008_3, the same string sent to the sensor target.
    mBlockBuilder.uploadOnPosterClick(data, "cell_008_" + position, "008", getContext());
    mBlockBuilder.processOpenCell(mPageData.getBlockTitle(), data);
  }

  private static class EightBlockAdapter extends NewTvAdapter<Program, EightBlockAdapter.EightBlockViewHolder> {
    private List<Program> mPrograms;
    private LayoutInflater mInflater;

    EightBlockAdapter(RecyclerView recyclerView, AdapterListen<Program> listen, boolean listLoop) {
      super(recyclerView, listen, listLoop);
      mInflater = LayoutInflater.from(recyclerView.getContext());
    }

    EightBlockAdapter updateDatas(List<Program> programs){
      // Copies the list so the adapter keeps its own list apart from the page's.
      mPrograms = new ArrayList<>(programs);
      return this;
    }

    @Override
    protected EightBlockViewHolder createViewHolder(int viewType, ViewGroup parent) {
      View itemView = mInflater.inflate(R.layout.block_item_240_360, parent, false);
      return new EightBlockViewHolder(itemView);
    }

    static class EightBlockViewHolder extends NewTvViewHolder {
      ViewGroup container;
      ImageView posterImage;
      TextView posterTitle;
      EightBlockViewHolder(View itemView) {
        super(itemView);
        // Poster and title are found by tag and the corner container by id, so the item layout
        // must set those tags and that id.
        posterImage = itemView.findViewWithTag("cell_poster");
        posterTitle = itemView.findViewWithTag("poster_title");
        container = itemView.findViewById(R.id.corner_container);
      }

      void setData(Program data) {
        posterTitle.setText(data.getTitle());
        // The same drawable serves as both placeholder and error image.
        ImageLoader.loadImage(new IImageLoader.Builder(posterImage, this.itemView.getContext(), data.getImg())
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
                .setHasCorner(true));
      }
    }

    @Nullable
    @Override
    public Program getItemData(int position) {
      // Returns null when data is missing or the position is out of range, e.g. position 4 with
      // four programs; onBind then leaves the holder untouched.
      if (mPrograms == null || mPrograms.size() <= position || position < 0) {
        return null;
      }

      return mPrograms.get(position);
    }

    @Override
    protected int getItemFocusID() {
      return R.id.focus_layout;
    }

    @Override
    protected int getFocusDrawableID() {
      return R.drawable.pos_zui_2019;
    }

    @Override
    protected void onBind(@Nullable Program data, EightBlockViewHolder holder, boolean isSelected) {
      if (data != null) {
        holder.setData(data);
        // Builds the superscript at level 0 under template 008 from the program's recent message,
        // grade and subtitle, and draws it into the holder's corner container.
        SuperscriptBuilder builder = SuperscriptBuilder.of(holder.itemView.getContext(), "008", data)
                .setLevel(0).setTitle(data.getRecentMsg())
                .setSubtitle(data.getGrade()).setIcon(data.getSubTitle())
                .setContainer(holder.container).setVisible(true);


        SuperScriptManager.getInstance().processSuperScript(builder);
      }
    }

    @Override
    public List<Program> getData() {
      // Returns the adapter's copy, which stays null until updateDatas has run.
      return mPrograms;
    }
  }

}
