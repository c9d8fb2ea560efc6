/*
 * Adapts a Kotlin one-argument function to HomeActivity. It returns the Unit that
 * onNetworkCheckResultPublic gives back.
 */
package com.zentetro.kknet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 网络检查结果回调，转给首页处理（0 连通，1 不连通）
 */
public class NetworkCheckCallback implements Function1<Integer, Unit> {
    private final HomeActivity activity;

    public NetworkCheckCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer result) {
        return activity.onNetworkCheckResultPublic(result);
    }
}
