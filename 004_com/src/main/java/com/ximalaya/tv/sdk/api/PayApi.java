package com.ximalaya.tv.sdk.api;

import com.jaltalor.httpcore.http.GET;
import com.jaltalor.httpcore.http.Query;
import com.jaltalor.rxcore.Observable;
import com.ximalaya.tv.sdk.http.bean.album.TrackPage;
import com.ximalaya.tv.sdk.http.bean.pay.Bought;
import com.ximalaya.tv.sdk.http.bean.payment.BaseRes;
import com.ximalaya.tv.sdk.http.bean.payment.OrderStatus;
import com.ximalaya.tv.sdk.http.bean.payment.VipRes;
import com.ximalaya.tv.sdk.http.bean.payment.WeiLaiCode;
import com.ximalaya.tv.sdk.http.bean.user.Membership;

import java.util.List;

/**
 * The SDK's payment services: the VIP products, the listener's VIP, the pay QR code of a product
 * and the status of its order.
 */
public interface PayApi {

    @GET("xima/pay/qrcode")
    Observable<BaseRes<WeiLaiCode>> getWeiLaiQrCode(@Query("client_id") String clientId, @Query("pay_type") int payType,
                                                    @Query("content_id") String contentId, @Query("access_token") String token,
                                                    @Query("nonce") String nonce, @Query("context") String context);

    @GET("xima/pay/order/status")
    Observable<BaseRes<OrderStatus>> getOrderStatus(@Query("trade_order_no") String tradeOrderNo);

    @GET("xima/vip/info")
    Observable<BaseRes<VipRes>> getVipInfo(@Query("access_token") String token, @Query("app_id") String appId,
                                           @Query("app_key") String appKey, @Query("device_id") String deviceId);

    @GET("xima/vip/skus")
    Observable<List<Membership>> getVipSkuList(@Query("sign") boolean sign, @Query("biz_page_ids") Integer[] bizPageIds);

    /** A page of a paid album's tracks for the account's token. */
    @GET("xima/pay/albums/tracks")
    Observable<TrackPage> albumsIdTracks(@Query("album_id") String albumId, @Query("sort") String sort,
                                         @Query("contains_paid") boolean containsPaid, @Query("page") Integer page,
                                         @Query("count") int count, @Query("access_token") String token);

    /** Whether the account bought the albums. */
    @GET("xima/pay/bought")
    Observable<List<Bought>> getAlbumWhetherPaid(@Query("ids") String albumIds, @Query("access_token") String token,
                                                 @Query("context") String context);
}
