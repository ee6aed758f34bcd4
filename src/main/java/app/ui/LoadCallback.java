/*
 * Callback pair through which a BlockPager reports a loaded page or an error code.
 */
package app.ui;

import app.di.ApiResult;

public interface LoadCallback {
	void onLoaded(BlockPager pager, ApiResult result);

	void onError(BlockPager pager, int errorCode, int errorDetail);
};
