package com.renrofen.cms

import com.renrofen.cms.service.FastRetro
import com.renrofen.cms.service.IActiveAuthRetro
import com.renrofen.cms.service.IAiRetro
import com.renrofen.cms.service.IAlternateRetro
import com.renrofen.cms.service.IBootGuideRetro
import com.renrofen.cms.service.ICategoryRetro
import com.renrofen.cms.service.IClockRetro
import com.renrofen.cms.service.ICntvRetro
import com.renrofen.cms.service.IContentRetro
import com.renrofen.cms.service.ICornerRetro
import com.renrofen.cms.service.IDefaultRetro
import com.renrofen.cms.service.IFilterRetro
import com.renrofen.cms.service.ILauncherPageTabRetro
import com.renrofen.cms.service.IMemberInfoApi
import com.renrofen.cms.service.INavRetro
import com.renrofen.cms.service.IPageRetro
import com.renrofen.cms.service.IPersonRetro
import com.renrofen.cms.service.IPlayChkRetro
import com.renrofen.cms.service.IProgramRetro
import com.renrofen.cms.service.IRankRetro
import com.renrofen.cms.service.IRecommendRetro
import com.renrofen.cms.service.IReservationRetro
import com.renrofen.cms.service.ISearchRetro
import com.renrofen.cms.service.ISplashRetro
import com.renrofen.cms.service.ISuggestionRetro
import com.renrofen.cms.service.ITerminalConfigRetro
import com.renrofen.cms.service.IUserCenterRetro
import com.renrofen.cms.service.MaiduiduiRetro
import com.renrofen.cms.service.RaceRetro
import com.renrofen.cms.service.SearchRetro
import com.renrofen.cms.service.ShortVideoRetro
import com.renrofen.cms.service.TencentRetro
import com.renrofen.cms.service.WeatherRetro
import com.renrofen.plugin.usercenter.net.AppVersionApi
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.renrofen.retrofit2.converter.gson2.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Hands out the Retrofit services of the cms. Every service method names a `host_type` header;
 * CallFactoryProxy swaps the placeholder base URL below for the one BootGuide holds for that key
 * (BootGuideHostValue), and adds the common query parameters. Methods without a host_type
 * (IDefaultRetro's @Url calls) go to the URL they are given.
 *
 * Each service is created on first use and then shared.
 */
object Request {

    /**
     * Only the path of a request survives: scheme, host and port come from BootGuide.
     */
    private const val PLACEHOLDER_BASE_URL = "http://localhost/"

    private val client: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor()
        logging.level = if (CmsLibary.isDebug) HttpLoggingInterceptor.Level.BODY
        else HttpLoggingInterceptor.Level.BASIC
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .cache(Cache(File(CmsLibary.context.cacheDir, "cmsCache"), 1024 * 1024 * 5))
            .addInterceptor(CMSHeadersInterceptor())
            .addInterceptor(ProviderOfflineCacheInterceptor())
            .addInterceptor(ResponseInterceptor())
            .addInterceptor(logging)
            .addNetworkInterceptor(ProviderCacheInterceptor())
            .retryOnConnectionFailure(true)
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .callFactory(CallFactoryProxy(client))
            .baseUrl(PLACEHOLDER_BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val services = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    /**
     * The shared instance of any service interface, also those kept outside this package.
     */
    @JvmStatic
    fun <T> create(service: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service) { retrofit.create(service) as Any } as T
    }

    @JvmStatic fun getActiveAuth(): IActiveAuthRetro = create(IActiveAuthRetro::class.java)
    @JvmStatic fun getAi(): IAiRetro = create(IAiRetro::class.java)
    @JvmStatic fun getAlternate(): IAlternateRetro = create(IAlternateRetro::class.java)
    @JvmStatic fun getBootGuide(): IBootGuideRetro = create(IBootGuideRetro::class.java)
    @JvmStatic fun getCategory(): ICategoryRetro = create(ICategoryRetro::class.java)
    @JvmStatic fun getClock(): IClockRetro = create(IClockRetro::class.java)
    @JvmStatic fun getCntv(): ICntvRetro = create(ICntvRetro::class.java)
    @JvmStatic fun getContent(): IContentRetro = create(IContentRetro::class.java)
    @JvmStatic fun getCorner(): ICornerRetro = create(ICornerRetro::class.java)
    @JvmStatic fun getDefault(): IDefaultRetro = create(IDefaultRetro::class.java)
    @JvmStatic fun getFastRetro(): FastRetro = create(FastRetro::class.java)
    @JvmStatic fun getFilter(): IFilterRetro = create(IFilterRetro::class.java)
    @JvmStatic fun getLauncherPageTab(): ILauncherPageTabRetro = create(ILauncherPageTabRetro::class.java)
    @JvmStatic fun getMaiduidui(): MaiduiduiRetro = create(MaiduiduiRetro::class.java)
    @JvmStatic fun getMemberInfoApi(): IMemberInfoApi = create(IMemberInfoApi::class.java)
    @JvmStatic fun getNav(): INavRetro = create(INavRetro::class.java)
    @JvmStatic fun getNewSearch(): SearchRetro = create(SearchRetro::class.java)
    @JvmStatic fun getPage(): IPageRetro = create(IPageRetro::class.java)
    @JvmStatic fun getPerson(): IPersonRetro = create(IPersonRetro::class.java)
    @JvmStatic fun getPlayChk(): IPlayChkRetro = create(IPlayChkRetro::class.java)
    @JvmStatic fun getProgram(): IProgramRetro = create(IProgramRetro::class.java)
    @JvmStatic fun getRace(): RaceRetro = create(RaceRetro::class.java)
    @JvmStatic fun getRank(): IRankRetro = create(IRankRetro::class.java)
    @JvmStatic fun getRecommend(): IRecommendRetro = create(IRecommendRetro::class.java)
    @JvmStatic fun getReservation(): IReservationRetro = create(IReservationRetro::class.java)
    @JvmStatic fun getSearch(): ISearchRetro = create(ISearchRetro::class.java)
    @JvmStatic fun getShortVideo(): ShortVideoRetro = create(ShortVideoRetro::class.java)
    @JvmStatic fun getSplash(): ISplashRetro = create(ISplashRetro::class.java)
    @JvmStatic fun getSuggestion(): ISuggestionRetro = create(ISuggestionRetro::class.java)
    @JvmStatic fun getTencent(): TencentRetro = create(TencentRetro::class.java)
    @JvmStatic fun getTerminalconfig(): ITerminalConfigRetro = create(ITerminalConfigRetro::class.java)
    @JvmStatic fun getUpVersion(): AppVersionApi = create(AppVersionApi::class.java)
    @JvmStatic fun getUserCenter(): IUserCenterRetro = create(IUserCenterRetro::class.java)
    @JvmStatic fun getWeather(): WeatherRetro = create(WeatherRetro::class.java)
}
