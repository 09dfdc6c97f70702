/*
 * Builds the user-info header. Each constructor inflates one layout into this FrameLayout and
 * stores its avatar, VIP icons, VIP names and times, nickname, login icon and background in public
 * fields. It also holds public user data and a head-click listener. Static helpers reformat a
 * year-month-day date and load an avatar, and clicks pass through instrumentation hooks.
 */
package com.renrofen.plugin.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.bean.MemberInfoBean;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SetTextI18n")
@NBSInstrumented
public class UserInfoHeadView extends FrameLayout implements View.OnClickListener {

    public Context context;

    public ImageView vipIcon;
    public ImageView vipTxIcon;
    public ImageView loginIcon;
    public ImageView backgroundImage;
    public TextView vip1NameText;
    public TextView vip2NameText;
    public TextView vip1TimeText;
    public TextView vip2TimeText;
    public TextView nickNameText;
    public CircleImageView avatarImage;

    //region 用户数据

    public String userId;
    public String userToken;
    public boolean isVip;
    public UserInfoK userInfo;
    public List<MemberInfoBean> memberInfos;

    //endregion

    //region 交互接口

    private OnHeadClickListener headClickListener;

    /**
     * Stores the listener; passing null clears it.
     */
    public void setOnHeadClickListener(OnHeadClickListener listener) {
        headClickListener = listener;
    }

    public interface OnHeadClickListener {
    }

    //endregion

    public UserInfoHeadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // With this view as root the layout's views become its children, so the lookups below
        // search them; a missing id leaves that field null.
        LayoutInflater.from(context).inflate(R.layout.user_info_head, this);

        vipIcon = findViewById(R.id.user_info_vip);
        vipTxIcon = findViewById(R.id.user_info_vip_tx);
        avatarImage = findViewById(R.id.user_info_avatar);
        vip1NameText = findViewById(R.id.user_info_head_vip_1_name);
        vip2NameText = findViewById(R.id.user_info_head_vip_2_name);
        vip1TimeText = findViewById(R.id.user_info_head_vip_1_time);
        vip2TimeText = findViewById(R.id.user_info_head_vip_2_time);
        nickNameText = findViewById(R.id.user_info_head_nick_name);
        loginIcon = findViewById(R.id.login);
        backgroundImage = findViewById(R.id.bg);
    }

    /**
     * 日期格式化
     */
    public static String formatDate(String strDate) {
        // Null, empty or blank input comes back unchanged, so a null stays null.
        if (strDate == null || strDate.trim().equals("")) {
            return strDate;
        }

        // 默认的日期格式
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // Parses yyyy-MM-dd and writes the same year, month and day with 年, 月 and 日 after them,
        // both in the default locale.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");

        Date date = null;
        try {
            // parse reads from the start and ignores trailing text, so a time after the date still
            // converts; input not starting with the pattern throws ParseException.
            date = sdf1.parse(strDate);

            return sdf2.format(date);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // After a parse failure the stack trace is printed and the original string is returned
        // unformatted.
        return strDate;
    }

    public static void loadAvatar(CircleImageView imageView, Object data) {
        // Passes the view and data straight to the host ImageLoader, with the remaining arguments
        // fixed at 0, 0, false and null.
        com.renrofen.host.utils.ImageLoader.loadDrawable(imageView, com.qihoo360.replugin.c.a, data, 0, 0, false, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The enter and exit calls bracket the switch, so a case that returns early would skip the
        // exit and click-tracking calls.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
