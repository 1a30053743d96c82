// Stand-in for Huawei HMS's TokenResult: the answer to a token request (the caller reads nothing from it).
package com.huawei.hms.support.api.push;

public class TokenResult {
}
