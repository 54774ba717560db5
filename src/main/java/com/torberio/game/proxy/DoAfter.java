/*
 * Receives an async result, or a failure message with its exception.
 */
package com.torberio.game.proxy;

/**
 * 异步操作完成后执行
 */
public interface DoAfter<T> {
	void afterSuccess(T t);

	void afterFailed(String msg, Exception e);
}
