/*
 * Plugs HttpExecutor into the message framework: each message becomes a DefaultMessageTask whose
 * runnable executes it as an HttpRequest and returns the ApiResult, tagged with the message it
 * answers.
 */
package com.http;

import com.norreza.manager.BaseTaskManager;
import com.norreza.manager.MessageCenter;
import com.norreza.message.ApiResult;
import com.norreza.message.BaseResult;
import com.norreza.message.HttpRequest;
import com.norreza.message.Message2;
import com.norreza.task.DefaultMessageTask;
import com.norreza.task.MessageTask;

/**
 * Runs raw HttpRequest messages through HttpExecutor; the reply is the ApiResult itself.
 */
public class SocketManager extends BaseTaskManager<BaseResult, MessageTask> {

    public SocketManager(MessageCenter messageCenter) {
        super(messageCenter);
    }

    @Override
    public MessageTask createTask(Message2 request) {
        return new DefaultMessageTask(request, new MessageTask.CustomRunnable() {
            @Override
            public BaseResult run(Message2 message) {
                // Every message given to this manager must be an HttpRequest, or the cast throws;
                // failures of the call itself arrive as result codes.
                ApiResult<?> result = HttpExecutor.execute((HttpRequest<?>) message);
                result.setRequest(message);
                return result;
            }
        });
    }
}
