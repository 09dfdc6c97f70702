/* Stand-in for the Tencent ktsdk init chain (not served by any registry): one node of the SDK's init chain; runs its own step, then hands an optional second branch to the common executor and runs the next node; a node holding a completion handle marks it once its step has run. */
package com.tencent.ktsdk.common.init.chain;

import com.tencent.ktsdk.common.init.InitChainHandler;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

public abstract class ChainNode {
    private ChainNode next;
    private ChainNode asyncNext;
    private InitChainHandler.CompletionHandle completion;

    /** next runs on the same thread after this node; asyncNext (may be null) starts on the common executor. */
    public void setNext(ChainNode next, ChainNode asyncNext) {
        this.next = next;
        this.asyncNext = asyncNext;
    }

    public void registerCompletion(InitChainHandler.CompletionHandle handle) {
        this.completion = handle;
    }

    public void start() {
        try {
            execute();
        } catch (Throwable t) {
            // A failing step does not stop the chain.
            CommonLog.error("InitChain", getClass().getSimpleName() + " failed: " + t.toString());
        }
        if (completion != null) {
            completion.markComplete();
        }
        final ChainNode branch = asyncNext;
        if (branch != null) {
            ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    branch.start();
                }
            });
        }
        if (next != null) {
            next.start();
        }
    }

    /** The node's own init step. */
    protected abstract void execute();
}
