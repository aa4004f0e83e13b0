/*
 * Callback interface with one method, run when an animation ends.
 */
package com.elretec;

/**
 * 动画结束监听
 *
 */
public interface OnAnimationOverListener {
	public void onOver();
}
