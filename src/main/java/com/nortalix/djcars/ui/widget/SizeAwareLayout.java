/*
 * An AbsoluteLayout with two callback paths. A one-shot first-loaded listener fires from the first
 * size change. A list of size listeners is notified only when a caller invokes notifySizeChanged.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public class SizeAwareLayout extends AbsoluteLayout {

	ArrayList<OnSizeListener> sizeListeners = new ArrayList<OnSizeListener>();
	
	OnFirstLoadedListener firstLoadedListener;
	
	public SizeAwareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SizeAwareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// the first-loaded listener fires once, on the first size change
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// Super is not called here, and the size listeners are not notified from this method.
		if(firstLoadedListener!=null){
			firstLoadedListener.onFirstLoaded(this);
			firstLoadedListener = null;
		}
		
	}

	public void notifySizeChanged(int w, int h) {
		// Listeners are called in the order they were added, and adding one twice calls it twice.
		for (OnSizeListener listener : sizeListeners) {
			listener.onSizeChanged(w, h);
		}
	}

	public void addSizeListener(OnSizeListener listener) {
		sizeListeners.add(listener);
	}
	
	public void setFirstLoadedListener(OnFirstLoadedListener listener){
		this.firstLoadedListener = listener;
	}
	
	public interface OnSizeListener {
		public void onSizeChanged(int w, int h);
	}
	
	public interface OnFirstLoadedListener{
		public void onFirstLoaded(SizeAwareLayout layout);
	}
}
