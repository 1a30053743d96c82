// Stand-in for the Ali IM SDK: an extra button of the chat input bar (none in this text-only chat).
package com.alibaba.mobileim.aop.model;

public class YWInputViewPlugin {
}
