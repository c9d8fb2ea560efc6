/*
 * Immutable holder for one display string of a data amount.
 */
package com.zentetro.kknet.base.base;

/**
 * 格式化后的数据量，如 "1.5KB"
 */
public class FormattedSize {
    private final String text;

    public FormattedSize(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
