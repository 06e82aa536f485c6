package com.garronex.lyzt.byledou.ledou.wxapi;

import com.privebex.android.payment.wechat.WechatAbstract;

/**
 * 微信支付成功回调activity
 */
public class WXPayEntryActivity extends WechatAbstract {
}
