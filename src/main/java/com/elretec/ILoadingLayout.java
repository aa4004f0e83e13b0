/*
 * Callbacks a loading header uses for its four pull-to-refresh states.
 */
package com.elretec;

public interface ILoadingLayout {

	public abstract void pullToRefresh();

	public abstract void refreshing();

	public abstract void releaseToRefresh();

	public abstract void normal();

}
