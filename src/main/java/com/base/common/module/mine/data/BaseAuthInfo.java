package com.base.common.module.mine.data;

import java.io.Serializable;

/**
 * Common base of the real-name, work and school auth records; the auth-state logic is that of
 * AccountAuthInfo (0 none, 1 authing, 2 failed, 3 success).
 */
public class BaseAuthInfo extends AccountAuthInfo implements Serializable {
}
