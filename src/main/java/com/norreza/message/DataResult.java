/*
 * Result carrying a command id and typed data. It counts as failed whenever its status is not 0.
 */
package com.norreza.message;

public class DataResult<T> extends BaseResult {

	protected T data;
	public int maxRetries = 2;

	public DataResult(int cmd, T data) {
		super(cmd);
		this.data = data;
	}

	@Override
	public boolean isFailed() {
		if (getStatus() != 0)
			return true;
		return false;
	}

	public T getData() {
		return data;
	}
}
