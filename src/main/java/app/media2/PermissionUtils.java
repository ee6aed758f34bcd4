/*
 * Static helpers for runtime permissions. They hold a fixed map from permission names to label
 * string resources and check whether all permissions are granted or any needs a rationale. They
 * also record in SharedPreferences which permissions were requested, and show a toast telling the
 * user which denied permissions to enable in settings, using labels from that map.
 */
package app.media2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import model.AppHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.renbezo.spnavi.R;

public abstract class PermissionUtils {

	/**
	 * Built once in the static block and wrapped as unmodifiable. Both external-storage
	 * permissions share one label, and the media permissions are added only on TIRAMISU and later.
	 */
	public static final Map<String, Integer> permissionLabels;
	static {
		final HashMap<String, Integer> m = new HashMap<String, Integer>();

		m.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			AppHelpers.putIntPairs(R.string.permission_storage_video, m, Manifest.permission.READ_MEDIA_VIDEO,
					R.string.permission_storage_image, Manifest.permission.READ_MEDIA_IMAGES);
			m.put(Manifest.permission.READ_MEDIA_AUDIO, R.string.permission_storage_audio);
		}

		m.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage);
		m.put(Manifest.permission.CAMERA, R.string.permission_camera);
		m.put(Manifest.permission.RECORD_AUDIO, R.string.permission_record_audio);
		permissionLabels = Collections.unmodifiableMap(m);
	}

	/**
	 * Stops at the first permission that is not granted; an empty array returns true.
	 */
	public static boolean hasAllPermissions(Context c, String[] permissions) {
		for (String p : permissions) {
			if (androidx.core.content.ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void markPermissionsRequested(Context c, String[] permissions) {
		// Each permission gets the key CHECKED_ plus its name, set to true. apply writes in the
		// background, so the method returns before the file is saved.
		final SharedPreferences.Editor editor = c.getSharedPreferences("PermissionValue", Context.MODE_PRIVATE).edit();
		for (String p : permissions) {
			editor.putBoolean("CHECKED_" + p, true);
		}
		editor.apply();
	}

	/**
	 * Returns true as soon as one permission needs a rationale; an empty array returns false.
	 */
	public static boolean shouldShowRationale(androidx.fragment.app.Fragment fragment, String[] permissions) {
		for (String p : permissions) {
			if (fragment.shouldShowRequestPermissionRationale(p)) {
				return true;
			}
		}
		return false;
	}

	public static void showSettingsGuide(Context c, String[] deniedPermissions) {
		// An empty array shows nothing.
		if (deniedPermissions.length > 0) {
			final StringBuilder sb = new StringBuilder();
			for (String d : deniedPermissions) {
				// Every denied name must be a key of permissionLabels, since get returns null
				// otherwise and unboxing that null for getString throws.
				sb.append(c.getString(R.string.permission_set_guide_permission, c.getString(permissionLabels.get(d))));
			}
			// The per-permission lines are joined with no separator and passed as the argument of
			// the guide string.
			String text = c.getString(R.string.permission_set_guide, sb.toString());
			Toast.makeText(c, text, Toast.LENGTH_LONG).show();
		}
	}
}
