/*
 * Task manager for UrlRequest messages: it prepares the URL before normal dispatch and builds each
 * task from the request's own callback.
 */
package com.norreza.manager;

import com.norreza.message.Message2;
import com.norreza.message.BaseResult;
import com.norreza.message.UrlRequest;
import com.norreza.task.MessageTask;
import com.norreza.task.DefaultMessageTask;

public class RequestTaskManager extends BaseTaskManager<BaseResult, MessageTask>
{

  public RequestTaskManager(MessageCenter messageCenter)
  {
    super(messageCenter);
  }

  @Override
  public boolean dispatch(Message2 messages)
  {
    if (messages != null && messages instanceof UrlRequest)
    {
      ((UrlRequest) messages).prepareUrl();
    }

    return super.dispatch(messages);
  }

  @Override
  public MessageTask createTask(Message2 messages)
  {
    // The cast is unchecked, so a request that is not a UrlRequest throws ClassCastException here.
    return new DefaultMessageTask(messages,((UrlRequest)(messages)).getCallback());
  }

}
