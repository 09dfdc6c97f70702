/*
 * Process-wide singleton that tracks WXPageActivity instances as a stack: attach pushes an
 * activity, remove drops it from any position, and the top of the stack counts as the current
 * page. getCurNativeCallback asks the top activity for its native callback and returns null when
 * the stack is empty.
 */
package tv.newtv.weexlibrary;

import android.support.annotation.Nullable;

import java.util.Stack;

import tv.newtv.weexlibrary.base.NatvieCallBack;

public class ActStack {
    private final Stack<WXPageActivity> actStack = new Stack<>();

    private static ActStack ourInstance = null;

    private ActStack() {
    }

    public static ActStack getInstance() {
        if (ourInstance == null) {
            synchronized (ActStack.class) {
                if (ourInstance == null) {
                    ourInstance = new ActStack();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Removes the first matching entry wherever it sits, so closing an activity below the top does
     * not change the current one.
     */
    public void remove(WXPageActivity mA){
        synchronized (actStack){
            actStack.remove(mA);
        }
    }

    public void attach(WXPageActivity mA){
        synchronized (actStack){
            actStack.push(mA);
        }
    }

    @Nullable
    public NatvieCallBack getCurNativeCallback(){
        WXPageActivity cur = getCurrent();
        if(cur != null){
            return cur.getNativeCallback();
        }
        return null;
    }

    /**
     * Returns null rather than throwing when the stack is empty, because peek on an empty Stack
     * throws.
     */
    @Nullable
    public WXPageActivity getCurrent(){
        if(actStack.size() > 0){
            return actStack.peek();
        }
        return null;
    }

}
