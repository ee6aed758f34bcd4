/*
 * Runs a humming-recognition screen that gets microphone permission, starts a Recognizer and
 * returns its matches to the caller as an activity result. onCreate builds the Recognizer from the
 * application's dependencies, then either starts recognition at once or requests RECORD_AUDIO,
 * sometimes after a rationale dialog. The permissionRequestPending flag links the request paths,
 * onPause and onRequestPermissionsResult, so the system permission prompt is the one pause that
 * does not close the screen. Recognition callbacks set RESULT_OK with a result array or code 2
 * with error details, a cancelled settings guide sets code 1, and onDestroy posts the stop task.
 */
package jp.co.renbezo.spnavi.architecture.ui.activity

import app.core.shared.common.architecture.recognition.RecognitionCallback
import app.core.shared.common.architecture.recognition.engine.Recognizer
import app.core.shared.common.architecture.recognition.engine.StartRecognizerTask
import app.core.shared.common.architecture.recognition.engine.StopRecognizerTask
import app.core.shared.common.architecture.model.humming.RecognitionResultItem
import app.core.shared.common.architecture.data.BaseResult
import app.di.AppDependencies
import app.core.shared.common.ui.dialog.PermissionDialog
import app.core.shared.common.analytics.Analytics
import app.core.shared.common.util.PermissionUtils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup

import f.b.k.l_2

import java.util.Collections

import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.architecture.data.repository.HummingRecognitionRepository
import jp.co.renbezo.spnavi.util.SpnaviApplication

class HummingRecognitionActivity : l_2() {

    companion object {
        /**
         * 録音権限取得
         *
         * @return 録音権限
         */
        val requiredPermissions: Array<String> = arrayOf(
            Manifest.permission.RECORD_AUDIO
        )

        /**
         * インテント生成処理
         *
         * @param context コンテキスト
         * @return インテント
         */
        fun createIntent(context: Context): Intent {
            // The intent carries no extras; the outcome reaches the caller only through the result
            // codes and extras set later.
            return Intent(context, HummingRecognitionActivity::class.java)
        }
    }

    /**
     * Stays null unless the application is a SpnaviApplication, and then startRecognition and
     * onDestroy do nothing.
     */
    private var recognizer: Recognizer? = null

    /**
     * True from the moment a permission request is made until its result arrives; onPause reads it
     * to keep the screen open during the system prompt.
     */
    private var permissionRequestPending = false

    init {
        ArrayList<Any>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_humming_search)

        val waveContainer = findViewById<ViewGroup>(R.id.layout_voice_wave)

        // 背景クリック
        findViewById<View>(R.id.background).setOnClickListener { finish() }

        val app = application
        // finish() does not stop onCreate, so the permission code below still runs, but with
        // recognizer null startRecognition does nothing.
        if (app is SpnaviApplication) {
            val repositoryManager: AppDependencies = SpnaviApplication.repositories
            recognizer = Recognizer(repositoryManager)
        } else {
            finish()
        }
        if (PermissionUtils.hasPermissions(
                applicationContext,
                requiredPermissions
            )
        ) {
            // 権限付与済み
            // 録音開始
            startRecognition()
        } else {
            // 権限未付与
            // ダイアログをだして録音権限をリクエストする
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When a rationale should be shown, the system request waits for the dialog's
                // button; otherwise it is requested straight away. Below M nothing is requested
                // and recognition does not start.
                if (PermissionUtils.shouldShowRationale(
                        this,
                        requiredPermissions
                    )
                ) {
                    // 権限を要求
                    val permissionDialog =
                        PermissionDialog.newInstance(
                            getString(R.string.permission_dialog_humming_recognition_title),
                            getString(R.string.permission_dialog_humming_recognition),
                            getString(R.string.next)
                        )
                    permissionDialog.listener = object : PermissionDialog.PermissionDialogListener {
                        override fun onButtonClick(dialog: PermissionDialog, which: Int) {
                            // 権限リクエスト
                            permissionRequestPending = true
                            requestPermissions(requiredPermissions, 1)
                        }
                    }
                    // トランザクションでダイアログを追加して表示
                    val transaction = d().a()
                    transaction.a(0, permissionDialog, "VoiceInputPermission", 1)
                    transaction.a()
                } else {
                    // Posting defers the request to a later main-thread message instead of issuing
                    // it during onCreate.
                    Handler(Looper.getMainLooper())
                        .post(object : Runnable {
                            override fun run() {
                                permissionRequestPending = true
                                requestPermissions(requiredPermissions, 1)
                            }
                        })
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        recognizer?.let {
            // Posts a StopRecognizerTask to the recognizer's client, pairing with the
            // StartRecognizerTask posted in startRecognition.
            it.client.post(StopRecognizerTask(it))
        }
    }

    override fun onPause() {
        super.onPause()

        // Leaving the foreground ends this screen, so recognition never resumes; only the system
        // permission prompt, which pauses it too, leaves it open. Opening the app settings from
        // the guide dialog also finishes it, and onDestroy then stops the recognizer.
        if (!permissionRequestPending) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // An empty grantResults counts as not granted. requestCode is not
        // checked; both requests use 1.
        permissionRequestPending = false
        // Every entry must be granted: [GRANTED] gives true, while [GRANTED, DENIED] sets false
        // and breaks at the second entry.
        var granted = grantResults.isNotEmpty()
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false
                break
            }
        }
        // The grant decision is taken now, but the reaction runs in a later main-thread message.
        Handler(Looper.getMainLooper())
            .post(object : Runnable {
                override fun run() {
                    if (granted) {
                        // 権限付与済み
                        startRecognition()
                    } else {
                        // 権限未付与
                        // 設定誘導ダイアログを表示する
                        val permissionDialog = PermissionDialog.newTwoButtonInstance(
                            getString(R.string.permission_dialog_humming_recognition_title),
                            getString(R.string.permission_dialog_humming_recognition_guide),
                            getString(R.string.cancel),
                            getString(R.string.permission_dialog_btn_set_now)
                        )
                        permissionDialog.listener = object : PermissionDialog.PermissionDialogListener {
                            override fun onButtonClick(dialog: PermissionDialog, which: Int) {
                                // Cancel (0) sets result code 1 and closes. "Set now" (1) opens
                                // this app's details page in system settings, and the pause that
                                // follows finishes the activity because the flag is already false.
                                when (which) {
                                    0 -> {
                                        setResult(1)
                                        finish()
                                    }
                                    1 -> {
                                        val settingsIntent = Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        )
                                        // The "package" scheme with this app's package name
                                        // targets the details page of this app only.
                                        settingsIntent.data = Uri.fromParts(
                                            "package",
                                            packageName,
                                            null
                                        )
                                        startActivity(settingsIntent)
                                        // Passes the same permission array to PermissionUtils
                                        // after the settings page is launched.
                                        PermissionUtils.markRequested(
                                            applicationContext,
                                            requiredPermissions
                                        )
                                    }
                                }
                            }
                        }
                        permissionDialog.show(
                            d(),
                            "VoiceInputPermissionGuide"
                        )
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    fun startRecognition() {
        recognizer?.let {
            // リスナー定義
            val listener = object : RecognitionCallback<HummingRecognitionRepository.RecognitionResult> {
                override fun onSuccess(hummingResult: HummingRecognitionRepository.RecognitionResult) {
                    val hummingResultList = mutableListOf<RecognitionResultItem>()
                    // Each returned entry is copied into a RecognitionResultItem with title,
                    // artist, id, homeId and score, keeping the order of the response.
                    for (data in hummingResult.data!!) {
                        hummingResultList.add(
                            RecognitionResultItem(
                                data.title, data.artist, data.id, data.homeId, data.score
                            )
                        )
                    }
                    val intent = Intent()
                    // The list goes into the intent as an array under this key, so the caller
                    // reads the matches from the RESULT_OK data.
                    intent.putExtra(
                        "EXTRA_HUMMING_RECOGNITION_RESULT_LIST",
                        hummingResultList.toTypedArray()
                    )
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onError(result: BaseResult<*>) {
                    val intent = Intent()
                    // Code and message extras are added only for a RecognitionResult; any other
                    // BaseResult still returns code 2, but with an empty intent.
                    if (result is HummingRecognitionRepository.RecognitionResult) {
                        intent.putExtra(
                            "EXTRA_HUMMING_RECOGNITION_ERROR_CODE",
                            result.code
                        )
                        intent.putExtra(
                            "EXTRA_HUMMING_RECOGNITION_ERROR_MESSAGE",
                            result.message
                        )
                        // Codes 2004 and 1001 are not logged; any other code is sent as the
                        // ErrorCode string, for example 3000 becomes "3000".
                        when (result.code) {
                            2004 -> {} // ignore
                            1001 -> {} // ignore
                            else -> {
                                Analytics.logEvent(
                                    applicationContext,
                                    "ACRCloudRecognizeError",
                                    Collections.singletonMap(
                                        "ErrorCode",
                                        result.code.toString()
                                    )
                                )
                            }
                        }
                    }
                    // Result code 2 marks a recognition error, separate from RESULT_OK and from
                    // the 1 set by the settings guide's cancel button.
                    setResult(2, intent)
                    finish()
                }
            }

            // 録音開始
            val looper = Looper.myLooper()
            // Both callers run this on the main thread, either from onCreate or from a main-looper
            // post, so the handler is bound to the main looper.
            val handler = Handler(looper!!)
            it.client.post(StartRecognizerTask(it, handler, listener))
        }
    }
}
