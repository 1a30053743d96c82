/*
 * MessageTask with no additions; the request's command and runnable pass through unchanged.
 */
package com.norreza.task;

import com.norreza.message.Message2;

public class DefaultMessageTask extends MessageTask {

	public DefaultMessageTask(Message2 request,
			MessageTask.CustomRunnable runnable) {
		super(request, runnable);
	}

}
