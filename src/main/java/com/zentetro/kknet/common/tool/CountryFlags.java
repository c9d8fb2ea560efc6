/*
 * Sets a group's name and its flag image.
 */
package com.zentetro.kknet.common.tool;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.kknet.R;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;

import java.util.Locale;

/**
 * 国旗：显示线路组名称和 flag_<国家代码> 图片，没有时用默认国旗
 */
public class CountryFlags {

    public static void bind(TextView nameView, ImageView flagView, Context context, ServerGroup group) {
        nameView.setText(group.name);
        int resId = 0;
        if (group.country != null) {
            // The code is lowercased because resource names are lowercase, so "US" looks up
            // flag_us. getIdentifier returns 0 when no such drawable exists, which falls through
            // to flag_default, as does a null country.
            resId = context.getResources().getIdentifier("flag_" + group.country.toLowerCase(Locale.ROOT),
                    "drawable", context.getPackageName());
        }
        flagView.setImageResource(resId != 0 ? resId : R.drawable.flag_default);
    }
}
