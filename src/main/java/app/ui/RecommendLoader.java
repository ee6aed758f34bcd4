/*
 * Runs the start-up checks of a VelreRaMainFragment screen and loads its recommendation list. With
 * type 0 it requires, in order, a config response of 200 with enabled set, a block list response
 * of 200, and a recommend list ending in code 200. The first failure shows a message dialog tagged
 * close with the fragment as its callback; errors 1003, 1005 and 1004 are also logged. On success
 * an ActionTask carrying the list is posted to the fragment's main handler. Any other type posts a
 * NoticeTask chosen by the config's youtubeEnabled flag.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.di.ApiResult;
import app.api.ConnectionSettings;
import app.api.SelectionItem;
import app.api.VelreRaDataProvider;
import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.parser.MutableResultList;
import app.parser.Notice;
import app.parser.SongApi;
import app.stamp.AppLogger;
import jp.co.renbezo.spnavi.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendLoader implements Runnable {
    public final int type;
    public final VelreRaMainFragment wrapper;
    public RecommendLoader(final VelreRaMainFragment wrapper, final int type) {
        this.type = type;
        this.wrapper = wrapper;
    }
    public final void run() {
        final VelreRaMainFragment fragment = this.wrapper;
        switch (this.type) {
            case 0: {
                final VelreRaDataProvider provider = VelreRaDataProvider.instance;
                final ApiResult velreRaConfig = provider.getVelreRaConfig(fragment.appContext);
                if (velreRaConfig.code == 200) {
                    // A config whose enabled flag is false gets a service-stopped message with no
                    // error code and nothing logged.
                    if (!((ConnectionSettings) velreRaConfig.data).enabled) {
                        final AppDialogFragment newMessageDialog = AppDialogFragment.newMessageDialog("スタートできません", "現在、ムービー送信サービスを停止しております。ご迷惑お掛けして誠に申し訳ございません。最新情報はアプリ内『お知らせ』にてご確認頂けます。", fragment.appContext.getString(R.string.ok));
                        newMessageDialog.callback = fragment;
                        fragment.showDialog("close", newMessageDialog);
                    } else if (provider.getBlockVideos(fragment.appContext).code == 200) {
                        final Context appContext = fragment.appContext;
                        ApiResult apiResult;
                        // The list is cached on the shared provider instance after the first
                        // successful parse, so later runs skip the fetch; failed fetches and parse
                        // errors cache nothing.
                        if (provider.cachedItems != null) {
                            AndroidUtil.logVerbose("VTDataProvider", "[getRecommendList] exist cache");
                            apiResult = new ApiResult(200, provider.cachedItems);
                        } else {
                            final LoadResult loadResult = SongApi.fetchSongsByKeys(appContext, "RecommendContentsList");
                            final int status = loadResult.status;
                            if (status == 200) {
                                final Iterator iterator = ((MutableResultList) loadResult.payload).items.iterator();
                                Notice notice;
                                // Pick the first notice whose version range and publication period include now.
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        // When no notice matches, notice ends null and the result
                                        // code is -2.
                                        notice = null;
                                        break;
                                    }
                                    notice = (Notice) iterator.next();
                                    final String appVersion = AndroidUtil.getAppVersion(appContext);
                                    final long currentTimeMillis = System.currentTimeMillis();
                                    final String minVersion = notice.minVersion;
                                    // A missing or empty minimum or maximum version is replaced by
                                    // the app's own version, so that bound compares the app
                                    // version with itself.
                                    final String minBound = minVersion != null && minVersion.length() != 0 ? notice.minVersion : appVersion;
                                    String maxBound = notice.maxVersion;
                                    if (maxBound == null || maxBound.length() == 0) {
                                        maxBound = appVersion;
                                    }
                                    if (AndroidUtil.compareVersion(minBound, appVersion) > 0 || AndroidUtil.compareVersion(maxBound, appVersion) < 0) {
                                        continue;
                                    }
                                    final Date startDate = notice.startDate;
                                    // A missing start date means no lower limit and a missing end
                                    // date means no upper limit; both limits are inclusive, so
                                    // with start 1000, no end and now 1500 the notice is chosen.
                                    final long startTime = startDate == null ? 0L : startDate.getTime();
                                    final Date endDate = notice.endDate;
                                    final long endTime = endDate == null ? Long.MAX_VALUE : endDate.getTime();
                                    if (startTime <= currentTimeMillis && currentTimeMillis <= endTime) {
                                        break;
                                    }
                                }
                                final String content;
                                // A chosen notice with null or empty content also yields -2.
                                if (notice != null && (content = notice.content) != null && content.length() != 0) {
                                    final ArrayList<SelectionItem> items = new ArrayList<SelectionItem>();
                                    try {
                                        final JSONObject jsonObject = new JSONObject(content);
                                        // content must be JSON like
                                        // {"count":2,"data":{"0":{...},"1":{...}}}: data is keyed
                                        // by decimal index strings from 0 to count-1, and any
                                        // missing key or field throws JSONException, giving -1
                                        // with nothing cached. A count of 0 caches an empty list
                                        // with code 200.
                                        final int count = jsonObject.getInt("count");
                                        final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                        for (int i = 0; i < count; ++i) {
                                            final JSONObject jsonObject3 = jsonObject2.getJSONObject(String.valueOf(i));
                                            final int itemType = jsonObject3.getInt("type");
                                            SelectionItem selectionItem;
                                            // Item type 0 makes a LinkPlayingSong: entry, 1 makes
                                            // PlayList: followed by search_key with the key passed
                                            // on as well, 2 makes a Popular: entry, and any other
                                            // type is dropped; for example type 1 with search_key
                                            // abc gives the id PlayList:abc.
                                            if (itemType != 0) {
                                                if (itemType != 1) {
                                                    if (itemType != 2) {
                                                        selectionItem = null;
                                                    } else {
                                                        selectionItem = new SelectionItem("Popular:", jsonObject3.getString("title"), null);
                                                    }
                                                } else {
                                                    final String string = jsonObject3.getString("search_key");
                                                    selectionItem = new SelectionItem("PlayList:" + string, jsonObject3.getString("title"), string);
                                                }
                                            } else {
                                                selectionItem = new SelectionItem("LinkPlayingSong:", jsonObject3.getString("title"), null);
                                            }
                                            // Entries equal under SelectionItem.equals to one
                                            // already in the list are dropped, so the first
                                            // occurrence wins.
                                            if (selectionItem != null && !items.contains(selectionItem)) {
                                                items.add(selectionItem);
                                            }
                                        }
                                        provider.cachedItems = items;
                                        AndroidUtil.logVerbose("VTDataProvider", "[getRecommendList] get recommends");
                                        apiResult = new ApiResult(200, provider.cachedItems);
                                    }
                                    catch (JSONException ex) {
                                        ex.printStackTrace();
                                        AndroidUtil.logWarning("VTDataProvider", "[getRecommendList] parse error");
                                        apiResult = new ApiResult(-1, null);
                                    }
                                } else {
                                    AndroidUtil.logWarning("VTDataProvider", "[getRecommendList] null");
                                    apiResult = new ApiResult(-2, null);
                                }
                            } else {
                                // A failed fetch passes its own status on as the result code.
                                AndroidUtil.logWarning("VTDataProvider", "[getRecommendList] error:" + status);
                                apiResult = new ApiResult(status, null);
                            }
                        }
                        // Codes -1 and -2 from parsing and any failed fetch status all end in
                        // error 1004.
                        if (apiResult.code == 200) {
                            fragment.mainHandler.post(new ActionTask(this, apiResult, 14));
                        } else {
                            final AppDialogFragment newMessageDialog3 = AppDialogFragment.newMessageDialog("スタートできません", "ムービー送信を正しく起動できませんでした。しばらく時間を置いて再度お試しください。（エラーコード：1004）", fragment.appContext.getString(R.string.ok));
                            newMessageDialog3.callback = fragment;
                            fragment.showDialog("close", newMessageDialog3);
                            AppLogger.logMovieEvent(fragment.appContext, "1004", "get RecommendContentsList failed.");
                        }
                    } else {
                        // Error 1005 covers a block list response other than 200.
                        final AppDialogFragment newMessageDialog4 = AppDialogFragment.newMessageDialog("スタートできません", "ムービー送信を正しく起動できませんでした。しばらく時間を置いて再度お試しください。（エラーコード：1005）", fragment.appContext.getString(R.string.ok));
                        newMessageDialog4.callback = fragment;
                        fragment.showDialog("close", newMessageDialog4);
                        AppLogger.logMovieEvent(fragment.appContext, "1005", "get BlockList failed.");
                    }
                } else {
                    // Error 1003 covers a config response other than 200.
                    final AppDialogFragment newMessageDialog2 = AppDialogFragment.newMessageDialog("スタートできません", "ムービー送信を正しく起動できませんでした。しばらく時間を置いて再度お試しください。（エラーコード：1003）", fragment.appContext.getString(R.string.ok));
                    newMessageDialog2.callback = fragment;
                    fragment.showDialog("close", newMessageDialog2);
                    AppLogger.logMovieEvent(fragment.appContext, "1003", "get VelreRaConfig failed.");
                }
                break;
            }
            default: {
                // The config is read again through getVelreRaConfig; youtubeEnabled true posts
                // NoticeTask type 0 and false posts type 1.
                if (((ConnectionSettings) VelreRaDataProvider.instance.getVelreRaConfig(fragment.appContext).data).youtubeEnabled) {
                    fragment.mainHandler.post(new NoticeTask(this, 0));
                } else {
                    fragment.mainHandler.post(new NoticeTask(this, 1));
                }
                break;
            }
        }
    }
}
