/*
 * Callback for a MovieSearchFragment that reacts to web view messages and to the result of a score
 * fetch. onShowMessage sets the fragment's needsReload flag when the URL's host is one of two
 * listed hosts. onSuccess matches each AnalystScore to the reserve history by slc, decodes its
 * commander string into a device model and serial, maps its scoring type to a rank, and hands the
 * resulting events to CampaignManager on its handler. onShowUrl and onFailure ignore their input.
 */
package app.zenbelix;

import android.content.Context;
import android.net.Uri;

import app.bridge.ZenbelixDialogListener;
import app.callback.TaskCallback;
import app.campaign.CampaignEvent;
import app.campaign.CampaignManager;
import app.campaign.DeviceModel;
import app.campaign.EventScoreResult;
import tuples.KeyValue;
import app.database.ReserveHistorySong;
import app.database.FavoriteStore;
import app.di.ApiResult;
import app.background.BackgroundJob;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import model.AnalystScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;

import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public final class ZenbelixWebCallbackImpl implements ZenbelixDialogListener, TaskCallback {
    public final MovieSearchFragment fragment;

    public ZenbelixWebCallbackImpl(MovieSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowUrl(ZenbelixWebView view, String url) {
    }

    @Override
    public void onFailure(ApiResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
    }

    @Override
    public void onShowMessage(ZenbelixWebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");

        String TAG = "ZenbelixWebFragment";
        AndroidUtil.logVerbose(TAG, "url: " + url);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A URL with no host, or with any other host, leaves the flag as it was.
        if (host != null) {
            switch (host) {
                case "fep.sps-system.com":
                case "stbfep.sps-system.com":
                    fragment.needsReload = true;
                    break;
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Each element must be an AnalystScore, or the cast below throws ClassCastException.
        List data = (List) result;
        Intrinsics.checkNotNullParameter(data, "data");
        ArrayList<CampaignEvent> eventResults = new ArrayList<>();
        // Read once per call and scanned in full for each score.
        List<ReserveHistorySong> reserveHistory = FavoriteStore.getReserveHistory(fragment.getContext());
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            // Reset for each score because it is the read position inside that score's serial
            // part.
            int index = 0;
            AnalystScore score = (AnalystScore) iterator.next();
            for (ReserveHistorySong song : reserveHistory) {
                if (Intrinsics.areEqual(song.slc, score.slc)) {
                    String commander = score.commander;
                    String serial = "";
                    KeyValue decoded;
                    // The first hex pair is the model prefix; the hex pairs from position 8 on form the serial.
                    decode: {
                        String prefix;
                        try {
                            // Example: for "41xxxxxx4142" the prefix is 0x41, 'A', and the body
                            // "4142" decodes to the serial "AB".
                            String sub = commander.substring(0, 2);
                            Intrinsics.checkNotNullExpressionValue(sub, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                            CharsKt.checkRadix(16);
                            prefix = String.valueOf((char) Integer.parseInt(sub, 16));
                            String body = commander.substring(8);
                            Intrinsics.checkNotNullExpressionValue(body, "this as java.lang.String).substring(startIndex)");
                            // Start index of the final hex pair: 2 for a body of length 4, and -1
                            // for an empty body, which skips the loop and leaves the serial empty.
                            int last = ProgressionUtilKt.getProgressionLastElement(0, body.length() - 1, 2);
                            if (last >= 0) {
                                serial = "";
                                while (true) {
                                    int next = index + 2;
                                    String str = body.substring(index, next);
                                    Intrinsics.checkNotNullExpressionValue(str, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                    CharsKt.checkRadix(16);
                                    serial = serial + (char) Integer.parseInt(str, 16);
                                    if (index == last) {
                                        break;
                                    }
                                    index = next;
                                }
                            }
                        } catch (StringIndexOutOfBoundsException | NumberFormatException e) {
                            // A commander shorter than eight characters, an odd-length body or a
                            // non-hex pair comes here with no model, so the score yields no event.
                            decoded = new KeyValue(null, "");
                            break decode;
                        }
                        DeviceModel model = AppUtil.parseServerType(prefix, serial);
                        decoded = new KeyValue(model, serial);
                    }
                    DeviceModel deviceModel = (DeviceModel) decoded.key;
                    String songName = (String) decoded.value;
                    // A null model ends the history scan, so this score produces no event.
                    if (deviceModel == null) {
                        break;
                    }
                    int rank;
                    // 40109 ranks 2, and any code outside the five listed ranks 6.
                    switch (score.scoringType) {
                        case 40136: rank = 1; break;
                        case 40137: rank = 3; break;
                        case 40138: rank = 4; break;
                        case 40139: rank = 5; break;
                        case 40109: rank = 2; break;
                        default: rank = 6; break;
                    }
                    eventResults.add(new EventScoreResult(deviceModel, songName, score.naviId, score.id, rank, score.slc, score.artistId, score.date, (int) score.scoreTotal));
                    // Only the first matching history entry counts, so each score yields at most
                    // one event.
                    break;
                }
            }
        }

        CampaignManager campaignManager = CampaignManager.instance;
        Context ctx = fragment.getContext();
        CampaignEvent[] events = eventResults.toArray(new CampaignEvent[0]);
        CampaignEvent[] eventsCopy = Arrays.copyOf(events, events.length);
        // With no campaigns loaded, the events built here are discarded.
        if (campaignManager.campaigns != null) {
            // Queued on the campaign manager's handler rather than run inline; the job gets its
            // own copy of the event array.
            campaignManager.handler.post(new BackgroundJob(campaignManager, eventsCopy, ctx, 1, false));
        }
    }
}
