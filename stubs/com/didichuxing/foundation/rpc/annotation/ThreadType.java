// Stand-in for the not-served RPC framework: the thread an RPC callback runs on.
package com.didichuxing.foundation.rpc.annotation;

public enum ThreadType {
    MAIN, WORKER
}
