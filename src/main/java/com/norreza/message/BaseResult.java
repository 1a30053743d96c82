/*
 * Base for results. It carries a command id fixed at construction, a status and a message that can
 * be changed, and an optional link to the request that produced it. Each subclass decides in
 * isFailed what counts as failure.
 */
package com.norreza.message;

public abstract class BaseResult {

	private Message2 request;

	public BaseResult(int cmd) {
		this.cmd = cmd;
	}

	/**
	 * Starts at 0; DataResult treats any nonzero status as failure.
	 */
	private int status = 0;

	private String message = null;
	private final int cmd;

	public int getStatus() {
		return this.status;
	}
	public void setStatus(int status){
		this.status = status;
	}
	public String getMessage()
	{
		return this.message;
	}
	public int getCmd() {
		return this.cmd;
	}
	public abstract boolean isFailed();
	
	public Message2 getRequest() {
		return this.request;
	}

	public void setRequest(Message2 request) {
		this.request = request;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

}
