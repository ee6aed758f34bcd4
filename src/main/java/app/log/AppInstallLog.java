/*
 * Log entry of type "00200" that records, as 1 or 0 flags, whether two given packages report an
 * installed version name. The flags are written to a Parcel after the BaseLog fields and emitted
 * by toJson as decimal strings under two numeric keys.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.media2.AndroidUtil;
import app.parcel.CreatorFactory;

public final class AppInstallLog
		extends BaseLog
{
	public static final Parcelable.Creator<AppInstallLog> CREATOR = new CreatorFactory(4);
	public final int jmlInstalled;
	public final int karaokePlusInstalled;

	public AppInstallLog(Context context)
	{
		super(context, "00200");
		String jmlVersionName = AndroidUtil.getInstalledVersionName(context, "jp.co.renbezo.jml");
		// Any non-empty version name counts as installed (1); an empty one gives 0.
		this.jmlInstalled = (!jmlVersionName.equals("") ? 1 : 0);

		jmlVersionName = AndroidUtil.getInstalledVersionName(context, "jp.co.renbezo.karaokeplus");
		this.karaokePlusInstalled = (!jmlVersionName.equals("") ? 1 : 0);
	}

	public AppInstallLog(Parcel parcel)
	{
		super(parcel);
		// Read in the same order writeToParcel writes them, after the base fields consumed by
		// super(parcel).
		this.jmlInstalled = parcel.readInt();
		this.karaokePlusInstalled = parcel.readInt();
	}

	@Override
	public final JSONObject toJson()
	{
		Map<String, Object> params = new HashMap();
		params.put("0000100", String.valueOf(this.jmlInstalled));
		params.put("0000300", String.valueOf(this.karaokePlusInstalled));
		return new JSONObject(params);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(this.jmlInstalled);
		dest.writeInt(this.karaokePlusInstalled);
	}

}
