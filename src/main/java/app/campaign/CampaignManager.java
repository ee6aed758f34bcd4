/*
 * Keeps the process-wide campaign list and the offset between server and device clocks, both
 * filled by updateCampaign from the campaign info API. Until that call stores a list, campaigns is
 * null, getServerTime returns null and dispatchEvent drops events, so the campaign entries shown
 * report inactive. Events that get through are handed to a BackgroundJob on the handler's own
 * thread.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Date;

import jp.co.renbezo.spnavi.R;

import app.parser.ApiEndpoints;
import app.dialog.DialogParams;
import app.media2.AppUtil;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.background.BackgroundJob;
import app.stamp.AppLogger;

import model.AppHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignManager {

    /**
     * Bound to the looper of the thread named AsyncThread, which is started once when the
     * singleton is built.
     */
    public final Handler handler;
    /**
     * Null before the first successful update and empty after a status 1 or 2 response; otherwise
     * it holds the rows read back from the database.
     */
    public ArrayList campaigns;
    /**
     * Server time minus device time in milliseconds; for example, a server date of 12:00:05 read
     * at device time 12:00:00 stores 5000.
     */
    public long serverTimeOffset;

    public static final CampaignManager instance = new CampaignManager();

    public CampaignManager() {
        HandlerThread thread = AppHelpers.startHandlerThread("AsyncThread");
        Handler threadHandler = new Handler(thread.getLooper());
        this.handler = threadHandler;
    }

    /**
     * Returns the code of the first instanceof test that matches, so a subclass of an
     * earlier-tested type gets the earlier code; unmatched events and null give 0.
     */
    public static final int getTypeCode(CampaignManager inst, CampaignEvent event) {
        return event instanceof TextEntry ? 1 : (event instanceof MachineDigitalEntry ? 2 : (event instanceof MachineCouponEntry ? 3 : (event instanceof MachineGiftEntry ? 4 : (event instanceof SongDetail ? 5 : (event instanceof MachineSongEntry ? 6 : (event instanceof EventScoreResult ? 7 : (event instanceof ConstantTypeEntry ? 8 : (event instanceof EmptyEntry ? 101 : (event instanceof AnalyticsEvent ? 102 : 0))))))))) ;
    }

    /**
     * Linear scan returning the first campaign whose id equals the argument; returns null when
     * nothing is loaded or no id matches.
     */
    public final Campaign findCampaign(String campaignId) {
        ArrayList campaigns = this.campaigns;
        if (campaigns == null) {
            return null;
        } else {
            for (Object item : campaigns) {
                Campaign campaign = (Campaign) item;

                if (campaign.campaignId.equals(campaignId)) {
                    return campaign;
                }
            }

            return null;
        }
    }

    public final Date getServerTime() {
        if (this.campaigns == null) {
            return null;
        }
        // Shifts the device clock by the last measured offset rather than asking the server again.
        return new Date(System.currentTimeMillis() + serverTimeOffset);
    }

    public final void dispatchEvent(Context context, final CampaignEvent event) {
        CampaignEvent[] events = new CampaignEvent[]{event};
        // Events that arrive before the first update are discarded, not queued.
        if (campaigns != null) {
            handler.post(new BackgroundJob(this, events, context, 1, false));
        }
    }

    public final void updateCampaign(Context context) {
        long timeStart = System.currentTimeMillis();

        ArrayList params = new ArrayList();
        String url = AppHelpers.appendResourceString(context, R.string.url_get_campaign_info,
                AppHelpers.addPairAndNewBuilder("apiVer", "1", params, "https://campaign.example"));
        AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
        LoadResult result = (new DialogParams(context, url, 4, params, ApiEndpoints.campaignInfo, null)).createRequest();

        // Any status other than 200 leaves campaigns and the offset as they were and only logs the
        // elapsed time.
        if (result.status == 200) {
            JSONObject responseRoot = (JSONObject) result.payload;

            try {
                Date serverDate = AppUtil.parseDate(responseRoot.getString("centerDate"), "yyyyMMddHHmmss");

                long nowMillis = System.currentTimeMillis();
                // The offset is set before statusCode is read, so it updates even when the status
                // is not 0 or later parsing throws.
                this.serverTimeOffset = serverDate.getTime() - nowMillis;

                String statusCode = responseRoot.getString("statusCode");
                if ("0".equals(statusCode)) {
                    JSONObject info = responseRoot.getJSONObject("campaignInfo");
                    JSONArray list = info.getJSONArray("campaignInfoList");

                    CampaignDBManager db = new CampaignDBManager(context);
                    // clearDates runs before saveCampaigns, and campaigns is then assigned from
                    // getCampaigns, so the in-memory list comes from the database rather than from
                    // the raw JSON.
                    db.clearDates();

                    db.saveCampaigns(list);

                    ArrayList campaignList = db.getCampaigns();

                    this.campaigns = campaignList;
                    Intent it = new Intent();
                    // Receivers registered for EVENT_INFO_UPDATE are notified only after campaigns
                    // has been replaced.
                    it.setAction("EVENT_INFO_UPDATE");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(it);

                    AppLogger.logCampaignDebug(context, new Date(nowMillis), serverDate, campaignList);
                } else if ("1".equals(statusCode) || "2".equals(statusCode)) {
                    // Status 1 or 2 still makes campaigns non-null, which enables server time and
                    // event dispatch with no campaigns; other codes keep the previous list.
                    this.campaigns = new ArrayList();
                }

            } catch (JSONException e) {
                // A malformed response is only printed, and campaigns keeps its earlier value.
                e.printStackTrace();
            }
        }

        String logMsg = "updateCampaign time:" + (System.currentTimeMillis() - timeStart) + "ms";
        AndroidUtil.logInfo("CampaignManager", logMsg);
    }
}
