/*
 * Runs a humming search. startRecognition shuts down any previous client, builds a new one with a
 * config and result listener, starts it and stores it as the current client. The listener forwards
 * a result to onResult only while that client is still current. onResult parses the JSON text with
 * Gson into ACRCloudHummingResponse, turns qualifying hits into HummingContent, and hands a
 * RecognitionResult to the stored callback. startRecognition, stopRecognition and the listener
 * lock the repository while touching the shared client and callback fields.
 */
package jp.co.renbezo.spnavi.architecture.data.repository

import app.core.base.common.architecture.presentation.humming.HummingSearch
import app.core.base.common.architecture.result.BaseResult
import app.core.base.common.util.Analytics
import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import g.a.a.a
import g.a.a.b
import g.a.a.c
import g.a.a.d

/**
 *
 * 口ずさみ検索クラス
 *
 * @property context コンテクスト
 * @property callback コールバック
 * @constructor クラス生成
 */
class HummingRecognitionRepository(
    private val context: Context
) {
    /**
     * Current client, or null when idle. The result listener compares against it by identity, so
     * results from a replaced or stopped client are dropped.
     */
    private var client: a? = null
    /**
     * Set by startRecognition. It is cleared when starting fails and by stopRecognition; onResult
     * reads it but leaves it set.
     */
    private var callback: RecognitionCallback? = null

    /**
     * リザルト格納
     *
     * @property code コード
     * @property message メッセージ
     * @constructor クラス生成
     */
    class RecognitionResult :
        BaseResult<Array<HummingContent>?> {
        /**
         * Holds the service's status code on failure and 0 for a successful list.
         */
        val code: Int
        val message: String?
        constructor(
            code: Int,
            message: String
        ) : super(
            -1, null
        ) {
            // The failure path passes -1 and no contents to BaseResult, so the service's own
            // status is only kept here in code and message.
            this.code = code
            this.message = message
        }
        constructor(
            contents: Array<HummingContent>,
        ) : super(
            0, contents
        ){
            // The success path passes 0 and the contents array to BaseResult. The array is empty
            // when no hit qualified.
            this.code = 0
            this.message = null
        }
    }

    /**
     * コンテンツ
     *
     * @property score スコア
     * @property title タイトル
     * @property artist アーティスト
     * @property id joysound-id
     * @property homeId joysound-homeid
     * @constructor クラス生成
     */
    data class HummingContent(
        val score: Float,
        val title: String,
        val artist: String,
        val id: String,
        val homeId: String
    )

    /**
     * Has no members. onResult casts the stored callback to HummingSearch.Callback, so a callback
     * that does not also implement that interface makes the cast throw ClassCastException.
     */
    interface RecognitionCallback {
    }

    /**
     * 入力音声を監視して口ずさみの検索を行う処理
     * @param callback 結果の通知先
     * @return true: 成功, false: 失敗
     */
    fun startRecognition(callback: RecognitionCallback): Boolean {
        // Holding the lock makes replacing the client atomic with respect to stopRecognition and
        // the listener, which lock the same object.
        synchronized(this) {

            // The previous client is shut down and cleared first, so only one client is stored at
            // a time.
            client?.let {
                it.d()
            }
            client = null

            val newClient = a()
            val config = b()
            config.apply {
                this.n = this@HummingRecognitionRepository.context
                this.d = object : d {
                    override fun a(result: c?) {
                        synchronized(this@HummingRecognitionRepository) {
                            // Identity check: a late result from a client that was replaced,
                            // stopped or already finished is ignored, because client no longer
                            // refers to it.
                            if (client === newClient) {
                                onResult(result)
                            }
                        }
                    }

                    // Volume updates take no lock and skip the identity check; they are only
                    // logged.
                    override fun a(volume: Double) {
                        onVolumeChanged(volume)
                    }
                }
                a = "identify-ap-southeast-1.acrcloud.com"
                b = "YOUR_ACCESS_KEY"
                c = "YOUR_ACCESS_SECRET"
                g = ""
                i = ""
                i = ""
                l.apply {
                    this.b = 8000
                    this.a = 1
                    this.f = true
                }
            }

            newClient.apply {
                // If setup with the config fails, the new client is shut down and a
                // RuntimeException escapes. The old client is already gone, so client stays null.
                if (!this.a(config)) {
                    this.d()
                    throw RuntimeException("ACRCloudClient Init Error")
                }
            }

            // If starting fails just below, this is cleared again and false is returned with
            // client still null.
            this.callback = callback

            // 録音中でなければ録音を開始する
            if (!newClient.h && !newClient.a(0, null)) {
                // 開始に失敗したのでコールバックを解除しておく
                this.callback = null
                newClient.d()
                return false
            }

            var startTime = System.currentTimeMillis()
            // client is assigned only after a successful start, so a failed start leaves it null.
            client = newClient
        }

        return true
    }

    /**
     * 入力音声の監視を停止する処理
     * 進行中のリクエストを停止しコールバックも呼び出されないようにする。
     */
    fun stopRecognition() {
        // Uses the same lock as the listener. Once this returns, the identity check stops any
        // further listener result from reaching the old callback.
        synchronized(this) {
            client?.let {
                it.d()
            }
            // 状態保存
            client = null
            callback = null
        }
    }

    /**
     * ボリュームの変化時に呼ばれる
     *
     * @param volume ボリュームレベル
     */
    fun onVolumeChanged(volume: Double) {
        Analytics.e(TAG, "onVolumeChanged volume: $volume")
    }

    /**
     * リザルト
     *
     * @param result リザルト
     */
    fun onResult(result: c?) {
        result?.also { res ->
            val raw = res.a
            // res.a is parsed as the response JSON. Status code 0 is the success case; any other
            // code is passed on as a failure with the service's message.
            val response = Gson().fromJson(raw, ACRCloudHummingResponse::class.java)
            if (response.status.code == 0) {
                Analytics.e(TAG,"onResult data: $raw")


                val contents = mutableListOf<HummingContent>()
                // Example: hits scored 0.9 and 0.7, where only the first has a joysound entry with
                // a non-empty artists list, yield one HummingContent scored 0.9 that uses the
                // first artist's name. Order follows the response list.
                response.metadata.humming.forEach { humming ->
                    humming.external.joysound?.let { joysound ->
                        if(!joysound.artists.isNullOrEmpty()) {
                            contents.add(
                                HummingContent(
                                    score = humming.score,
                                    title = joysound.track.name,
                                    artist = joysound.artists[0].name,
                                    id = joysound.track.id,
                                    homeId = joysound.track.homeId
                                )
                            )
                        }
                    }
                }

                // With no callback the parsed result is dropped; the client is still shut down
                // below.
                callback?.also { callback ->
                    val result = contents.toTypedArray().let { RecognitionResult(it)
                    }
                    // 結果の通知
                    (callback as HummingSearch.Callback).onResult(this, result)
                }
            } else {
                Analytics.e(TAG,"onResult status code: ${response.status.code} message:[${response.status.msg}]")
                callback?.also { callback ->
                    val result = RecognitionResult(response.status.code, response.status.msg)
                    // 結果の通知
                    (callback as HummingSearch.Callback).onResult(this, result)
                }
            }
        }


        // Runs after every call, including a null result. Because the listener then sees client as
        // null, each started client delivers at most one result through it.
        client?.let {
            it.d()
        }

        // stop
        client = null
    }

    /**
     * 口ずさみレスポンス
     *
     * @property status ステータス
     * @property metadata メタデータ
     * @constructor クラス生成
     */
    @Keep
    data class ACRCloudHummingResponse (
        @SerializedName("status") val status: Status,
        @SerializedName("metadata") val metadata: Metadata
    ) {
        /**
         * ステータス
         *
         * @property code コード
         * @property msg メッセージ
         * @constructor クラス生成
         */
        @Keep
        data class Status (
            @SerializedName("code") val code: Int,
            @SerializedName("msg")  val msg: String
        )

        /**
         * メタデータ
         *
         * @property humming 口ずさみ
         * @constructor クラス生成
         */
        @Keep
        data class Metadata (
            @SerializedName("humming") val humming: List<Humming>
        ) {
            /**
             * 口ずさみ
             *
             * @property score スコア
             * @property external エクスターナル
             * @constructor クラス生成
             */
            @Keep
            data class Humming (
                @SerializedName("score") val score: Float,
                @SerializedName("external_metadata") val external: External
            ) {
                /**
                 * joysound may be absent; onResult skips hits where it is null or its artists list
                 * is empty.
                 */
                @Keep
                data class External (
                    @SerializedName("joysound") val joysound: Joysound?
                ) {
                    @Keep
                    data class Joysound (
                        @SerializedName("artists") val artists: List<Artist>,
                        @SerializedName("track") val track: Track
                    ) {
                        @Keep
                        data class Artist (
                            @SerializedName("name") val name: String
                        )

                        /**
                         * onResult takes the title from name, id from id and homeId from home_id.
                         */
                        @Keep
                        data class Track (
                            @SerializedName("nextone_id") val nextoneId: String,
                            @SerializedName("jasrac_id")  val jasracId: String,
                            @SerializedName("id")  val id: String,
                            @SerializedName("home_id")  val homeId: String,
                            @SerializedName("name_kana")  val name_kana: String,
                            @SerializedName("name")  val name: String
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tag for the Analytics log lines written by this class.
         */
        const val TAG = "HummingRecognition"
    }
}
