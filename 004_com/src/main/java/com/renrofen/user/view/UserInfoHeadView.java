/*
 * Builds the user-center header: avatar, nickname, level badge, VIP marks, a login button and a
 * grid of membership entitlements. Callers set state through the chained setters setLogin, setVip,
 * setUserInfo and setVipTimeInfo, then call build. build reads those fields and switches views
 * between the logged-out and logged-in layouts. In the logged-in case it filters and caps the
 * entitlement list, then compares it entry by entry with vipDataList, so the grid adapter is
 * rebuilt only when something changed. Clicks on the login button go to the registered
 * HeadClickListener.
 */
package com.renrofen.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.libary.datetime.DateUtils;
import com.renrofen.libs.Constant;
import com.renrofen.plugin.usercenter.view.CircleImageView;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.bean.VipTimeBean;
import com.renrofen.user.v2.presenter.MyVipPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * <p>说明: 用户中心Head</p>
 */
@SuppressLint("SetTextI18n")
public class UserInfoHeadView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private ImageView vipFlag, vipFlag2;
    private CircleImageView avatar;
    private ImageView levelImg;
    private TextView nickName;
    private TextView hintOpenVip;
    private ImageView login, bg;
    private HeadClickListener onHeadClickListener;

    /**
     * State stored by the setters and read only by build, so changes take effect on the next build
     * call.
     */
    private UserProvider.VipTimeInfo mVipTimeInfo;
    private boolean isLogin, isVip;
    private UserInfoK userInfo;
    // 上次加载的头像地址，地址相同时不重复加载
    private String mAvatarUrl = null;

    private VerticalGridView vgvUserVip;
    private View viewWeight;
    private int itemHeight;
    private int itemWidth;
    private ArrayObjectAdapter mArrayAdapter;
    /**
     * Entitlements currently shown in the grid. It stays null until build first receives VIP time
     * info, and it is compared against new data to skip needless refreshes.
     */
    private List<UserProvider.VipInfoEntity2> vipDataList;

    public UserInfoHeadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reformats a "yyyy-MM-dd" string into the Chinese year/month/day pattern. Null, blank or
     * unparsable input is returned unchanged.
     */
    private String getVipTime(String time) {
        if (time != null && !time.trim().equals("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                Date date = simpleDateFormat.parse(time);
                return newSimpleDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Inflates the layout and looks up every child view. All the constructors run this first,
     * because every other method dereferences these fields.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.user_info_head, this);
        vipFlag = findViewById(R.id.user_info_vip);
        vipFlag2 = findViewById(R.id.user_info_vip_tx);
        avatar = findViewById(R.id.user_info_avatar);
        hintOpenVip = findViewById(R.id.hint_to_open_vip);
        nickName = findViewById(R.id.user_info_head_nick_name);
        levelImg = findViewById(R.id.img_grade_group);
        login = findViewById(R.id.login);
        vgvUserVip = findViewById(R.id.vgv_user_vip);
        viewWeight = findViewById(R.id.view_weight);
        bg = findViewById(R.id.bg);

        vgvUserVip.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.width_80px));
        vgvUserVip.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.height_10px));
        vgvUserVip.setFocusable(false);
        // The adapter stays attached for the view's lifetime. setVipInfoData only clears and
        // refills it.
        mArrayAdapter = new ArrayObjectAdapter(new MyVipPresenter(3));
        vgvUserVip.setAdapter(new ItemBridgeAdapter(mArrayAdapter));
        // Cached item size used by setVipInfoData to compute the grid's exact height and width.
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.height_32px);
        itemWidth = getResources().getDimensionPixelOffset(R.dimen.width_540px);
    }

    /**
     * Loads through ImageLoader using the view's own getContext(); the context argument is not
     * used.
     */
    private void loadRoundImage(Context context, CircleImageView destView, Object imageUrl) {
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(destView, getContext(), imageUrl));
    }

    /**
     * Drops small-VIP entries and keeps only the last TX_SINGLE_VIP entry, moved to the end. For
     * example [A, single1, B, single2] becomes [A, B, single2]. The single entry is kept even if
     * it is a small VIP, because its check comes first. An empty input gives an empty list.
     */
    private List<UserProvider.VipInfoEntity2> setVipInfo(List<UserProvider.VipInfoEntity2> list) {
        List<UserProvider.VipInfoEntity2> strings = new ArrayList<>();
        UserProvider.VipInfoEntity2 singleVipInfo = null;
        for (UserProvider.VipInfoEntity2 s : list) {
            // 接口返回有重复单片，需去重
            if ("TX_SINGLE_VIP".equals(s.getPrdAliasValue())) {
                singleVipInfo = s;
            } else if (!s.isSmallVip()) {
                strings.add(s);
            }
        }
        if (singleVipInfo != null) {
            strings.add(singleVipInfo);
        }
        return strings;
    }

    /**
     * 显示会员权益信息
     */
    private void setVipInfoData(List<UserProvider.VipInfoEntity2> list) {
        // vipDataList must be non-null and already cleared by the caller, so that afterwards it
        // mirrors exactly what the grid shows.
        vipDataList.addAll(list);
        mArrayAdapter.clear();
        for (UserProvider.VipInfoEntity2 isVipInfo : list) {
            // 判断是否会员有效期和到期时间
            String isVipAutoSignStatus = isVipInfo.isVip() ? "有效期:" +
                    DateUtils.INSTANCE.formatChineseDate(isVipInfo.getEndDatetime()) : "已过期";

            VipTimeBean item = new VipTimeBean(isVipInfo.getName(), isVipAutoSignStatus);
            mArrayAdapter.add(item);
        }

        int size = mArrayAdapter.size();
        int playheight = getResources().getDimensionPixelSize(R.dimen.height_10px);
        // The spacer view is hidden when the grid holds two items or fewer.
        viewWeight.setVisibility(size <= 2 ? View.GONE : View.VISIBLE);
        if (size <= 3) {
            // 单列
            vgvUserVip.setNumColumns(1);
            ViewGroup.LayoutParams layoutParams = vgvUserVip.getLayoutParams();
            // Height is the item rows plus the gaps between them: 3 items give 3*itemHeight +
            // 2*spacing. With 0 items, Math.max keeps the gap count at 0, so the height is 0.
            layoutParams.height = itemHeight * size + playheight * Math.max(size - 1, 0);
            layoutParams.width = itemWidth;
            vgvUserVip.setLayoutParams(layoutParams);
        } else {
            // 双列
            vgvUserVip.setNumColumns(2);
            ViewGroup.LayoutParams layoutParams = vgvUserVip.getLayoutParams();
            // Five items give ceil(2.5) = 3 rows. The width is two columns plus the 80px
            // horizontal spacing set in init.
            int rows = (int) Math.ceil(size / 2.0);
            layoutParams.height = itemHeight * rows + playheight * (rows - 1);
            layoutParams.width = 2 * itemWidth + getResources().getDimensionPixelSize(R.dimen.width_80px);
            vgvUserVip.setLayoutParams(layoutParams);
        }
    }


    /**
     * 根据用户是否为会员和用户信息决定部分信息的显示
     * 在调用{@link #setUserInfo(UserInfoK)} 和
     * {@link #setVip(boolean) } 之后执行
     */
    public void build() {
        // Logged-out layout. mAvatarUrl is reset so the avatar loads again after the next login,
        // even if the URL is the same.
        if (!isLogin || userInfo == null) {
            vgvUserVip.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            mAvatarUrl = null;
            levelImg.setVisibility(View.GONE);
            vipFlag.setVisibility(View.INVISIBLE);
            vipFlag2.setVisibility(View.GONE);
            nickName.setVisibility(View.VISIBLE);
            nickName.setText("未登录");
            hintOpenVip.setVisibility(View.VISIBLE);
            if (login.getVisibility() != View.VISIBLE) {
                login.setVisibility(View.VISIBLE);
            }
            // The login listener is attached only here; in the logged-in layout the button is
            // hidden.
            login.setOnClickListener(this);
        } else {
            vgvUserVip.setVisibility(View.VISIBLE);
            // The grade icon field may hold comma-separated values, and only the first is loaded.
            // "a,b" gives "a", while ",b" gives an empty first value, so the badge is hidden.
            String user_level = userInfo.getUser_increase().getGrade_icon();
            if (!TextUtils.isEmpty(user_level)) {
                user_level = user_level.split(",")[0];
                if (!TextUtils.isEmpty(user_level)) {
                    levelImg.setVisibility(VISIBLE);
                    ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(levelImg, context, user_level));
                } else {
                    levelImg.setVisibility(GONE);
                }
            } else {
                levelImg.setVisibility(GONE);
            }

            if (login.getVisibility() == View.VISIBLE) {
                login.setVisibility(View.INVISIBLE);
            }

            if (isVip) {
                vipFlag.setVisibility(View.VISIBLE);
            } else {
                vipFlag.setVisibility(View.INVISIBLE);
            }
            // The user type picks the second mark: "11" and "7" each map to their own drawable,
            // and any other type hides it.
            if (TextUtils.equals(userInfo.getType(), "11")) {
                vipFlag2.setImageResource(R.drawable.uc_head_member_mark_tx_v4);
                vipFlag2.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(userInfo.getType(), "7")) {
                vipFlag2.setImageResource(R.drawable.uc_head_member_mark_qq_v4);
                vipFlag2.setVisibility(View.VISIBLE);
            } else {
                vipFlag2.setVisibility(View.GONE);
            }
            // The avatar is reloaded only when its URL differs from the last one loaded. An empty
            // avatar or nickname leaves the view's previous state and text in place.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatar.setVisibility(VISIBLE);
                if (!TextUtils.equals(mAvatarUrl, userInfo.getAvatar())) {
                    mAvatarUrl = userInfo.getAvatar();
                    loadRoundImage(context, avatar, userInfo.getAvatar());
                }
            }
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                nickName.setText(userInfo.getNickName());
            }

            // Without VIP time info the grid keeps whatever it showed before.
            if (mVipTimeInfo == null) return;

            List<UserProvider.VipInfoEntity2> vipList = setVipInfo(mVipTimeInfo.getVipInfoList());
            // Capped to Constant.VIP_MAX_NUM entries, keeping the head of the filtered list.
            if (vipList.size() > Constant.VIP_MAX_NUM) {
                vipList = vipList.subList(0, Constant.VIP_MAX_NUM);
            }
            // Equal sizes are compared pair by pair on name, end time and VIP flag. The first
            // mismatch rebuilds the whole grid; if every pair matches, nothing is redrawn. A
            // different size always rebuilds.
            if (vipDataList != null && !vipDataList.isEmpty()) {
                if (vipDataList.size() == vipList.size()) {
                    for (int i = 0; i < vipList.size(); i++) {
                        UserProvider.VipInfoEntity2 vipInfo1 = vipList.get(i);
                        UserProvider.VipInfoEntity2 vipInfo2 = vipDataList.get(i);
                        if (vipInfo1.getName().equals(vipInfo2.getName()) &&
                                vipInfo1.getEndDatetime().equals(vipInfo2.getEndDatetime()) &&
                                vipInfo1.isVip() == vipInfo2.isVip()) {
                            // 权益信息一样，则不刷新
                            continue;
                        } else {
                            // 权益信息发生变化，重新显示权益信息
                            vipDataList.clear();
                            setVipInfoData(vipList);
                            return;
                        }
                    }
                } else { // 权益信息发生变化，重新显示权益信息
                    vipDataList.clear();
                    setVipInfoData(vipList);
                }
            } else {
                // First data, or an empty previous list: a fresh list is created and the grid is
                // filled. An empty vipList gives a zero-height grid.
                vipDataList = new ArrayList<>();
                setVipInfoData(vipList);
            }
        }
    }

    /**
     * Like the other setters, this only stores the value and returns this for chaining.
     */
    public UserInfoHeadView setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        return this;
    }

    public UserInfoHeadView setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public UserInfoHeadView setVipTimeInfo(UserProvider.VipTimeInfo vipTimeInfo) {
        mVipTimeInfo = vipTimeInfo;
        return this;
    }

    public UserInfoHeadView setUserInfo(UserInfoK userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    /**
     * Focus is moved only when the last build left the login button visible, meaning the
     * logged-out layout.
     */
    public void setLoginFocus() {
        if (login.getVisibility() == View.VISIBLE) {
            login.requestFocus();
        }
    }

    public void setOnHeadClickListener(HeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only the login button is registered with this listener, and a null HeadClickListener
        // makes the click a no-op.
        int viewId = view.getId();
        if (viewId == R.id.login) {
            if (onHeadClickListener != null) {
                onHeadClickListener.onLoginClick();
            }
        }
    }

    public interface HeadClickListener {
        void onLoginClick();
    }
}
