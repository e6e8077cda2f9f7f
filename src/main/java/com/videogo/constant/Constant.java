package com.videogo.constant;

/**
 * Sizes shared by the SDK's worker pools.
 */
public class Constant {
    /** Processors of this phone. */
    public static final int CPU_NUMS = Math.max(1, Runtime.getRuntime().availableProcessors());
    /** Workers per processor; at least two, since a stop task waits on the start task it stops. */
    public static final int POOL_SIZE = 2;
}
