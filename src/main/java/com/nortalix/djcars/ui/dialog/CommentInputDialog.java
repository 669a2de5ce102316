/*
 * Dialog fragment that shows the comment input layout pinned to the bottom of the screen, sliding
 * in with the soft keyboard kept visible. It binds nothing itself: the listener receives the
 * inflated view to wire up and is told on dismissal. setListener therefore has to be called before
 * the view is created to catch the first callback.
 */
package com.nortalix.djcars.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;

/**
 * 评论输入框.
 */
public class CommentInputDialog extends BaseDialogFragment {
	private CommentInputListener listener;

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The style must be set here, before the fragment builds its dialog, or it is ignored.
		setStyle(0, R.style.mine_dialog);
	}

	public static CommentInputDialog newInstance(){
		return new CommentInputDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.post_comment_input, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getDialog().getWindow().setWindowAnimations(R.style.PopupAnimationSlideBottom);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);

		if (listener != null){
			listener.onViewCreated(view, savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sizing in onStart, once the dialog window exists, makes it span the screen width.
		// ADJUST_PAN shifts the window above the keyboard instead of resizing it.
		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setAttributes(lp);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // 输入法显示模式
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null){
			listener.onDismissed();
		}
	}

	public void setListener(CommentInputListener listener){
		this.listener = listener;
	}

	public interface CommentInputListener {
		public void onViewCreated(View view, Bundle savedInstanceState);
		public void onDismissed();
	}
}
