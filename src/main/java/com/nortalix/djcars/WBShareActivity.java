package com.nortalix.djcars;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 分享页面
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
