/*
 * A person detail page built on AbstractDetailPageActivity. initDetailData inflates the layout,
 * puts focus on the person header, and wires click handling on the two program lists through
 * loadPersonData. It then points all three lists at the person id and requests an ad.
 * interceptKeyEvent swallows center and enter presses while the scroll view reports
 * isComputeScroll() and the header has focus. onDestroy nulls most of the view fields, and the
 * null checks in interceptKeyEvent depend on that.
 */
package com.renrofen.plugin.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.playback.ActionRouter;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.EpisodeHorizontalListView;
import com.renrofen.plugin.details.views.OnItemClickListener;
import com.renrofen.plugin.details.views.PersonDetailHeadView;
import com.renrofen.plugin.details.views.RecycleItemDecoration;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.SuggestView;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class PersonsDetailsActivityNew extends AbstractDetailPageActivity {
    SmoothScrollView rootView;//最外层布局
    PersonDetailHeadView personHeadView;//人物信息头部view
    EpisodeHorizontalListView hostProgramView;
    EpisodeHorizontalListView taProgramView;
    SuggestView relationPersonView;//更多人物
    EpisodeAdView adView;
    public NBSTraceUnit nbsTraceUnit;

    @Override
    protected boolean interceptKeyEvent(KeyEvent event) {
        // All four conditions must hold, and the null checks matter because onDestroy sets
        // personHeadView to null.
        if (rootView != null
                && rootView.isComputeScroll()
                && personHeadView != null
                && personHeadView.hasFocus()) {
            // The key code comes from SystemConfig's mapping of the event, not from
            // event.getKeyCode().
            int keyCode = SystemConfig.getInstance()
                    .getKeyCode(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Returning true consumes the center or enter press. Every other key falls
                    // through to false and is left unhandled here.
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean handleDpadDown(KeyEvent event) {
        return false;
    }

    private String personName;
    private String personRole;
    private String personTag;

    @Override
    protected void initDetailData(@Nullable android.os.Bundle savedInstanceState, String contentId) {
        // Views can only be looked up after this setContentView, so it must stay first in the
        // method.
        setContentView(R.layout.activity_person_details_new);
        adView = findViewById(R.id.person_detail_ad_fl);
        personHeadView = (PersonDetailHeadView) findViewById(R.id.person_head);
        hostProgramView = (EpisodeHorizontalListView) findViewById(R.id.hostProgramView);
        taProgramView = (EpisodeHorizontalListView) findViewById(R.id.taProgramView);
        relationPersonView = (SuggestView) findViewById(R.id.taRelationPerson);
        rootView = (SmoothScrollView) findViewById(R.id.root_view);
        // Initial focus goes to the header, which is the state interceptKeyEvent checks for.
        personHeadView.requestFocus();
        // cmdInfo is not declared in this class and is passed through as the model argument of
        // personHeadView.init.
        loadPersonData(contentId, cmdInfo);
        // This runs even when loadPersonData returned early on an empty id, so the lists and the
        // ad request still go ahead with that empty id.
        setupEpisodeLists(contentId);
    }

    private void loadPersonData(String content_uuid, String model) {
        // An empty or null id shows a toast and returns before either click listener is set, so
        // list items then have no click handler.
        if (TextUtils.isEmpty(content_uuid)) {
            ToastUtil.makeText(this, "人物信息有误", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        personHeadView.init(content_uuid, model);
        personName = "";
        personRole = "";
        personTag = "";
        personHeadView.setTopView();

        // Host-list clicks send a "contentClick" event when a sensor target exists, then open
        // details with the activity as context, with no debounce.
        hostProgramView.setOnItemClick(new OnItemClickListener<SubContent>() {
            @Override
            public boolean onItemClick(int position, SubContent d) {

                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(PersonsDetailsActivityNew.this);
                if (null != sensorTarget) {
                    sensorTarget.trackEvent("contentClick");
                }

                ActionRouter.dispatchAction(PersonsDetailsActivityNew.this,
                        d.getContentType(), d.getContentID(), "OPEN_DETAILS");
                return true;
            }
        });
        taProgramView.setOnItemClick(new OnItemClickListener<SubContent>() {
            @Override
            public boolean onItemClick(int position, SubContent d) {
                // Items with an empty content type are ignored. Otherwise clicks are debounced to
                // 2000 ms: with lastClickTime at 10000, a click at 11500 (gap 1500) is dropped and
                // one at 12000 goes through. The first click always passes because lastClickTime
                // starts at 0.
                if (!TextUtils.isEmpty(d.getContentType()) && System.currentTimeMillis() - lastClickTime >= 2000) {
                    lastClickTime = System.currentTimeMillis();
                    // This list dispatches with the application context, while the host list uses
                    // the activity.
                    ActionRouter.dispatchAction(PersonsDetailsActivityNew.this.getApplicationContext(),
                            d.getContentType(), d.getContentID(), "OPEN_DETAILS");
                }
                // Returns true even when the click was dropped by the type check or the debounce.
                return true;
            }
        });
    }

    /**
     * 初始化所有影片列表并请求广告
     *
     * @param contentId 人物Id
     */
    private void setupEpisodeLists(String contentId) {
        // The host list uses the episode item layout with an item decoration sized from the
        // width_34px and width_15px dimensions. The taProgramView call below passes only the first
        // four kinds of argument.
        hostProgramView.setHorizontalItemLayout(R.layout.item_details_horizontal_episode, 6,
                R.drawable.block_poster_folder, 2, R.id.column_update_date_layout,
                new RecycleItemDecoration(getResources().getDimensionPixelOffset(R.dimen.width_34px),
                        getResources().getDimensionPixelOffset(R.dimen.width_15px)),
                R.id.column_update_item, R.id.column_update_date_tv);
        hostProgramView.setContentUUID(0, contentId, hostProgramView);
        taProgramView.setHorizontalItemLayout(R.layout.program_horizontal_normal_land_layout, 4, R.drawable.block_poster_folder, 1);
        taProgramView.setContentUUID(1, contentId, taProgramView);
        // The related-person view takes a Content object wrapping the id rather than the raw id
        // string.
        Content content = new Content();
        content.setContentID(contentId);
        relationPersonView.setContentUUID(3, content, relationPersonView);
        // The ad is requested only after all three lists have been given the id.
        adView.requestAD();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the header after super.onDestroy makes interceptKeyEvent return false from then
        // on.
        personHeadView = null;
        hostProgramView = null;
        taProgramView = null;
        relationPersonView = null;
    }

    /**
     * One timestamp shared by every taProgramView click and updated only when a click passes the
     * debounce check.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
