/*
 * Callback that MessageCenter calls at most once per request, on the main thread.
 */
package com.norreza.inter;

import com.norreza.message.BaseResult;

public interface IMessageListener {
  public void onMessage(BaseResult message);
}
