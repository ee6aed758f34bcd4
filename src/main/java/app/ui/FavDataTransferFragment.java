/*
 * Menu screen for moving favourites data, with backup, key-check and restore buttons. Backup and
 * restore push their own screens. The key check reads the stored backup key and expiry from the
 * "KyoValues" preferences and passes them to UploadedFavDataFragment. onResume enables the
 * key-check button only while the stored expiry is still in the future, so it reflects a backup
 * made on a pushed screen once the user returns.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import jp.co.renbezo.spnavi.R;

/**
 * お気に入りデータ引継ぎ
 */
public final class FavDataTransferFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so that onResume can enable or disable it. It is assigned in onCreateView, which runs
     * before onResume.
     */
    public View authKeyCheckButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backup: {
                // 退避
                PairingFragment next = new PairingFragment(1);
                pushFragment(null, next);
                break;
            }
            case R.id.btn_auth_key_check: {
                // 認証キー確認
                String key = this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("FAVORITE_DATA_BACKUP_KEY", "");
                // The expiry is stored as epoch milliseconds. A missing value defaults to 0, which
                // becomes the epoch Date.
                long expireDate = this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("FAVORITE_DATA_EXPIRE_DATE", 0);
                UploadedFavDataFragment next = UploadedFavDataFragment.newInstance(key, new Date(expireDate), false);
                pushFragment(null, next);
                break;
            }
            case R.id.btn_restore: {
                // 復元
                FavDataRestoreFragment next = new FavDataRestoreFragment();
                // Restore is started with an empty argument bundle.
                Bundle args = new Bundle();
                next.setArguments(args);
                pushFragment(null, next);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.fav_data_transfer_title);
    }

    /**
     * The screen keeps no state of its own, so nothing is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fav_data_transfer, container, false);

        v.findViewById(R.id.btn_backup).setOnClickListener(this);
        v.findViewById(R.id.btn_auth_key_check).setOnClickListener(this);
        v.findViewById(R.id.btn_restore).setOnClickListener(this);

        this.authKeyCheckButton = v.findViewById(R.id.btn_auth_key_check);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        String key = this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("FAVORITE_DATA_BACKUP_KEY", "");
        long expireDate = this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("FAVORITE_DATA_EXPIRE_DATE", 0);
        // With the "" default, key is only null if null was stored, so in practice the expiry
        // decides. The comparison is strict: an expiry equal to the current time, or the default
        // 0, leaves the button disabled.
        if (key != null && System.currentTimeMillis() < expireDate) {
            this.authKeyCheckButton.setEnabled(true);
        }
        else {
            this.authKeyCheckButton.setEnabled(false);
        }
    }
}
