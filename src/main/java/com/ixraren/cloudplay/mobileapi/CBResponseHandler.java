package com.ixraren.cloudplay.mobileapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Parses the reply envelope and dispatches it: errorCode 0 gives onSuccess(result), any other code
 * gives onError(code, message), which by default passes on to onFailure(code, message). A
 * transport failure (no reply, HTTP status of 300 or more) gives onFailure(-1, text). With a
 * context and a text, a progress dialog is shown while the request runs.
 */
public class CBResponseHandler<T> extends AsyncHttpResponseHandler {

	private TypeReference<CBaseResponse<T>> typeReference;
	private Context context;
	private String progressText;
	private DialogInterface.OnCancelListener cancelListener;
	private boolean cancelable;
	private ProgressDialog progressDialog;

	public CBResponseHandler() {
	}

	public CBResponseHandler(TypeReference<CBaseResponse<T>> typeReference) {
		this.typeReference = typeReference;
	}

	public CBResponseHandler(Context context, String progressText,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable,
			TypeReference<CBaseResponse<T>> typeReference) {
		this.context = context;
		this.progressText = progressText;
		this.cancelListener = cancelListener;
		this.cancelable = cancelable;
		this.typeReference = typeReference;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (context != null && progressText != null) {
			progressDialog = ProgressDialog.show(context, null, progressText, true,
					cancelable, cancelListener);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Takes over the body here, so onSuccess(String) of the base class is never called with the
	 * raw body (a CBResponseHandler<String> overrides it as onSuccess(T)).
	 */
	@Override
	public void onSuccess(int statusCode, String content) {
		CBaseResponse<T> response = parse(content);
		if (response == null) {
			onError(-1, "Json Parse Error");
		} else if (response.isOK()) {
			onSuccess(response.getResult());
		} else {
			onError(response.getErrorCode(), response.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private CBaseResponse<T> parse(String content) {
		try {
			if (typeReference != null) {
				return JSON.parseObject(content, typeReference);
			}
			return JSON.parseObject(content, CBaseResponse.class);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		onFailure(-1, content != null ? content : String.valueOf(error.getMessage()));
	}

	public void onSuccess(T result) {
	}

	public void onError(int code, String message) {
		onFailure(code, message);
	}

	public void onFailure(int code, String message) {
	}
}
