/*
 * Shows a horizontal carousel of programs taken from the first page of a module result. Beside it
 * sits a news-style panel with title, source, date, time, a description with its position and
 * total, and an optional QR code. Remote keys drive the screen: left and right move currentIndex
 * and wrap at both ends, up and down bring the panel back, and center or enter opens the selected
 * program. A handler hides the panel five seconds after it was last shown or refreshed. The
 * adapter's enabled flag mirrors that hidden state, and updateFocusMode reads it to decide whether
 * a key restarts the countdown. The module result can arrive before or after the views exist, so
 * setModuleInfo and setUpUI each call bindData once both are present.
 */
package com.renrofen.plugin.special.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.adapter.EighteenAdapter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

/*
 * --18版专题
 */
public class SpecialEighteenFragment extends BaseSpecialContentFragment implements View.OnFocusChangeListener {

    private static final String logTag = "SpecialEighteenFragment";
    private TextView titleView;
    private TextView sourceView;
    private TextView dateView;
    private TextView timeView;
    private ImageView qrCodeImage;
    private RelativeLayout qrCodeLayout;
    private RecyclerView recyclerView;
    private EighteenAdapter adapter;
    private ModelResult<ArrayList<Page>> moduleResult;
    private TextView indexView;//索引
    private TextView totalNumberView;//总数字
    private TextView detailView;//描述
    private RelativeLayout detailLayout;
    private ImageView upImage;
    /**
     * This is the same list instance handed to the adapter, so bindData refills it in place with
     * clear and addAll rather than replacing it.
     */
    private List<Program> programs=new ArrayList<Program>();
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Zero-based position of the selected program, used for scrolling, the detail text and
     * playback. bindData does not reset it.
     */
    private int currentIndex=0;

    private static final int MSG_AUTO_SWITCH = 2001;
    private static final long AUTO_SWITCH_DELAY = 5000;
    /**
     * Despite the message name, the delayed message only hides the info panel. Returning false
     * lets the message continue to normal handling.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_SWITCH) {
                setPanelHidden(true);
            }
            return false;
        }
    });
    /**
     * Waits 200 ms before requesting focus, giving a pending scroll time to lay out children. It
     * looks up the child at currentIndex among the views currently attached, not by adapter
     * position, and does nothing if no child is there.
     */
    private void focusCurrentItem() {//手动将焦点落到当前item
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(SpecialEighteenFragment.this.recyclerView.getChildAt(currentIndex)!=null) {
                    SpecialEighteenFragment.this.recyclerView.getChildAt(currentIndex).requestFocus();
                }
            }
        },200);
    }

    private void playCurrentProgram() {
        // Also covers an empty list, where left navigation can leave currentIndex at -1.
        if (programs == null || programs.size() <= currentIndex || currentIndex < 0) {
            ToastUtil.showToastText(Libs.get().getContext(), "暂无播放链接");
            return;
        }

        Program program = programs.get(currentIndex);

        // A program needs a non-empty content type and content id to be opened. Otherwise the same
        // toast appears and nothing is logged.
        if (program == null || program.getContentType() == null ||
                program.getContentId() == null || program.getContentType().isEmpty() ||
                program.getContentId().isEmpty()) {
            ToastUtil.showToastText(Libs.get().getContext(), "暂无播放链接");
            return;
        }

        // The click is logged with a one-based position, so index 0 is reported as "1".
        SensorDetailViewLog.uploadSpecialSubjectClickWithId(getContext(),program,String.valueOf(currentIndex+1));
        JumpScreenUtils.jump(program);
    }

    private void restartAutoSwitchTimer() {
            if (handler != null) {
                // Removing any pending message first keeps only one countdown alive, so each call
                // starts a fresh five seconds. The null check matters because onDestroy clears the
                // handler.
                handler.removeMessages(MSG_AUTO_SWITCH);
                handler.sendEmptyMessageDelayed(MSG_AUTO_SWITCH, AUTO_SWITCH_DELAY);
            }
    }
    /**
     * statusBar true means a plain key press and false means a request to reveal the panel. When
     * the panel is hidden (enabled true), a plain press returns without restarting the timer. A
     * reveal request shows the panel and then restarts the timer. When the panel is visible, both
     * kinds simply restart it.
     */
    private void updateFocusMode(boolean statusBar) {
        if (adapter == null) {
            return;
        }

        if (!statusBar && adapter.enabled) {
            setPanelHidden(false);
        }

        if (statusBar && adapter.enabled) {
            return;
        }
        restartAutoSwitchTimer();
    }

    private void updateDetailInfo(){
       //更新描述与标题UI
        String description="";
        String title="";
        if(detailLayout==null){
            return;
        }
        // If the list is empty or the index is out of range, both strings stay empty, which hides
        // the description block and the title below.
        if(programs.size()>0&&currentIndex<programs.size()){
            description=programs.get(currentIndex).getDescription();
            title=programs.get(currentIndex).getTitle();
        }

        if(TextUtils.isEmpty(description)){
            detailLayout.setVisibility(View.GONE);
        }else{
            detailLayout.setVisibility(View.VISIBLE);
            totalNumberView.setText(""+programs.size());
            // Shown one-based: with five programs and currentIndex 2, the view reads "3" against a
            // total of "5".
            indexView.setText(""+(currentIndex+1));
            if(programs.size()>0&&currentIndex<programs.size())
                detailView.setText(programs.get(currentIndex).getDescription());
        }
        if(TextUtils.isEmpty(title)){
            upImage.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }else{
            upImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if(programs.size()>0&&currentIndex<programs.size())
            titleView.setText(programs.get(currentIndex).getTitle());
        }


    }
    /**
     * A null adapter means bindData has not run yet, which is also the only case in which
     * moduleResult could still be unset.
     */
    private void setPanelHidden(boolean hidden) {
        if (adapter == null) {
            return;
        }
        adapter.enabled=hidden;
        int visibility=View.VISIBLE;
        if(hidden){
            visibility=View.GONE;
        }
       sourceView.setVisibility(visibility);
       timeView.setVisibility(visibility);
        dateView.setVisibility(visibility);
        titleView.setVisibility(visibility);
        detailLayout.setVisibility(visibility);
        upImage.setVisibility(visibility);
        // The QR block is only toggled when a QR image URL exists, so it stays hidden for modules
        // without one.
        if(!TextUtils.isEmpty(moduleResult.getQrCodeImg()))
        qrCodeLayout.setVisibility(visibility);
        // After showing everything, the detail refresh hides the description or title again if the
        // current program has none.
        if(!hidden)
            updateDetailInfo();

    }
    private void bindData(){
        if (moduleResult.getData() == null
                || moduleResult.getData().isEmpty()) {
            return;
        }

        // Only the first page's programs are used. Empty data returns early and keeps whatever was
        // bound before.
        List<Program> programs = moduleResult.getData().get(0).getPrograms();
        if (programs == null || programs.isEmpty()) {
            return;
        }
        this.programs.clear();
        this.programs.addAll(programs);
         //数据设置
        if(this.programs!=null&&this.programs.size()>1){
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }

        if(this.adapter==null){
            // The recycler view is set non-focusable so it does not take key focus, and navigation
            // runs through dispatchKeyEvent instead.
            this.adapter=new EighteenAdapter(this.programs,getContext());
            this.adapter.setHasStableIds(false);
            recyclerView.setAdapter(this.adapter);
            recyclerView.setFocusable(false);
        }else{
            if(recyclerView.getAdapter()!=this.adapter){
                recyclerView.setAdapter(this.adapter);
                recyclerView.setFocusable(false);
            }
            this.adapter.notifyDataSetChanged();
        }
        titleView.setText(moduleResult.getNewsTitle());
        sourceView.setText(moduleResult.getNewsSource());
        dateView.setText(moduleResult.getNewsPublishDate());
        timeView.setText(moduleResult.getNewsPublishTime());
        updateDetailInfo();
        if(TextUtils.isEmpty(moduleResult.getQrCodeImg())){
            qrCodeLayout.setVisibility(View.GONE);
        }else{
            qrCodeLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(qrCodeImage, AppContext.getContext5(),moduleResult.getQrCodeImg())
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder));
        }
        // Starts the hide countdown after binding, because the panel is visible at this point.
        updateFocusMode(true);
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_eighteen;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        TvLogHelper.error("HHHHHH","keyevent "+keyCode);
        // Auto-repeat is throttled: repeats 1 to 4 are consumed silently, and repeat 5 and every
        // fifth repeat after it go through.
        if (event.getRepeatCount() > 0) {
            if (event.getRepeatCount() % 5 != 0) {
                return true;
            }
        }
        // Only key-down presses are handled here. Key-up events go straight to the superclass,
        // while each key-down first counts as activity for the panel timer.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
          updateFocusMode(true);
        }else{
            return super.dispatchKeyEvent(event);
        }

        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN://上下键显示描述
                // Up and down only reveal the panel when the current program has a description.
                // The key is consumed either way.
                if(programs.size()>0&&currentIndex<programs.size()&&(!TextUtils.isEmpty(programs.get(currentIndex).getDescription()))){
                    updateFocusMode(false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(recyclerView!=null){
                    // Presses that arrive during a running scroll are consumed, so currentIndex
                    // cannot drift ahead of the list position.
                    if(recyclerView.getScrollState()!=recyclerView.SCROLL_STATE_IDLE){
                        TvLogHelper.debug(logTag,"dispatchKeyEvent: left ScrollState not finish");
                        return true;
                    }
                    // Wrapping from the first to the last item jumps with scrollToPosition instead
                    // of a smooth scroll. With three programs, index 0 becomes 2.
                    if(currentIndex==0){
                        currentIndex=programs.size()-1;
                        recyclerView.scrollToPosition(currentIndex);
                    }else{
                        currentIndex=currentIndex-1;
                        recyclerView.smoothScrollToPosition(currentIndex);
                    }

                }
                updateDetailInfo();
                restartAutoSwitchTimer();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(recyclerView!=null){
                    if(recyclerView.getScrollState()!=recyclerView.SCROLL_STATE_IDLE){
                        TvLogHelper.debug(logTag,"dispatchKeyEvent: right ScrollState not finish");
                        return true;
                    }
                    // With three programs, index 2 wraps to 0 with a jump. Any other index moves
                    // forward by one with a smooth scroll.
                    if(currentIndex==programs.size()-1){
                        currentIndex=0;
                        recyclerView.scrollToPosition(currentIndex);
                    }else{
                        currentIndex=currentIndex+1;
                        recyclerView.smoothScrollToPosition(currentIndex);
                    }

                }
                updateDetailInfo();
                restartAutoSwitchTimer();
                return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    playCurrentProgram();
                return true;
            default:
                return super.dispatchKeyEvent(event);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping every pending message before clearing the field keeps a queued hide from
            // touching views after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onFocusChange(View view,boolean b){
        if(b){
            TvLogHelper.debug(logTag,"onFocusChange: view = "+view);
        }
    }

    @Override
    protected void setUpUI(View root) {
        titleView=root.findViewById(R.id.special_eighteen_title);
        sourceView=root.findViewById(R.id.special_eighteen_source);
        dateView=root.findViewById(R.id.special_eighteen_date);
        timeView=root.findViewById(R.id.special_eighteen_time);
        qrCodeImage=root.findViewById(R.id.special_eighteen_codeimg);
        qrCodeLayout=root.findViewById(R.id.special_eighteen_coderel);
        upImage=root.findViewById(R.id.special_eighteen_upimg);
        indexView=root.findViewById(R.id.special_eighteen_number);
        totalNumberView=root.findViewById(R.id.special_eighteen_totlenumber);
        detailView=root.findViewById(R.id.special_eighteen_detail);
        detailLayout=root.findViewById(R.id.special_eighteen_detailrel);
        recyclerView=root.findViewById(R.id.id_content_fragment_root);
        leftArrow=root.findViewById(R.id.special_eighteen_left);
        rightArrow=root.findViewById(R.id.special_eighteen_right);
        // A horizontal linear layout gives a side-by-side carousel that scrolls by position.
        recyclerView.setLayoutManager(new LinearLayoutManager(Libs.get().getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setOnFocusChangeListener(this);
        // Covers the case where setModuleInfo ran before the view was created.
        if(moduleResult != null){
            bindData();
        }
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    protected void onItemContentResult(String id, Content content, int requestType, int errorCode) {

    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> result) {
        moduleResult = result;
        // Without a view the fields from setUpUI are still null, so binding waits for setUpUI.
        if (getView() != null) {
            bindData();
        }
    }

    @Override
    public void onPause() {
        // Pending hide messages are dropped while paused. onResume starts a fresh five-second
        // countdown.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        restartAutoSwitchTimer();
        super.onResume();
    }

}
