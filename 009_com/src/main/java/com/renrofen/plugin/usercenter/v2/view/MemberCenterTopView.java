/*
 * A member-center header that builds itself from one layout resource. The two- and three-argument
 * constructors inflate that layout into this LinearLayout. They then keep references to its
 * avatar, VIP badge, account-type icon, user name, VIP status texts and the login, coupon, ticket
 * and purchase-history images in private fields.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.R;

public class MemberCenterTopView extends LinearLayout {
    private ImageView avatar ;
    private ImageView vipImage;
    private ImageView weixinQqImage;

    private TextView userName;
    private TextView newtvVip;
    private TextView tencentVip;
    private TextView newtvVipDataStatus;
    private TextView newtvVipDataStatusSecond;

    private ImageView loginImage;
    private ImageView couponImage;
    private ImageView ticketImage ;
    private ImageView purchaseHistoryImage;
    /**
     * Only the two- and three-argument constructors inflate the layout, so after this one all view fields
     * stay null.
     */
    public MemberCenterTopView(Context context) {
        super(context);
    }

    public MemberCenterTopView(Context context, @Nullable AttributeSet attrs) {
        // Passing 0 as defStyleAttr sends XML inflation through the three-argument constructor,
        // which is the one that builds the child views.
        this(context, attrs, 0);
    }

    public MemberCenterTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, the inflated views become children of this layout and the
        // returned view is this, so each findViewById below searches those children.
        View view = inflate(getContext(), R.layout.activity_membercenter_top, this);
        avatar=view.findViewById(R.id.avatar);
        vipImage=view.findViewById(R.id.newtv_vip_img);
        weixinQqImage =view.findViewById(R.id.weixin_qq_img);
        userName =view.findViewById(R.id.user_name);
        newtvVip=view.findViewById(R.id.newtv_vip);
        tencentVip=view.findViewById(R.id.tencent_vip);
        newtvVipDataStatus =view.findViewById(R.id.newtv_vip_data_status);
        newtvVipDataStatusSecond =view.findViewById(R.id.newtv_vip_data_status);
        loginImage=view.findViewById(R.id.login);
        couponImage =view.findViewById(R.id.coupon);
        ticketImage=view.findViewById(R.id.ticket);
        purchaseHistoryImage =view.findViewById(R.id.purchase_history);

    }
}
