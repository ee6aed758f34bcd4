/*
 * Creates and consumes ServerRequestLoader instances for one of three requests, chosen by kind: 0
 * for the stamp list, 1 for a stamp download, and any other value for the push request.
 * onCreateLoader appends a string resource to a fixed base URL, copies every Bundle entry into a
 * NameValuePair, and attaches the transform that will parse the response. onLoadFinished unpacks
 * the LoadResult and casts its payload to a type fixed per kind: StampListHolder, TextHolder or
 * VersionInfo. It then forwards the loader id, status and payload to ResultCallback.
 */
package app.parser;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import http.NameValuePair;
import app.media2.AppLog;
import app.media2.LoadResult;
import app.media2.ServerRequestLoader;
import model.AppHelpers;
import androidx.loader.app.LoaderManager.LoaderCallbacks;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

/**
 * Loader callbacks for the stamp list, stamp download and push requests, chosen by kind.
 */
public final class StampLoaderCallbacks implements LoaderCallbacks
{
	public final Context context;
	public final ResultCallback callback;
	/**
	 * The same kind drives both onCreateLoader and onLoadFinished, so the payload cast in the
	 * latter must fit the transform chosen in the former.
	 */
	public final int kind;

	public StampLoaderCallbacks(Context context, ResultCallback callback, int kind)
	{
		this.kind = kind;
		this.context = context;
		this.callback = callback;
	}

	private void resetStampList(Loader loader)
	{
	}

	private void resetStampDownload(Loader loader)
	{
	}

	private void resetPush(Loader loader)
	{
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		switch (kind) {
		case 0:{
			StringBuilder builder = new StringBuilder();
			builder.append("https://app-server.example");
			String url = AppHelpers.appendResourceString(context, R.string.url_stamp_list, builder);
			AppLog.verbose("SpnaviApis", "url:" + url);
			// args must be non-null, since args.size() is called on it. Each value is read with
			// Bundle.getString, which returns null for a value that is not a String.
			ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>(args.size());
			for (String key : args.keySet()) {
				dataList.add(new NameValuePair(key, args.getString(key)));
			}
			return new ServerRequestLoader(context, url, dataList, SongApi.dateFormatter);	
		}
		case 1:{
			StringBuilder builder = new StringBuilder();
			builder.append("https://app-server.example");
			String url = AppHelpers.appendResourceString(context, R.string.url_stamp_download, builder);
			AppLog.verbose("SpnaviApis", "url:" + url);
			ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>(args.size());
			for (String key : args.keySet()) {
				dataList.add(new NameValuePair(key, args.getString(key)));
			}
			return new ServerRequestLoader(context, url, dataList, SongApi.stampUrlParser);
		}
		default:{
			StringBuilder builder = new StringBuilder();
			builder.append("https://app-server.example");
			String url = AppHelpers.appendResourceString(context, R.string.url_push, builder);
			AppLog.verbose("SpnaviApis", "url:" + url);
			ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>(args.size());
			for (String key : args.keySet()) {
				dataList.add(new NameValuePair(key, args.getString(key)));
			}
			return new ServerRequestLoader(context, url, dataList, SongApi.versionInfoParser);	
		}
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object result)
	{
		switch (kind) {
		case 0:{
			// A payload of another type throws ClassCastException here, while a null payload
			// passes the cast and reaches the callback as null.
			LoadResult actual = (LoadResult) result;
			// The loader id is forwarded as the first callback argument.
			int cookie = loader.getId();
			int status = actual.status;
			StampListHolder value = (StampListHolder) actual.payload;
			callback.onResult(cookie, status, value);
			break;	
		}
		case 1:{
			LoadResult actual = (LoadResult) result;
			int cookie = loader.getId();
			int status = actual.status;
			TextHolder value = (TextHolder) actual.payload;
			callback.onResult(cookie, status, value);
			break;	
		}
		default:{
			LoadResult actual = (LoadResult) result;
			int cookie = loader.getId();
			int status = actual.status;
			VersionInfo value = (VersionInfo) actual.payload;
			callback.onResult(cookie, status, value);
			break;
		}
		}
		
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		
	}

	
}
