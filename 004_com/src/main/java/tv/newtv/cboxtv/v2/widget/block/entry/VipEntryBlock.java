/*
 * A panel showing the user's login and VIP state: nickname, up to two VIP labels, ticket and
 * coupon counts, and the login, open or renew buttons. Its views are found by tag, not by id. On
 * attach it registers with the host UserProvider as a login-state listener and removes itself on
 * detach. Regaining window focus asks the provider to reload. onLoginStateChange stores the state
 * and user info, then redraws through updateUI. A click on one of the five tagged views records an
 * analytics event when tracking is available and then opens login, the member center, or sends a
 * user-center event.
 */
package tv.newtv.cboxtv.v2.widget.block.entry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.UserCenter;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.sensor.login.LoginMsg;
import com.renrofen.utils.KeepFocusUtil;

import java.util.Locale;

import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class VipEntryBlock extends RelativeLayout implements View.OnClickListener, UserProvider.LoginStateListener {
    /**
     * Only 1 is drawn as logged in; every other value, including the initial 0, shows the
     * logged-out layout.
     */
    private int loginState = 0;
    /**
     * Nullable; when null in the logged-in state, the info panel is shown but its texts and counts
     * are left unchanged.
     */
    private UserProvider.UserInfo2 mUserInfo;

    /**
     * Looked up on every attach; stays null if the host offers no provider, and then no state
     * updates or reloads happen.
     */
    private UserProvider mUserProvider = null;

    public VipEntryBlock(Context context) {
        this(context, null);
    }

    public VipEntryBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipEntryBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalized();
    }

    /**
     * Each of the five tags gets this view as its click listener, and onClick branches on the same
     * tag strings.
     */
    private void initalized() {
        LayoutInflater.from(getContext()).inflate(R.layout.vip_entry_block_layout, this, true);
        View login = findViewWithTag("login");
        addClickListener(login);
        View openVip = findViewWithTag("open_vip");
        addClickListener(openVip);
        View continueVip = findViewWithTag("continue_vip");
        addClickListener(continueVip);
        View gyCard = findViewWithTag("gy_card");
        addClickListener(gyCard);
        View yhCard = findViewWithTag("yh_card");
        addClickListener(yhCard);
    }

    private void addClickListener(View view) {
        // findViewWithTag returns null when no view carries the tag, and then that view simply
        // gets no listener.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    private void updateUI() {
        updateUserInfo(this.loginState == 1);
    }

    private void updateUserInfo(boolean isLogin) {
        // Focus is read before any visibility change because hiding the focused view, such as the
        // login button, can move focus away. When focus was inside, the block requests it back at
        // the end.
        boolean focus = hasFocus();
        if (focus) {
            KeepFocusUtil.keepActivityFocus(getContext());
        }
        View info = findViewWithTag("user_info");
        View login = findViewWithTag("login");
        TextView userInfo = (TextView) findViewWithTag("username");
        TextView vip1 = (TextView) findViewWithTag("vip_chanel_1");
        TextView vip2 = (TextView) findViewWithTag("vip_chanel_2");
        TextView gyCount = (TextView) findViewWithTag("gy_num");
        TextView yhCount = (TextView) findViewWithTag("yh_num");
        Button openVip = (Button) findViewWithTag("open_vip");
        Button continueVip = (Button) findViewWithTag("continue_vip");
        if (isLogin) {
            if (info != null) {
                info.setVisibility(View.VISIBLE);
            }
            if (login != null) {
                login.setVisibility(View.GONE);
            }
            if (this.mUserInfo != null) {
                if (userInfo != null && this.mUserInfo.getInfo() != null) {
                    userInfo.setText(this.mUserInfo.getInfo().getNickName());
                }
                this.mUserInfo.getVipInfoList();
                // With one entry, vip1 shows it and vip2 is hidden; with two or more, the first
                // two are shown and later ones are ignored.
                if (!this.mUserInfo.getVipInfoList().isEmpty()) {
                    if (vip1 != null) {
                        vip1.setVisibility(View.VISIBLE);
                        vip1.setText((CharSequence) this.mUserInfo.getVipInfoList().get(0));
                    }
                    if (vip2 != null) {
                        if (this.mUserInfo.getVipInfoList().size() > 1) {
                            vip2.setVisibility(View.VISIBLE);
                            vip2.setText((CharSequence) this.mUserInfo.getVipInfoList().get(1));
                        } else {
                            vip2.setVisibility(View.GONE);
                        }
                    }
                    // Any VIP entry swaps the open button for the renew button; an empty list does
                    // the reverse.
                    openVip.setVisibility(View.GONE);
                    continueVip.setVisibility(View.VISIBLE);
                } else {
                    openVip.setVisibility(View.VISIBLE);
                    continueVip.setVisibility(View.GONE);
                    if (vip1 != null) {
                        vip1.setVisibility(View.GONE);
                    }
                    if (vip2 != null) {
                        vip2.setVisibility(View.GONE);
                    }
                }
                if (gyCount != null) {
                    gyCount.setVisibility(View.VISIBLE);
                    // The concatenated pattern is a %d format plus a suffix, so a count of 3
                    // renders as "3" followed by that suffix, formatted in the default locale.
                    gyCount.setText(String.format(Locale.getDefault(), "%" +
                            "d张", this.mUserInfo.getTicketCount()));
                }
                if (yhCount != null) {
                    yhCount.setVisibility(View.VISIBLE);
                    yhCount.setText(String.format(Locale.getDefault(), "%" +
                            "d张", this.mUserInfo.getCouponCount()));
                }
            }
        } else {
            // Logged out: the user panel and both counts are hidden, the login button shows, and
            // opening is offered instead of renewing.
            if (info != null) {
                info.setVisibility(View.GONE);
            }

            if (login != null) {
                login.setVisibility(View.VISIBLE);
            }
            if (openVip != null) {
                openVip.setVisibility(View.VISIBLE);
            }
            if (continueVip != null) {
                continueVip.setVisibility(View.GONE);
            }
            if (gyCount != null) {
                gyCount.setVisibility(View.GONE);
            }
            if (yhCount != null) {
                yhCount.setVisibility(View.GONE);
            }
        }
        if (focus) {
            requestFocus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUserProvider = HostProviders.getProvider(UserProvider.class);
        if (mUserProvider != null) {
            mUserProvider.addListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Paired with the exit call at the end of onClick, which runs for every click, including
        // views whose tag is not a String.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Stays empty if the tag matches none of the five cases.
        String sensorInfo = "";
        if (v.getTag() instanceof String) {
            String tag = (String) v.getTag();
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
            // Built before tracking so the same string goes into the analytics payload and the
            // login Intent.
            String loginMsg = new LoginMsg(1, 1, "panel_vip").toLoginString();
            // Tracking runs only when a sensor target exists and the context is MainActivity;
            // navigation below happens either way.
            if (sensorTarget != null && getContext() instanceof MainActivity) {
                try {
                    Object o = sensorTarget.findValue("firstLevelPanelID", "");
                    String rePageID = (String) o;
                    Object obj = sensorTarget.findValue("firstLevelPanelName", "");
                    String rePageName = (String) obj;
                    // A non-empty second-level panel overrides the first level: with first "A" and
                    // second "B", rePageID becomes "B". A non-String value throws
                    // ClassCastException, the catch skips all tracking, and navigation still
                    // happens.
                    o = sensorTarget.findValue("secondLevelPanelID", "");
                    if (!TextUtils.isEmpty((String) o)) {
                        o = sensorTarget.findValue("secondLevelPanelID", "");
                        rePageID = (String) o;
                        obj = sensorTarget.findValue("secondLevelPanelName", "");
                        rePageName = (String) obj;
                    }

                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", rePageID));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", rePageName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "推荐位"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", rePageID));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", rePageName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "推荐位"));

                    JSONObject sensorData = new JSONObject();
                    sensorData.put("substanceSource", "CMS");
                    // The original_* fields always record both panel levels, whichever one was
                    // chosen for rePageID.
                    sensorData.put("original_substanceid", sensorTarget.findValue("firstLevelPanelID", ""));
                    sensorData.put("original_substancename", sensorTarget.findValue("firstLevelPanelName", ""));
                    sensorData.put("original_Secsubstanceid", sensorTarget.findValue("secondLevelPanelID", ""));
                    sensorData.put("original_Secsubstancename", sensorTarget.findValue("secondLevelPanelName", ""));
                    sensorData.put("topicID", sensorTarget.findValue("topicID", ""));
                    sensorData.put("topicName", sensorTarget.findValue("topicName", ""));
                    sensorData.put("topicPosition", sensorTarget.findValue("topicPosition", ""));
                    sensorData.put("recommendPosition", "");
                    sensorData.put("tacticMsg", "");
                    sensorData.put("dataMsg", "");
                    sensorData.put("actiontype", "");
                    sensorData.put("ClickType", "按钮");
                    switch (tag) {
                        case "login":
                            sensorInfo = "登录";
                            // Only the login click adds loginMsg to the payload.
                            sensorData.put("loginMsg", loginMsg);
                            break;
                        case "open_vip":
                            sensorInfo = "开通会员VIP";
                            break;
                        case "continue_vip":
                            sensorInfo = "续费会员VIP";
                            break;
                        case "gy_card":
                            sensorInfo = "观影劵";
                            break;
                        case "yh_card":
                            sensorInfo = "优惠券";
                            break;
                    }
                    sensorData.put("substancename", sensorInfo);
                    // The factory supplies a new click tracker with page type set for this event.
                    SensorTrackerHelper.trackWithFactory(getContext(), sensorData, () -> {
                        AbstractSensorPageClick tracker = new ContentClickTracker();
                        tracker.setPageType("推荐位");
                        tracker.setExtraInfo("");
                        return tracker;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Target activities are loaded by class name, so a missing class throws, the exception
            // is printed, and nothing opens.
            if (TextUtils.equals(tag, "login")) {
                try {
                    Class clazz = Class.forName("com.renrofen.user.v2.LoginActivity");
                    Intent intent = new Intent(getContext(), clazz);
                    intent.putExtra("param_login_msg", loginMsg);
                    // Required because getContext() need not be an Activity, and starting an
                    // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "open_vip") || TextUtils.equals(tag,
                    "continue_vip")) {
                try {
                    // Open and renew both lead to the same member center, with no extras.
                    Class clazz = Class.forName("com.renrofen.user.v2.MemberCenterActivity");
                    Intent intent = new Intent(getContext(), clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tag, "gy_card")) {
                // Ticket and coupon clicks go through UserCenter.sendEvent with a class name and
                // no payload instead of an Intent.
                UserCenter.sendEvent("com.renrofen.user.v2.TicketActivity", null);
            } else if (TextUtils.equals(tag, "yh_card")) {
                UserCenter.sendEvent("com.renrofen.user.v2.CouponActivity", null);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUserProvider != null) {
            // Pairs with the registration in onAttachedToWindow.
            mUserProvider.removeListener(this);
        }
    }

    @Override
    public void onLoginStateChange(int state, @Nullable UserProvider.UserInfo2 userInfo) {
        TvLogHelper.debug("VipEntryBlock", "onLoginStateChange state=" + state);
        // State and info are stored first, because updateUI reads both fields.
        this.loginState = state;
        this.mUserInfo = userInfo;
        updateUI();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (mUserProvider != null) {
                // Reloads every time the window regains focus, for example when an activity opened
                // from onClick closes.
                mUserProvider.reload();
            }
        }
    }
}
