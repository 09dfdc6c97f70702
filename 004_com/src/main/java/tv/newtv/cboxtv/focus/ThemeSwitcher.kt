/*
 * Sets an activity's theme from the build flavor and a system config flag: certain flavors or an
 * enabled config get filterMainTheme, otherwise BuildFilterActivity gets filterMainTheme and every
 * other activity gets normalTheme.
 */
package tv.newtv.cboxtv.focus

import android.app.Activity
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.libs.Libs
import com.renrofen.utils.SystemUtils

class ThemeSwitcher {

    companion object{

        /**
         * 应用主题
         */
        @JvmStatic
        fun applyTheme(context: Activity, normalTheme:Int,filterMainTheme:Int){

            // When Libs.get() returns null no theme is set; like any setTheme call, this must run
            // before the activity inflates its views to take effect.
            if (Libs.get() != null) {
                if (Libs.get().flavor == ""
                    || Libs.get().flavor == ""
                    || SystemUtils.isConfigEnabled()) {
                    context.setTheme(filterMainTheme)
                } else if(Libs.get().flavor == ""){
                    context.setTheme(filterMainTheme)
                }else{
                    //普通流程：1是否强制是筛选页面主题！
                    if (context is BuildFilterActivity) {
                        // 筛选页主题
                        context.setTheme(filterMainTheme)
                    }else{//2、其他页面
                        context.setTheme(normalTheme)
                    }
                }
            }
        }

    }
}
