/*
 * Once the second card's reveal ends, makes it the fragment's touchable top card. It attaches a
 * PolaroidTouchListener and stores the view as topCardLayout, which requires it to be a
 * RelativeLayout.
 */
package com.caldazo.lio;

import android.widget.RelativeLayout;

class SecondCardEndRunnable implements Runnable {

	final SecondCardRevealListener listener;

	SecondCardEndRunnable(SecondCardRevealListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.view.setOnTouchListener(new PolaroidTouchListener(listener.runnable.listener.task.holder.fragment));
		listener.runnable.listener.task.holder.fragment.topCardLayout = (RelativeLayout) listener.view;
	}
}
