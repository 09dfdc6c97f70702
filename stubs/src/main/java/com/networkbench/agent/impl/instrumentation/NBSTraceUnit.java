/* Stand-in for the Tingyun/NetworkBench APM agent (not served by any registry): trace record type of the injected activity fields; nothing is traced. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
