package com.base.common.view.secondarylinkage.bean;

/**
 * Base of a menu entry of the two-level linkage lists: whether the entry is the selected one.
 */
public class BaseMenuBean {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
