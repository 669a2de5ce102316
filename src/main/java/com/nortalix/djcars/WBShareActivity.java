package com.nortalix.djcars;

import com.umeng.socialize.media.w;

/**
 * 分享页面
 */
public class WBShareActivity extends w {
}
