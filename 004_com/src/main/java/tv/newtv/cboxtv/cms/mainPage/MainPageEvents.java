/*
 * Static hooks that the default methods of MainPageView call, each passing the calling view first.
 * In the code shown, each hook either does nothing or returns a constant: data is never loading,
 * shake is allowed, the index is 0 and key events are not intercepted. As a result, the interface
 * defaults report data and bind listeners with no visible effect.
 */
package tv.newtv.cboxtv.cms.mainPage;

import android.view.KeyEvent;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.ReservationDataBean;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder;

import java.util.HashMap;
import java.util.List;

public final class MainPageEvents {
    /**
     * isPageReady negates this value, so returning false makes every default view report itself
     * ready.
     */
    public static boolean isDataLoading(MainPageView view){
        return false;
    }

    /**
     * Backs isAllowShakeRight, so the default allows shaking to the right.
     */
    public static boolean isShakeEnabled(MainPageView view){
        return true;
    }

    /**
     * Backs getTopMarginSpace, so the default top margin is 0.
     */
    public static int getDefaultIndex(MainPageView view){
        return 0;
    }

    /**
     * Its result is what interruptKeyEvent returns, so by default no key event is intercepted.
     */
    public static boolean interceptKeyEvent(MainPageView view, KeyEvent event){
        return false;
    }

    public static void reportSensorData(MainPageView view, SensorAutoData data){

    }
    /**
     * Takes the List<TencentSubContent> from setData as a raw List, which accepts any element
     * type.
     */
    public static void reportPageBlocks(MainPageView view, Page page, List data){

    }
    /**
     * Takes the List<Program> from setPageData, kept apart from the block report above.
     */
    public static void reportPagePrograms(MainPageView view, Page page, List data){

    }

    public static void bindItemClickListener(MainPageView view, MainPageView.ItemClickListener listener){

    }

    /**
     * The map arrives from setExtends as a raw HashMap, so its key and value types are not checked
     * here.
     */
    public static void applyExtends(MainPageView view, HashMap extras){

    }

    public static void reportAutoBlock(MainPageView view, Page page, AutoBlock data){

    }

    public static void reportAutoSuggest(MainPageView view, Page page, AutoSuggest data){

    }

    public static void reportAutoThemeSuggest(MainPageView view, Page page, AutoThemeSuggest data){

    }

    public static void reportReservation(MainPageView view, Page page, ReservationDataBean data) {
    }

    public static void reportSensorAuto(MainPageView view, Page page, SensorAutoData data) {
    }

    public static void bindAppLifeCycle(MainPageView view, LifecycleStoreHolder appLifeCycle){

    }
}
