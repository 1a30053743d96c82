/*
 * Base for queued messages. Each one has a command id, which the subclass's isValidCmd checks
 * during construction, plus a unique id, a flag bitmask, a retry switch and a task type.
 * isValidCmd is called from this constructor before any subclass constructor body runs, so an
 * override can't rely on subclass fields.
 */
package com.norreza.message;

import com.norreza.manager.UniqueId;
import com.norreza.task.MessageTask;

import java.security.InvalidParameterException;

public abstract class Message2 {
	private int cmd;
	private int flags;
	/**
	 * 18 is binary 10010, so by default isFlag2Set is true and isFlag4Set is false.
	 */
	private static final int[] DEFAULT_FLAGS = new int[] { 18 };
	private UniqueId uniqueId = UniqueId.create();
	public boolean autoRetry = false;
	private String name = null;
	private long timeout;
	public MessageTask.TASK_TYPE taskType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Message2(int cmd) {
		// Every message starts asynchronous unless a caller changes taskType.
		this.taskType = MessageTask.TASK_TYPE.ASYNCHRONIZED;
		this.cmd = cmd;
		validateCmd();
		setFlags(null);

	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public int getCmd() {
		return this.cmd;
	}

	public UniqueId getUniqueId() {
		return this.uniqueId;
	}


	private void validateCmd() {
		if (!isValidCmd(this.cmd)) {
			// Throwing from the constructor means a message with a rejected cmd is never created.
			throw new InvalidParameterException("cmd invalid");
		}
	}

	public void setFlags(int... flags) {
		// no flags given: fall back to the defaults without resetting
		if ((flags == null) || (flags.length == 0)) {
			flags = DEFAULT_FLAGS;
		} else {
			// Explicit flags replace the mask: setFlags(4, 1) gives 5.
			this.flags = 0;
		}
		for (int each : flags){
			this.flags |= each;
		}

	}

	public boolean isFlag2Set() {
		// Bit test: true exactly when bit value 2 is set in the mask.
		return 2 == (this.flags & 2);
	}

	public boolean isFlag4Set() {
		return 4 == (this.flags & 4);
	}

	public abstract boolean isValidCmd(int cmd);

}
