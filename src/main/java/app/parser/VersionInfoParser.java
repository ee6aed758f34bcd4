/*
 * Parses the version-check response into one VersionInfo. It holds four dates (license, info, song
 * list and privacy versions), the app update entries from verup_list and the notices from message.
 * Dates go through SongApi.parseDateTime, and each list keeps the response order. Apart from
 * notices skipped for an empty message_id, any JSON error anywhere rejects the whole response
 * through LogCodes.wrapException.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.AndroidUtil;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class VersionInfoParser implements ValueTransform {
    @Override
    public final Object transform(Object what, String data) {
        try {
            // The raw response is logged in full under the PushInfo tag before parsing.
            AndroidUtil.logVerbose("PushInfo", "result:" + data);
            JSONObject root = new JSONObject(data);
            JSONObject verLice = root.getJSONObject("version");
            Date songLicenseVersion = SongApi.parseDateTime(verLice.getString("license_ver"));
            Date infoVersion = SongApi.parseDateTime(verLice.getString("info_ver"));
            Date songListVersion = SongApi.parseDateTime(verLice.getString("song_list_ver"));
            Date privacyVersion = SongApi.parseDateTime(
                root.getJSONObject("privacy").getString("privacy_ver"));
            JSONArray verups = root.getJSONArray("verup_list");
            final int verupCount = verups.length();
            ArrayList newVersionList = new ArrayList(verupCount);
            for (int i = 0; i < verupCount; i++) {
                JSONObject craft = verups.getJSONObject(i);
                String appId = craft.getString("app_id");
                String verRev = craft.getString("rel_ver_rev");
                // ver_rev and update_date are read only to require them; a VerupInfo keeps just
                // app_id, rel_ver_rev and dl_url.
                craft.getString("ver_rev");
                craft.getString("update_date");
                String downloadUrl = craft.getString("dl_url");
                newVersionList.add(new VerupInfo(appId, verRev, downloadUrl));
            }
            JSONArray notices = root.getJSONArray("message");
            final int noticeCount = notices.length();
            ArrayList noticeList = new ArrayList(noticeCount);
            for (int i = 0; i < noticeCount; i++) {
                JSONObject craft = notices.getJSONObject(i);
                // SKIP if something wrong
                String messageId = craft.getString("message_id");
                if (messageId == null || messageId.length() == 0) {
                    continue;
                }
                int intval;
                try {
                    // Numeric ids become ints, e.g. "42" gives 42; a non-numeric id such as "n1"
                    // becomes 0 instead of dropping the notice, so several notices can share id 0.
                    intval = Integer.parseInt(messageId);
                } catch (NumberFormatException e) {
                    intval = 0;
                }
                // All four remaining fields are required; a notice missing any of them fails the
                // whole response.
                String body = craft.getString("body");
                String url = craft.getString("url");
                Date startDate = SongApi.parseDateTime(craft.getString("start_date"));
                Date endDate = SongApi.parseDateTime(craft.getString("end_date"));
                noticeList.add(new NoticeMessage(
                    intval,
                    body,
                    url,
                    startDate,
                    endDate));
            }
            // The dates are passed in the order license, info, song list and privacy, followed by
            // the updates and then the notices.
            return new VersionInfo(
                songLicenseVersion,
                infoVersion,
                songListVersion,
                privacyVersion,
                newVersionList,
                noticeList);
        } catch (JSONException e) {
            String simpleName = VersionInfoParser.class.getSimpleName();
            throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
        }
    }
}
