/*
 * Wraps an untyped target and one boolean flag, and each method reads the pair in its own way.
 * Depending on the method, the flag gates forwarding to a format listener, marks the first item in
 * a comma-separated list, seals a set of ids, records that cancellation already ran, or picks
 * https over http for API calls through a StampRepository. Each method casts target to the type it
 * expects. If the constructor stored a different type, that cast throws ClassCastException.
 * Callers must therefore pair a constructor with the methods that match its target.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.SparseBooleanArray;

import app.dialog2.AuthCredentialHolder;
import app.di.ApiResult;
import app.model.ResponseWrapper;
import check.Checks;
import app.stamp.StampRepository;

// import collect.ListBuilder; (only the commented-out ExportItem constructor used it)

import collections.EmptyEntries;
import collections.MapFactory;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;


import indexing.IndexConsumer;
import indexing.IndexSource;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.renbezo.spnavi.architecture.data.network.CommanderApis;

import media.Flags;
import media.TrackFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import playback.FormatListener;
import playback.TimedFormatListener;

import text.DirectionRule;

import tuples.KeyValue;

public final class ApiClient implements OnCompleteListener, TimedFormatListener, FormatListener, IndexConsumer {
    /**
     * Holds whatever collaborator the chosen constructor stored: a listener, StringBuilder,
     * SparseBooleanArray, CancellationSignal, DirectionRule, StampRepository, PendingResult or
     * Float.
     */
    public Object target;
    /**
     * Not synchronized and set freely through setEnabled, so its meaning depends on which methods
     * the caller uses.
     */
    public boolean enabled;

    public ApiClient(Object target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    /**
     * Same state as the other two-argument constructor, with the parameters in the opposite order.
     */
    public ApiClient(boolean enabled, Object target) {
        this.enabled = enabled;
        this.target = target;
    }

    /* Library internal (media3 transformer composition of EditedMediaItem = ExportItem); no app code
       builds it and the transformer is not in the build.
    public ApiClient(ExportItem... items) {
        ListBuilder builder = new ListBuilder(4);
        builder.addAll(items);
        target = builder;
    }
    */

    public ApiClient() {
        // Starts an empty id set with enabled false, ready for addId calls and then a single
        // build.
        target = new SparseBooleanArray();
    }

    public ApiClient(DirectionRule rule, boolean enabled) {
        this.target = rule;
        this.enabled = enabled;
    }

    /**
     * Leaves target null and enabled false.
     */
    public ApiClient(int unused) {}

    /**
     * Single header entry carrying the session value under the XG_SP_SESSION name, shared by every
     * request method below.
     */
    public static Map sessionMap(String session) {
        return MapFactory.of(new KeyValue("XG_SP_SESSION", session));
    }

    /**
     * Passing a null receiver returns the last sticky BATTERY_CHANGED intent without registering
     * anything, so no unregister is needed. The result carries the battery fraction (or null) as
     * target and the charging state as enabled.
     */
    public static ApiClient batteryStatus(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Float level = null;
        Intent intent = context.registerReceiver(null, filter);
        boolean charging = false;
        if (intent != null) {
            int status = intent.getIntExtra("status", -1);
            // Status 2 and 5 are the BatteryManager charging and full states, and both count as
            // charging here.
            if (status != -1 && (status == 2 || status == 5)) {
                charging = true;
            }
            int rawLevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            if (rawLevel != -1 && scale != -1) {
                // The cast to float avoids integer division. For example, level 45 and scale 100
                // give 0.45f, where integer division would give 0.
                level = (float) rawLevel / scale;
            }
        }
        return new ApiClient(level, charging);
    }

    /**
     * Synchronized on this instance, like onEnd and the locked blocks in cancel, so the flag check
     * and the forward happen under one monitor.
     */
    @Override
    public synchronized void onFormat(TrackFormat format, long time) {
        if (enabled) {
            ((TimedFormatListener) target).onFormat(format, time);
        }
    }

    @Override
    public synchronized void onEnd() {
        if (enabled) {
            ((TimedFormatListener) target).onEnd();
        }
    }

    /**
     * Appends indices into the StringBuilder target, where enabled true means nothing has been
     * written yet. Starting with enabled true, indices 3, 7, 9 produce "3, 7, 9". Starting false,
     * the first index is preceded by ", ".
     */
    @Override
    public void accept(IndexSource source, int index) {
        boolean first = this.enabled;
        StringBuilder builder = (StringBuilder) this.target;
        if (first) {
            this.enabled = false;
        } else {
            builder.append(", ");
        }
        builder.append(index);
    }

    @Override
    public void onFormatChanged(TrackFormat format) {
        if (enabled) {
            ((FormatListener) target).onFormatChanged(format);
        }
    }

    /**
     * Accepted only before build has sealed the set. Adding the same id twice keeps a single true
     * entry.
     */
    public void addId(int id) {
        Checks.checkState(!enabled);
        ((SparseBooleanArray) this.target).append(id, true);
    }

    @Override
    public void onDone() {
        if (enabled) {
            ((FormatListener) target).onDone();
        }
    }

    public ExportSegment createBuilder() {
        return new ExportSegment(this);
    }

    /**
     * Seals the set so later addId or build calls fail the same state check, then hands the array
     * held in target to Flags.
     */
    public Flags build() {
        Checks.checkState(!enabled);
        enabled = true;
        return new Flags((SparseBooleanArray) target);
    }

    /**
     * Only the first call does any work: it flips enabled under the lock, and later calls return
     * immediately. The signal is cancelled outside the lock, and a null target skips straight to
     * waking waiters.
     */
    public void cancel() {
        CancellationSignal signal;
        synchronized (this) {
            if (enabled) {
                return;
            }
            enabled = true;
            signal = (CancellationSignal) this.target;
        }
        if (signal != null) {
            try {
                signal.cancel();
            } catch (Throwable e) {
                synchronized (this) {
                    notifyAll();
                }
                // Waiters on this monitor were already woken above, so a failing cancel does not
                // leave them blocked.
                throw e;
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * count must lie between 0 and the sequence length. A null rule, or a rule result other than 0
     * or 1 (for example 2), falls back to the enabled flag.
     */
    public boolean checkSequence(CharSequence sequence, int count) {
        if (sequence == null || count < 0 || sequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        DirectionRule rule = (DirectionRule) this.target;
        if (rule == null) {
            return isEnabled();
        }
        // 0 means true, 1 means false, anything else falls back to the default
        int result = rule.check(sequence, count);
        return result != 0 ? result != 1 ? isEnabled() : false : true;
    }

    /**
     * The URI scheme follows enabled, and fqdn is used as an already-encoded authority. The
     * insertion-ordered body always carries mode but leaves out any null userId, password or
     * mailAddress.
     */
    public ResponseWrapper login(int mode, String fqdn, String session, String userId, String password,
            String mailAddress) {
        Uri uri = new Uri.Builder().scheme(getScheme()).encodedAuthority(fqdn).path("/navis/api/v1/zenbelix/users/login").build();
        Map map = new LinkedHashMap<>();
        map.put("mode", mode);
        if (userId != null) {
            map.put("userId", userId);
        }
        if (password != null) {
            map.put("password", password);
        }
        if (mailAddress != null) {
            map.put("mailAddress", mailAddress);
        }
        Map headers = sessionMap(session);
        ApiResult result = ((StampRepository) this.target).sendRequest(uri, headers, 3, map, CommanderApis.ZenbelixResult.class);
        return new ResponseWrapper(result, 6);
    }

    public ResponseWrapper uploadPhoto(String fqdn, String session, int mode, String userId, String uuid,
            String[] filenames, Integer entryNo, File imageZip) {
        try {
            // Sends a multipart request whose "command" form field is the JSON text. For example,
            // filenames {"a.jpg"} with a null entryNo yields a command holding mode, userId when
            // present, filenames ["a.jpg"] and uuid, but no entryNo.
            Uri uri = new Uri.Builder().scheme(getScheme()).encodedAuthority(fqdn).path("/navis/api/v1/apps/photo-image")
                    .build();
            JSONObject command = new JSONObject();
            command.put("mode", mode);
            if (userId != null) {
                command.put("userId", userId);
            }
            command.put("filenames", new JSONArray(filenames));
            if (entryNo != null) {
                command.put("entryNo", entryNo.intValue());
            }
            command.put("uuid", uuid);
            LinkedHashMap map = new LinkedHashMap<>();
            String commandText = command.toString();
            map.put("command", commandText);
            // The "imageZip" file part is attached only when a file is given. Otherwise the
            // request goes out with EmptyEntries as its file map.
            if (imageZip != null) {
                Map headers = sessionMap(session);
                Map files = MapFactory.of(new KeyValue("imageZip", imageZip));
                ApiResult result = ((StampRepository) this.target).sendMultipartRequest(uri, headers, map, files, null);
                return new ResponseWrapper(result, 1);
            }
            Map headers = sessionMap(session);
            EmptyEntries empty = EmptyEntries.INSTANCE;
            ApiResult result = ((StampRepository) this.target).sendMultipartRequest(uri, headers, map, empty, null);
            return new ResponseWrapper(result, 1);
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException escape undeclared. The throw keyword
            // satisfies the compiler's need for a return value, but sneakyThrow itself never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The target is a pending broadcast result. When enabled, the result code becomes the task's
     * Integer result, or 500 if the task failed. finish runs whether or not a code was set.
     */
    @Override
    public void onComplete(Task task) {
        int ignored = 0;
        boolean setResult = this.enabled;
        BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.target;
        if (setResult) {
            pendingResult.setResultCode(task.isSuccessful() ? ((Integer) task.getResult()).intValue() : 500);
        }
        pendingResult.finish();
    }

    public ResponseWrapper requestKey(int type, String fqdn, String session) {
        Uri uri = new Uri.Builder().scheme(getScheme()).encodedAuthority(fqdn).path("/navis/api/v1/request-keys/key").build();
        Map map = new LinkedHashMap<>();
        // Sent one lower than given, so type 1 goes out as 0.
        map.put("type", (type - 1));
        Map headers = sessionMap(session);
        ApiResult result = ((StampRepository) this.target).sendRequest(uri, headers, 4, map, null);
        return new ResponseWrapper(result, 4);
    }

    /**
     * Same request shape as requestKey, aimed at the speed path instead of the key path.
     */
    public ResponseWrapper requestSpeedKey(int type, String fqdn, String session) {
        Uri uri = new Uri.Builder().scheme(getScheme()).encodedAuthority(fqdn).path("/navis/api/v1/request-keys/speed").build();
        Map map = new LinkedHashMap<>();
        map.put("type", (type - 1));
        Map headers = sessionMap(session);
        ApiResult result = ((StampRepository) this.target).sendRequest(uri, headers, 4, map, null);
        return new ResponseWrapper(result, 4);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getScheme() {
        return enabled ? "https" : "http";
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
