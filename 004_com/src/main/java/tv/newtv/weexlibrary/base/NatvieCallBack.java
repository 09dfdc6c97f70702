/*
 * Lists the actions the library hands back to its host app: navigation, login, VIP entry, closing
 * the activity and setting a background drawable.
 */
package tv.newtv.weexlibrary.base;

import android.graphics.drawable.Drawable;

public interface NatvieCallBack {
    public void jump(String msg);
    public void login();
    public void enterVip();
    public void exitCurrentActivity();
    public String getDevice() ;
    public void isActivityPage(boolean isActivity);
    public void callBack();
    public void setBackground(Drawable drawable);
}
