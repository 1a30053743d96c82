package base;

import com.norreza.message.BaseResult;

/**
 * Request callbacks. The base classes call success or fail, then end, from onMessage.
 */
public interface RequestListener {
    /**
     * start the request
     */
    void onRequestStart(BaseResult baseResult);

    /**
     * end the request
     */
    void onRequestEnd(BaseResult baseResult);

    /**
     * net error
     */
    void onNetError(BaseResult baseResult);

    /**
     * request success
     */
    void onRequestSuccess(BaseResult baseResult);

    /**
     * request failed
     */
    void onRequestFail(BaseResult baseResult);
}
