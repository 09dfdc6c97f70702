/* Stand-in for the Tingyun/NetworkBench APM agent (not served by any registry): fragment lifecycle hooks, which do nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public void fragmentSessionStarted(String name, String fragmentClass) {
    }

    public void fragmentSessionStarted(String name, String fragmentClass, Object fragment) {
    }

    public void fragmentSessionPause(String name, boolean visible) {
    }

    public void fragmentSessionPause(String name, Object fragment) {
    }

    public static void fragmentOnCreateEnd(String name) {
    }

    public static void fragmentOnCreateViewBegin(String name, String fragmentClass, Object container) {
    }

    public static void fragmentOnCreateViewEnd(String name, String fragmentClass) {
    }

    public static void fragmentOnCreateViewBegin(String name, String fragmentClass) {
    }

    public static void fragmentOnCreateViewEnd(String name, Object container, String fragmentClass) {
    }

    public static void fragmentSessionResumeBegin(String name, String fragmentClass) {
    }

    public static void fragmentSessionResumeEnd(String name, String fragmentClass) {
    }

    public static void fragmentStartEnd(String name, String fragmentClass) {
    }

    public static void setUserVisibleHint(boolean visible, String name) {
    }
}
