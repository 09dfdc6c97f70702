/* Stand-in for the Tencent ktsdk init chain (not served by any registry): the ShellInit step of the SDK init chain; it has no known work of its own and only passes the chain on. */
package com.tencent.ktsdk.common.init.chain;

public class ShellInit extends ChainNode {
    @Override
    protected void execute() {
        // No init work of its own is known for this step; it only passes the chain on.
    }
}
