/*
 * Builds the two read-only requests this app sends to a cache server, one for configuration
 * entries and one for app-support information, and hands each to the injected StampRepository.
 * Each fetch method joins the shared base URL with a fixed path, sets contents_type from its
 * argument and api_ver to 1, adds headers from buildHeaders, and passes the matching result class.
 * CommunicationSettings supplies both the URL and every variable header value, and no state
 * changes between calls.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import android.net.Uri
import androidx.annotation.Keep
import app.di.ApiResult
import app.stamp.StampRepository
import com.google.gson.annotations.SerializedName

class CacheServerApis(
    private val settings: CommunicationSettings,
    private val httpTask: StampRepository
) {

    // region - データクラス
    data class ConfigResult(
        @SerializedName("config")
        var configs: List<Config>? = null
    )

    @Keep
    data class Config(
        @SerializedName("key") val key: String, //	コンテンツのキー
        @SerializedName("value") val value: String, //	value
        @SerializedName("AppVer_from") val appVerFrom: String, //	適応バージョン（開始）
        @SerializedName("AppVer_to") val appVerTo: String, //	適応バージョン（終了）
        @SerializedName("start_date") val startDate: String, //	開始日時
        @SerializedName("end_date") val endDate: String //	終了日時
    )

    data class AppSupportResult(
        @SerializedName("appsupport") var support: AppSupport? = null
    )

    @Keep
    data class AppSupport(
        @SerializedName("osver") val osVer: String, // アプリの対応OSバージョン
        @SerializedName("appsupport_ver_rev") val appVer: String, // アプリの対応バージョン
        @SerializedName("announce_date") val announceDate: String, // 公開日
        @SerializedName("dl_url") val dlUrl: String, // ダウンロードURL
        @SerializedName("message") val message: String // メッセージ
    )
    // endregion

    data class CommunicationSettings(
        val serverUrl: Uri,
        val header: HeaderSettings
    ) {
        /**
         * Each field feeds exactly one X- header in buildHeaders.
         */
        data class HeaderSettings(
            val appId: String,
            val appVer: String,
            val uuid: String,
            val osName: String,
            val osVer: String,
            val device: String,
            val carrier: String
        )
    }

    fun fetchConfigs(type: Int, vararg keys: String): ApiResult /* ConfigResult */ {
        // The keys are comma-joined, so fetchConfigs(2, "a", "b") sends contents_type=2 and
        // key=a,b; with no keys the key parameter is still sent, empty.
        val params =
            mapOf("contents_type" to type.toString(), "api_ver" to "1", "key" to keys.joinToString(","))
        // withAppendedPath appends the segment as already encoded, so the slash in
        // Common/GetConfig stays a path separator.
        return httpTask.sendRequest(
            Uri.withAppendedPath(settings.serverUrl, "Common/GetConfig"),
            buildHeaders(),
            1, // GET
            params,
            ConfigResult::class.java
        )
    }

    fun fetchAppSupport(type: Int): ApiResult /* AppSupportResult */ {
        val params =
            mapOf("contents_type" to type.toString(), "api_ver" to "1")
        return httpTask.sendRequest(
            Uri.withAppendedPath(settings.serverUrl, "Common/AppGuarantee"),
            buildHeaders(),
            1, // GET
            params,
            AppSupportResult::class.java
        )
    }

    fun buildHeaders(): Map<String, String> {
        // Rebuilt on every call, so changes to settings are never cached here; X-JsId, X-Pwd and
        // X-AuthFlag are fixed constants.
        return mapOf(
            "X-AppId" to settings.header.appId,
            "X-AppVer" to settings.header.appVer,
            "X-JsId" to "",
            "X-Pwd" to "",
            "X-AuthFlag" to "0",
            "X-OSName" to settings.header.osName,
            "X-OSVer" to settings.header.osVer,
            "X-Carrier" to settings.header.carrier,
            "X-Device" to settings.header.device,
            "X-UUID" to settings.header.uuid
        )
    }
}
