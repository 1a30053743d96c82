/*
 * Performs the network call for a UrlRequest. It builds a JsonRequest from the request's command,
 * method, URL, expected data class and body, may log the parameters, and runs the request through
 * HttpExecutor only while the network is connected. Every path returns a DataResult that carries
 * the request. Its status and message come from the parsed data when present, otherwise from the
 * API result; when offline the status is -10 and no call is made.
 */
package com.norreza.task;

import android.util.Log;

import com.norreza.message.ApiResult;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.message.JsonRequest;
import com.norreza.message.Message2;
import com.norreza.message.UrlRequest;
import com.base.BaseData;
import com.config.AppConfig;
import com.http.NetUtil;
import com.http.HttpExecutor;

import java.util.Map;

/**
 * Runs a UrlRequest through HttpExecutor and wraps the returned data of type D in a DataResult.
 */
public class NetworkRunnable<D extends BaseData> implements MessageTask.CustomRunnable {

	/** 最终处理的JSONBody类 */
	private Class<D> dataClass;

	public NetworkRunnable(Class<D> dataClass) {
		super();
		this.dataClass = dataClass;
	}

	@Override
	public BaseResult run(Message2 request) {
		return sendRequest(request);
	}

	public BaseResult sendRequest(Message2 request) {


		// The cast is unchecked, so any other Message2 throws ClassCastException.
		UrlRequest httpRequest = (UrlRequest)request;

		JsonRequest<D> jsonRequest = new JsonRequest(
				httpRequest.getCmd(), httpRequest.getType(),
				httpRequest.getUrl(),dataClass,
				httpRequest.getBody());

		// Logging runs only when AppConfig.isRelease is true; each of the three parameter maps is
		// skipped when null.
		if( AppConfig.isRelease ){
			/**
			 * Test request log
			 */
			Log.d("ReqLog", "--------------- request log start ---------------\n" );
			Log.d("ReqLog", "request url: " + httpRequest.getUrl() );
			Log.d("ReqLog", "request method: " + httpRequest.getType() );
			if( httpRequest.getUrlParams() != null ){
				for (Map.Entry<String,String> entry : httpRequest.getUrlParams().entrySet()) {
					Log.d("ReqLog", "request get param: "+entry.getKey() + " = " + entry.getValue());
				}

			}

			if( httpRequest.getBodyParams() != null ){
				for (Map.Entry<String,String> entry : httpRequest.getBodyParams().entrySet()) {
					Log.d("ReqLog", "request post param: "+entry.getKey() + " = " + entry.getValue());
				}

			}

			if( httpRequest.getCommonParams() != null ){
				for (Map.Entry<String,String> entry : httpRequest.getCommonParams().entrySet()) {
					Log.d("ReqLog", "request global param: "+entry.getKey() + " = " + entry.getValue());
				}

			}

			Log.d("ReqLog", "--------------- request log end ---------------\n" );
		}

		DataResult<D> dataResult;

		if( NetUtil.isNetworkConnected() )
		{
			ApiResult<D> apiResult =  HttpExecutor.execute(jsonRequest);
			D data = null;
			// Data is kept only for a non-failed result; a failed result still fills status and
			// message below.
			if( apiResult != null && !apiResult.isFailed() )
			{
				data = apiResult.data;
			}

			dataResult = new DataResult<D>(httpRequest.getCmd(), data);

			// When HttpExecutor returns null, the DataResult keeps null data and whatever default
			// status and message it starts with.
			if( apiResult != null )
			{
				// A failed result that still parsed data takes its status from data.error, even
				// though that data was not attached above.
				if( apiResult.data != null )
				{
					dataResult.setStatus(apiResult.data.error);
					dataResult.setMessage(apiResult.data.errorMsg);
				}else{
					dataResult.setStatus(apiResult.getCode());
					dataResult.setMessage(apiResult.getMessage());
				}
			}
		}else
		{
			dataResult = new DataResult<D>(httpRequest.getCmd(), null);
			dataResult.setStatus(-10);
			dataResult.setMessage("没有连接网络");
		}


		dataResult.setRequest(request);

		return dataResult;
	}
}
