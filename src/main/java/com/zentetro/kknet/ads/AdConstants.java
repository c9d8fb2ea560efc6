/*
 * Gathers shared ad constants: a preferences file name, a banner unit id, and numbered event label
 * strings. The nested classes only group static strings and hold no state. Each event constant is
 * named by number alone, so a caller must read the value to know which placement it labels.
 */
package com.zentetro.kknet.ads;

public class AdConstants {

  /**
   * Name of the preferences store used for ad config. It is public static but not final, so any
   * code can reassign it at runtime.
   */
  public static String adConfigPrefsName = "ad_config_sp";

  public static class AdUnitIds {

    /**
     * A banner ad unit id in the Google Mobile Ads publisher/unit format.
     */
    public final static String testBannerUnitId = "ca-app-pub-3940256099942544/3419835294";

  }
  /**
   * The text after the last underscore in each label names the ad format: 插页 interstitial, 激励
   * rewarded, 原生 native and 横幅 banner. EVENT_43 is 开屏, the same label AppOpenManager passes with
   * its app open events.
   */
  public static class AdEventNames{

    public final static String EVENT_1 = "v启动成功_插页";
    public final static String EVENT_2 = "点击停止_插页";
    public final static String EVENT_3 = "v停止_插页";
    public final static String EVENT_4 = "热启动App_插页";
    public final static String EVENT_5 = "热启动App_插页_未连接";
    public final static String EVENT_6 = "首次启动_插页_未连接";
    public final static String EVENT_7 = "获取半小时_插页";
    public final static String EVENT_8 = "获取一小时_插页";
    public final static String EVENT_9 = "点击确定_插页";
    public final static String EVENT_10 = "获取四小时_激励";
    public final static String EVENT_11 = "获取四小时_弹窗_激励";
    public final static String EVENT_12 = "统计页_原生";
    public final static String EVENT_13 = "首页_原生";
    public final static String EVENT_14 = "首页_未连接_原生";
    public final static String EVENT_15 = "节点页_原生";
    public final static String EVENT_16 = "网络检查页_原生";
    public final static String EVENT_17 = "测速页_原生";
    public final static String EVENT_18 = "激励弹窗_原生";
    public final static String EVENT_19 = "获取奖励_原生";
    public final static String EVENT_20 = "获取奖励_热启动";

    public final static String EVENT_21 = "线路切换_插页";
    public final static String EVENT_22 = "检测网络_插页";
    public final static String EVENT_23 = "测速_插页";
    public final static String EVENT_24 = "测速完成_插页";
    public final static String EVENT_25 = "检测网络完成_插页";
    public final static String EVENT_26 = "进入节点页_插页";
    public final static String EVENT_27 = "退出节点页_插页";
    public final static String EVENT_28 = "退出详情页_插页";
    public final static String EVENT_29 = "退出应用列表页_插页";
    public final static String EVENT_30 = "退出反馈页_插页";
    public final static String EVENT_31 = "退出分享页_插页";
    public final static String EVENT_32 = "退出帮助页_插页";
    public final static String EVENT_33 = "退出关于页_插页";
    public final static String EVENT_34 = "退出检查网络页_插页";
    public final static String EVENT_35 = "退出测速页_插页";
    public final static String EVENT_36 = "关闭奖励弹窗_插页";

    public final static String EVENT_37 = "限制_横幅";
    public final static String EVENT_38 = "主页_横幅";
    public final static String EVENT_39 = "节点页_横幅";
    public final static String EVENT_40 = "详情页_横幅";
    public final static String EVENT_41 = "测速页_横幅";
    public final static String EVENT_42 = "检查网络页_横幅";
    public final static String EVENT_43 = "开屏";
  }
}
