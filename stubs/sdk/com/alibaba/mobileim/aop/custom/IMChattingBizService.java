// Stand-in for the Ali IM SDK: chat-screen services offered to a hook (none in this text-only chat).
package com.alibaba.mobileim.aop.custom;

public interface IMChattingBizService {
}
