// Stand-in for the Ali IM SDK: the point a hook is bound to (handed to each hook's constructor).
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
