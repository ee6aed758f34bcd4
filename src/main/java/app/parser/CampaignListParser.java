/*
 * Turns a JSON response text into a CampaignResult holding a normalized result code and a list of
 * Campaign objects. The top-level result is mapped to a known code, a few optional top-level
 * fields are read, then each element of campaign_list is converted field by field. Any
 * JSONException from a missing or mistyped field is passed to LogCodes.parseError and the value it
 * returns is thrown, so one bad required field aborts the whole parse.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class CampaignListParser implements ValueTransform
{
    @Override
    public Object transform(Object context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("result");
            int keyCode;
            // Known result codes (0 to 3, 101, and 200 to 202) pass through unchanged; any other
            // value collapses to 100, so for example 5 or -1 both yield 100.
            switch (code) {
                case 0:
                    keyCode = 0;
                    break;
                case 1:
                    keyCode = 1;
                    break;
                case 2:
                    keyCode = 2;
                    break;
                case 3:
                    keyCode = 3;
                    break;
                case 101:
                    keyCode = 101;
                    break;
                case 200:
                    keyCode = 200;
                    break;
                case 201:
                    keyCode = 201;
                    break;
                case 202:
                    keyCode = 202;
                    break;
                default:
                    keyCode = 100;
            }
            // The values read here are discarded; only an exception from one of these calls can
            // affect the outcome.
            if (!jsonObject.isNull("tckt_id")) {
                jsonObject.getString("tckt_id");
            }
            if (jsonObject.has("entry_no")) {
                jsonObject.getString("entry_no");
            }
            if (jsonObject.has("anl_flg")) {
                jsonObject.getInt("anl_flg");
            }
            ArrayList campaigns;
            // isNull is true both for a missing key and for an explicit JSON null, and either
            // gives an empty list rather than an error.
            if (jsonObject.isNull("campaign_list")) {
                campaigns = new ArrayList();
            }
            else {
                JSONArray array = jsonObject.getJSONArray("campaign_list");
                int length = array.length();
                campaigns = new ArrayList(length);
                for (int i = 0; i < length; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    int campaignId;
                    // An entry whose campaign_id is not a decimal integer is skipped instead of
                    // failing the list, and its other fields are never read.
                    try {
                        campaignId = Integer.parseInt(obj.getString("campaign_id"));
                    }
                    catch (NumberFormatException e) {
                        continue;
                    }
                    String title = obj.getString("title");
                    String thumbnailImg = obj.getString("thumbnail_img");
                    String body = obj.getString("body");
                    String info = obj.getString("info");
                    String url = obj.getString("url");
                    String urlType = obj.getString("url_type");
                    String startDate = obj.getString("start_date");
                    String endDate = obj.getString("end_date");
                    boolean use;
                    // use is false only for a url_type of exactly "1"; any other string, such as
                    // "0" or "2", gives true.
                    if ("1".equals(urlType)) {
                        use = false;
                    }
                    else {
                        use = true;
                    }
                    // The id is rebuilt from the parsed int, so a campaign_id of "007" is stored
                    // as "7"; both dates go through ApiEndpoints.parseDateTime.
                    campaigns.add(new Campaign(String.valueOf(campaignId), title, thumbnailImg, body, info, url, use,
                        ApiEndpoints.parseDateTime(startDate), ApiEndpoints.parseDateTime(endDate)));
                }
            }
            return new CampaignResult(keyCode, campaigns);
        }
        catch (JSONException e) {
            throw LogCodes.parseError(e, new StringBuilder("exception1 : "), CampaignListParser.class.getSimpleName());
        }
    }
}
