/*
 * Shows a welcome screen with the signed-in user's avatar and nickname, then plays a fall-away
 * animation after a one-second countdown and moves to the home page. onCreate binds the views,
 * creates the timer and calls loadUserInfo. That method starts the countdown and fills in the user
 * data. When the animation ends, the views are hidden and this activity opens home and finishes.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.ImageLoadUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class LogoWelcomePage extends android.support.v7.app.AppCompatActivity{

	/**
	 * 头像
	 */
	private CircleImageView avatarImage;
	/**
	 * 登录者用户名
	 */
	private TextView welcomeNameText;
	/**
	 * 欢迎语
	 */
	private TextView welcomeTitleText;
	// 头像
	private String avatarUrl;
	// 用户名
	private String nickName;
	// 计时器
	private FallAwayTimer fallAwayTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_logo_welcome);
		initViews();
		// The timer runs 1000 ms in total with a 1000 ms interval, so onFinish runs about a second
		// after start and onTick does no work.
		fallAwayTimer = new FallAwayTimer(1000L, 1000L);
		loadUserInfo();
	}

	public void initViews(){
		avatarImage = (CircleImageView) findViewById(R.id.user_image);
		welcomeNameText = (TextView) findViewById(R.id.welcome_name);
		welcomeTitleText = (TextView) findViewById(R.id.welcometitle);
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo(){
		// The timer is created in onCreate before this call, so calling loadUserInfo earlier would
		// hit a null timer.
		fallAwayTimer.start();

		// 头像
		avatarUrl = MainApp.getInstance().getUserInfo().getAvatarUrl();
		nickName = MainApp.getInstance().getUserInfo().getNickName();
		// When both the avatar URL and the nickname are empty, the countdown is cancelled and
		// started again, giving a full second from now. Otherwise the timer keeps running while
		// the avatar loads with user_default as its placeholder.
		if (avatarUrl.equals("") && nickName.equals("")) {
			fallAwayTimer.cancel();
			fallAwayTimer.start();
		} else {
			// 头像
			ImageLoadUtils.loadUrlWithPlaceholder(this, avatarUrl, avatarImage, R.drawable.user_default);
			// 用户名
			welcomeNameText.setText(nickName);
		}
	}

	/**
	 * 倒计时结束后播放下落消失动画
	 */
	public class FallAwayTimer extends CountDownTimer {

		// millisInFuture：总时间；countDownInterval：每次回调的间隔
		public FallAwayTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Animation fallAwayAnimation = AnimationUtils.loadAnimation(LogoWelcomePage.this, R.anim.fall_away);
			avatarImage.startAnimation(fallAwayAnimation);
			welcomeNameText.startAnimation(fallAwayAnimation);
			welcomeTitleText.startAnimation(fallAwayAnimation);
			fallAwayAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					avatarImage.setVisibility(View.GONE);
					welcomeNameText.setVisibility(View.GONE);
					welcomeTitleText.setVisibility(View.GONE);
					// finish follows the open call, so navigating back from home does not return
					// to this page.
					goToMainPage();
				}
			});

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * 跳转进入首页
	 */
	public void goToMainPage(){
		PageNavigator.openIndexHome(this);
		this.finish();
	}

}
