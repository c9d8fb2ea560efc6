/*
 * Converts bytes to KB first, then divides by 1024 while the value reaches 1024, capping at TB.
 * Example: 5242880 gives "5MB" and 500 gives "0.5KB"; negatives format as "0KB".
 */
package com.zentetro.kknet.util.common;

import com.zentetro.kknet.base.base.FormattedSize;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 字节数格式化，最小单位 KB，保留一位小数（如 1536 -> "1.5KB"）
 */
public class ByteFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static FormattedSize format(long bytes) {
        double value = Math.max(0L, bytes) / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // US symbols keep the decimal point a dot in every locale.
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        return new FormattedSize(format.format(value) + UNITS[unit]);
    }
}
