// Stand-in for the Ali IM SDK: the voice record button (no voice in this text-only chat).
package com.alibaba.mobileim.fundamental.widget;

public class RecordButton {
}
