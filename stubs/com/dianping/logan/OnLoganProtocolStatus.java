package com.dianping.logan;

/**
 * Stand-in for Logan's status listener (com.dianping.logan, not on Maven Central): told of each
 * step that fails or ends (cmd names the step, code is 0 on success or a negative error).
 */
public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
