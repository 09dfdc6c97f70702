/*
 * Routes a launch request carried in a Bundle to a static method loaded through the "router" class
 * loader. The first dispatch builds the invokers lazily. If no loader is returned, initialization
 * is retried on the next dispatch. While no invoker exists, dispatch does nothing.
 */
package com.renrofen.libs.router;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.a_2;

/**
 * 应用启动跳转调度类
 */

public final class ActionLauncher {

  public static void dispatch(Bundle actionBundle) {
    if (!RouterHolder.initialized) {
      RouterHolder.initRouter();
    }
    if (RouterHolder.activityJumper != null) {
      Object result = RouterHolder.activityJumper.invoke(actionBundle);
      if (result != null) {
        ((Boolean) result).booleanValue();
      }
    }
  }

  static final class RouterHolder {

    private static boolean initialized = false;
    private static MethodInvoker2 activityJumper;
    private static MethodInvoker2 externalJumper;

    /**
     * Only a non-null loader marks the holder initialized, so a failed lookup leaves initialized
     * false and dispatch calls initRouter again next time.
     */
    static void initRouter() {
      ClassLoader classLoaderRouter = a_2.a("router");
      if (classLoaderRouter == null) {
        initialized = false;
      } else {
        initialized = true;
        a_2.b("router");
        // Both invokers point at methods of the same class; the class and methods are resolved on
        // their first invoke, not here.
        activityJumper = new MethodInvoker2(classLoaderRouter,
            "com.renrofen.plugin.rounter.JumpScreen",
            "jumpActivity",
            new Class[]{Bundle.class});
        externalJumper = new MethodInvoker2(classLoaderRouter,
            "com.renrofen.plugin.rounter.JumpScreen",
            "jumpExternal",
            new Class[]{Context.class, String.class, String.class});
      }
    }

  }
}
