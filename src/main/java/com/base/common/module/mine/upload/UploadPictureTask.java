/*
 * Performs one picture upload and wraps the server reply as a DataResult of UploadPictureData. It
 * picks a file-based or bitmap-based HTTP request from the message's upload type, executes it only
 * when the network is connected, and parses the reply body as JSON with fastjson. Status and
 * message come from the parsed body's error fields, and fall back to the transport result's code
 * and message when parsing yields null.
 */
package com.base.common.module.mine.upload;

import com.alibaba.fastjson.JSON;
import com.norreza.message.ApiResult;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.message.HttpRequest;
import com.norreza.message.Message2;
import com.norreza.task.MessageTask;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.http.BitmapHttpMessage;
import com.http.HttpExecutor;
import com.http.NetUtil;
import com.http.UploadPictureHttpMessage;

/**
 * 上传图片
 */
public class UploadPictureTask implements MessageTask.CustomRunnable {

    @Override
    public BaseResult run(Message2 msg) {
        UploadPictureDataMessage message = (UploadPictureDataMessage) msg;
        DataResult<UploadPictureData> dataResult;
        HttpRequest request;

        UploadPictureDataMessage.UploadType uploadType = message.getUploadType();
        // Any type other than BITMAP, null included, is sent as a file upload, so FILE and the
        // fallback build the same request.
        if (uploadType == UploadPictureDataMessage.UploadType.FILE) {
            request = new UploadPictureHttpMessage(message.getCmd(), message.getUrl(), message.getFile(),
                    message.isDone());
        } else if (uploadType == UploadPictureDataMessage.UploadType.BITMAP) {
            request = new BitmapHttpMessage(message.getCmd(), message.getUrl(), message.getBitmap(),
                    message.isDone());
        } else {
            request = new UploadPictureHttpMessage(message.getCmd(), message.getUrl(), message.getFile(),
                    message.isDone());
        }
        if (NetUtil.isNetworkConnected()) {
            ApiResult result = HttpExecutor.execute(request);

            // A null result skips parsing; then neither status nor message is set below, and the
            // DataResult keeps its defaults with null data.
            UploadPictureData data = (null != result ? JSON.parseObject((String) result.data,
                    UploadPictureData.class) : null);

            dataResult = new DataResult<UploadPictureData>(message.getCmd(), data);
            if (null != result) {
                if (null != data) {
                    dataResult.setStatus(data.error);
                    dataResult.setMessage(data.errorMsg);
                } else {
                    dataResult.setStatus(result.getCode());
                    dataResult.setMessage(result.getMessage());
                }
            }
        } else {
            // 无网络
            dataResult = new DataResult<>(message.getCmd(), null);
            // With no connection, no request is sent; the result carries null data and status -10.
            dataResult.setStatus(-10);
        }
        // The original message is attached on both paths, connected or not, before the result is
        // returned.
        dataResult.setRequest(message);
        return dataResult;
    }

}
