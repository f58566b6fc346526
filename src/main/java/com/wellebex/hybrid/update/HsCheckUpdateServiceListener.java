/*
 * Reports the outcome of an update run: an error with a code, a success text, or byte progress.
 */
package com.wellebex.hybrid.update;

/**
 * UpdateAndCheckService的结果回调
 */
public interface HsCheckUpdateServiceListener {

	void onError(HsCheckUpdateException e);

	void onSuccess(String msg);

	void onProgress(long uploaded, long total);
}
