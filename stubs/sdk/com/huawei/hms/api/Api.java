// Stand-in for Huawei HMS's Api: names an API a client is built with; the stand-in needs nothing from it.
package com.huawei.hms.api;

public class Api {
}
