/*
 * Receives a successful Google Identity result and launches its PendingIntent's IntentSender from
 * owner for a result. mResultKind, fixed at construction, decides how the result is cast and which
 * request code is sent: 1 for sign-in and 2 for saving a password. If sending fails, the sign-in
 * path only logs an error, while the save path rethrows the exception wrapped in a
 * RuntimeException.
 */
package app.zenbelix;

import android.content.IntentSender;

import app.media2.AndroidUtil;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Google One Tap のサインイン結果、またはパスワード保存結果を受けて、確認画面を起動する
 *
 * @param owner 呼び出し元のフラグメント
 * @param mResultKind 処理種類（０：サインイン、それ以外：パスワード保存）
 */
public final class SignInResultListener implements OnSuccessListener
{
    public final ZenbelixWebFragment owner;
    public final int mResultKind;

    /** コンストラクタ */
    public SignInResultListener(ZenbelixWebFragment owner, int resultKind)
    {
        mResultKind = resultKind;
        this.owner = owner;

    }

    /**
     * 結果に含まれる PendingIntent を起動する。
     *
     * @param result 結果
     */
    @Override
    public void onSuccess(Object result)
    {
        switch (mResultKind)
        {
        case 0:
            // The cast throws ClassCastException if the listener is attached to a task of the
            // other result type, so the kind and the task must match.
            BeginSignInResult signInResult = ( BeginSignInResult )result;
            ZenbelixWebFragment owner = this.owner;

            try
            {
                // The request codes 1 here and 2 below are what tell the two flows apart when the
                // result returns to owner. The remaining arguments pass no fill-in intent, flags
                // or options.
                owner.startIntentSenderForResult(signInResult.getPendingIntent().getIntentSender(), 1, null, 0, 0, 0, null);
            }
            catch (IntentSender.SendIntentException e)
            {
                AndroidUtil.logError("AutoLogin", "Couldn't start One Tap UI: " + e.getLocalizedMessage());
            }

            break;

        default:
            SavePasswordResult savePasswordResult = ( SavePasswordResult )result;
            ZenbelixWebFragment owner1 = this.owner;

            // ここでは例外を処理せず、呼び出し元へそのまま伝える
            try
            {
                owner1.startIntentSenderForResult(savePasswordResult.getPendingIntent().getIntentSender(), 2, null, 0, 0, 0, null);
            }
            catch (IntentSender.SendIntentException e)
            {
                throw new RuntimeException(e);
            }
            break;
        }
    }
}
