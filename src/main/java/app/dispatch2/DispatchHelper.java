package app.dispatch2;

// (library internal, not in the build) import app.dispatch.o0_2;

// (library internal, not in the build) import app.background.u_2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import androidx.profileinstaller.ProfileInstallReceiver;

// (library internal, not in the build) import c7.n_2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
// (library internal, not in the build) import com.google.firebase.messaging.FirebaseMessaging;

// (library internal, not in the build) import e4.e_2;
// (library internal, not in the build) import e4.f_2;
// (library internal, not in the build) import e4.g_2;

// (library internal, not in the build) import e7.m_2;

// (library internal, not in the build) import app.stamp.t_2;

// (library internal, not in the build) import i.e0_2;
// (library internal, not in the build) import i.x_2;

// (library internal, not in the build) import j.j_2;

// (library internal, not in the build) import j5.m0_2;
// (library internal, not in the build) import j5.n1_2;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import jp.co.renbezo.spnavi.qr_reader.QRReaderActivity;
import jp.co.renbezo.spnavi.ui.activity.SplashScreenActivity;

// (library internal, not in the build) import m7.k_2;

// (library internal, not in the build) import n5.o_2;

import app.qrreader.QrReaderFragment;

// (library internal, not in the build) import app.network.k0_2;
// (library internal, not in the build) import app.network.p0_2;
// (library internal, not in the build) import app.network.q1_2;
// (library internal, not in the build) import app.network.s0_2;
// (library internal, not in the build) import app.network.s1_2;
// (library internal, not in the build) import app.network.t1_2;
// (library internal, not in the build) import app.network.z1_2;
// (library internal, not in the build) import app.network.z_2;

// (library internal, not in the build) import s0.b1_2;
// (library internal, not in the build) import s0.i0_2;
// (library internal, not in the build) import s0.l_2;

// (library internal, not in the build) import t5.q_2;

import app.media2.AndroidUtil;

// (library internal, not in the build) import z0.c1_2;

/**
 * One class serves many unrelated callback interfaces. The value of kind and the type stored in
 * target decide which methods are valid for a given instance, and each method casts target to the
 * type it expects.
 */
public final class DispatchHelper implements OnSuccessListener, Detector.Processor, app.callback.TaskCallback {
   public Object target;
   public final int kind;
   public static volatile DispatchHelper instance;

   /**
    * The flag parameter is ignored, and target stays null until a caller assigns it.
    */
   public DispatchHelper(int kind, boolean flag) {
      this.kind = kind;
   }

   public DispatchHelper(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kinds listed in the switch get a fresh default target. Every other kind gets an empty
    * HashSet, so a kind that needs another type must be added here or use the two-argument
    * constructor.
    */
   public DispatchHelper(int kind) {
      this.kind = kind;
      switch (this.kind) {
         case 6:
            /* (library internal, not in the build) g4.a_2 sharedInstance = g4.a_2.i;
            this.target = sharedInstance; */
            break;
         case 11:
            this.target = new CopyOnWriteArrayList();
            break;
         case 16:
            this.target = Handler.createAsync(Looper.getMainLooper());
            break;
         case 19:
            // The temporary directory is created up front so that later file work under
            // java.io.tmpdir has a directory to write into.
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            if (!tempDir.exists()) {
               tempDir.mkdirs();
            }

            this.target = new ArrayList();
            break;
         case 21:
            /* (library internal, not in the build) this.target = new t_2(8); */
            break;
         case 26:
            /* (library internal, not in the build) this.target = new z_2(); */
            break;
         default:
            this.target = new HashSet();
      }

   }

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   /**
    * Every statement uses IF NOT EXISTS, so running this on a database that already has these
    * tables leaves them untouched.
    * /
   public static void createTables(a3.b_2 db) {
      db.z("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
      db.z("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
      db.z("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
      db.z("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
      db.z("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
      db.z("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
      db.z("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
      db.z("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
      db.z("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
      db.z("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
      db.z("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
      db.z("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
      db.z("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
      db.z("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      // INSERT OR REPLACE on the fixed id 42 keeps room_master_table at exactly one row, however
      // often this runs.
      db.z("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   /**
    * Checks each table against its expected columns, foreign keys and indices, in the order
    * Dependency, WorkSpec, WorkTag, SystemIdInfo, WorkName, WorkProgress, Preference. The first
    * mismatch is returned with both descriptions, and later tables are not checked. These
    * definitions must change together with the statements in createTables.
    * /
   public static z_2 validateTables(a3.b_2 db) {
      HashMap columns = new HashMap(2);
      x2.a_2 column = new x2.a_2(1, 1, "work_spec_id", "TEXT", null, true);
      columns.put("work_spec_id", column);
      x2.a_2 otherColumn = new x2.a_2(2, 1, "prerequisite_id", "TEXT", null, true);
      columns.put("prerequisite_id", otherColumn);
      HashSet foreignKeys = new HashSet(2);
      x2.b_2 foreignKey = new x2.b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id"));
      foreignKeys.add(foreignKey);
      x2.b_2 otherForeignKey = new x2.b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id"));
      foreignKeys.add(otherForeignKey);
      HashSet indices = new HashSet(2);
      x2.d_2 index = new x2.d_2(Arrays.asList("work_spec_id"), "index_Dependency_work_spec_id", false);
      indices.add(index);
      x2.d_2 otherIndex = new x2.d_2(Arrays.asList("prerequisite_id"), "index_Dependency_prerequisite_id", false);
      indices.add(otherIndex);
      x2.e_2 expected = new x2.e_2("Dependency", columns, foreignKeys, indices);
      x2.e_2 found = x2.e_2.a(db, "Dependency");
      z_2 result;
      // The failure message carries the expected and the found description, so a schema drift can
      // be diagnosed from the log alone.
      if (!expected.equals(found)) {
         result = new z_2(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + expected + "\n Found:\n" + found);
         return result;
      } else {
         columns = new HashMap(25);
         column = new x2.a_2(1, 1, "id", "TEXT", null, true);
         columns.put("id", column);
         column = new x2.a_2(0, 1, "state", "INTEGER", null, true);
         columns.put("state", column);
         otherColumn = new x2.a_2(0, 1, "worker_class_name", "TEXT", null, true);
         columns.put("worker_class_name", otherColumn);
         column = new x2.a_2(0, 1, "input_merger_class_name", "TEXT", null, false);
         columns.put("input_merger_class_name", column);
         column = new x2.a_2(0, 1, "input", "BLOB", null, true);
         columns.put("input", column);
         column = new x2.a_2(0, 1, "output", "BLOB", null, true);
         columns.put("output", column);
         column = new x2.a_2(0, 1, "initial_delay", "INTEGER", null, true);
         columns.put("initial_delay", column);
         column = new x2.a_2(0, 1, "interval_duration", "INTEGER", null, true);
         columns.put("interval_duration", column);
         column = new x2.a_2(0, 1, "flex_duration", "INTEGER", null, true);
         columns.put("flex_duration", column);
         column = new x2.a_2(0, 1, "run_attempt_count", "INTEGER", null, true);
         columns.put("run_attempt_count", column);
         column = new x2.a_2(0, 1, "backoff_policy", "INTEGER", null, true);
         columns.put("backoff_policy", column);
         column = new x2.a_2(0, 1, "backoff_delay_duration", "INTEGER", null, true);
         columns.put("backoff_delay_duration", column);
         column = new x2.a_2(0, 1, "period_start_time", "INTEGER", null, true);
         columns.put("period_start_time", column);
         column = new x2.a_2(0, 1, "minimum_retention_duration", "INTEGER", null, true);
         columns.put("minimum_retention_duration", column);
         column = new x2.a_2(0, 1, "schedule_requested_at", "INTEGER", null, true);
         columns.put("schedule_requested_at", column);
         column = new x2.a_2(0, 1, "run_in_foreground", "INTEGER", null, true);
         columns.put("run_in_foreground", column);
         column = new x2.a_2(0, 1, "out_of_quota_policy", "INTEGER", null, true);
         columns.put("out_of_quota_policy", column);
         column = new x2.a_2(0, 1, "required_network_type", "INTEGER", null, false);
         columns.put("required_network_type", column);
         column = new x2.a_2(0, 1, "requires_charging", "INTEGER", null, true);
         columns.put("requires_charging", column);
         column = new x2.a_2(0, 1, "requires_device_idle", "INTEGER", null, true);
         columns.put("requires_device_idle", column);
         column = new x2.a_2(0, 1, "requires_battery_not_low", "INTEGER", null, true);
         columns.put("requires_battery_not_low", column);
         column = new x2.a_2(0, 1, "requires_storage_not_low", "INTEGER", null, true);
         columns.put("requires_storage_not_low", column);
         column = new x2.a_2(0, 1, "trigger_content_update_delay", "INTEGER", null, true);
         columns.put("trigger_content_update_delay", column);
         column = new x2.a_2(0, 1, "trigger_max_content_delay", "INTEGER", null, true);
         columns.put("trigger_max_content_delay", column);
         column = new x2.a_2(0, 1, "content_uri_triggers", "BLOB", null, false);
         columns.put("content_uri_triggers", column);
         foreignKeys = new HashSet(0);
         indices = new HashSet(2);
         index = new x2.d_2(Arrays.asList("schedule_requested_at"), "index_WorkSpec_schedule_requested_at", false);
         indices.add(index);
         otherIndex = new x2.d_2(Arrays.asList("period_start_time"), "index_WorkSpec_period_start_time", false);
         indices.add(otherIndex);
         expected = new x2.e_2("WorkSpec", columns, foreignKeys, indices);
         found = x2.e_2.a(db, "WorkSpec");
         if (!expected.equals(found)) {
            result = new z_2(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + expected + "\n Found:\n" + found);
            return result;
         } else {
            columns = new HashMap(2);
            column = new x2.a_2(1, 1, "tag", "TEXT", null, true);
            columns.put("tag", column);
            column = new x2.a_2(2, 1, "work_spec_id", "TEXT", null, true);
            columns.put("work_spec_id", column);
            foreignKeys = new HashSet(1);
            foreignKey = new x2.b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id"));
            foreignKeys.add(foreignKey);
            indices = new HashSet(1);
            index = new x2.d_2(Arrays.asList("work_spec_id"), "index_WorkTag_work_spec_id", false);
            indices.add(index);
            expected = new x2.e_2("WorkTag", columns, foreignKeys, indices);
            found = x2.e_2.a(db, "WorkTag");
            if (!expected.equals(found)) {
               result = new z_2(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + expected + "\n Found:\n" + found);
               return result;
            } else {
               columns = new HashMap(2);
               column = new x2.a_2(1, 1, "work_spec_id", "TEXT", null, true);
               columns.put("work_spec_id", column);
               column = new x2.a_2(0, 1, "system_id", "INTEGER", null, true);
               columns.put("system_id", column);
               foreignKeys = new HashSet(1);
               foreignKey = new x2.b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id"));
               foreignKeys.add(foreignKey);
               indices = new HashSet(0);
               expected = new x2.e_2("SystemIdInfo", columns, foreignKeys, indices);
               found = x2.e_2.a(db, "SystemIdInfo");
               if (!expected.equals(found)) {
                  result = new z_2(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + expected + "\n Found:\n" + found);
                  return result;
               } else {
                  columns = new HashMap(2);
                  column = new x2.a_2(1, 1, "name", "TEXT", null, true);
                  columns.put("name", column);
                  column = new x2.a_2(2, 1, "work_spec_id", "TEXT", null, true);
                  columns.put("work_spec_id", column);
                  foreignKeys = new HashSet(1);
                  foreignKey = new x2.b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id"));
                  foreignKeys.add(foreignKey);
                  indices = new HashSet(1);
                  index = new x2.d_2(Arrays.asList("work_spec_id"), "index_WorkName_work_spec_id", false);
                  indices.add(index);
                  expected = new x2.e_2("WorkName", columns, foreignKeys, indices);
                  found = x2.e_2.a(db, "WorkName");
                  if (!expected.equals(found)) {
                     result = new z_2(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + expected + "\n Found:\n" + found);
                     return result;
                  } else {
                     columns = new HashMap(2);
                     column = new x2.a_2(1, 1, "work_spec_id", "TEXT", null, true);
                     columns.put("work_spec_id", column);
                     column = new x2.a_2(0, 1, "progress", "BLOB", null, true);
                     columns.put("progress", column);
                     foreignKeys = new HashSet(1);
                     foreignKey = new x2.b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id"));
                     foreignKeys.add(foreignKey);
                     indices = new HashSet(0);
                     expected = new x2.e_2("WorkProgress", columns, foreignKeys, indices);
                     found = x2.e_2.a(db, "WorkProgress");
                     if (!expected.equals(found)) {
                        result = new z_2(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + expected + "\n Found:\n" + found);
                        return result;
                     } else {
                        columns = new HashMap(2);
                        column = new x2.a_2(1, 1, "key", "TEXT", null, true);
                        columns.put("key", column);
                        column = new x2.a_2(0, 1, "long_value", "INTEGER", null, false);
                        columns.put("long_value", column);
                        foreignKeys = new HashSet(0);
                        indices = new HashSet(0);
                        expected = new x2.e_2("Preference", columns, foreignKeys, indices);
                        found = x2.e_2.a(db, "Preference");
                        if (!expected.equals(found)) {
                           result = new z_2(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + expected + "\n Found:\n" + found);
                           return result;
                        } else {
                           // Success is reported only after all seven tables have matched.
                           result = new z_2(true, null);
                           return result;
                        }
                     }
                  }
               }
            }
         }
      }
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public void a(i.m_2 value, boolean flag) {
      // Presenter-specific handling runs first, then the event is passed on to the presenter's
      // callback if one is set.
      if (value instanceof e0_2) {
         e0_2 subValue = (e0_2)value;
         subValue.z.k().c(false);
      }

      x_2 callback = ((j_2)this.target).l;
      if (callback != null) {
         callback.a(value, flag);
      }

   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   /**
    * Groups cursor rows by the long in column 0. Each group is a set of entries built from columns
    * 1 and 2, so rows that produce equal entries collapse into one. The result is left in the map
    * held by target, and the method itself always returns null.
    * /
   @Override
   public Object apply(Object value) {
      Cursor cursor = (Cursor)value;
      w3.b_2 marker = g_2.l;

      while(cursor.moveToNext()) {
         long key = cursor.getLong(0);
         Long boxedKey = key;
         Map groups = (Map)this.target;
         Set group = (Set)groups.get(boxedKey);
         // A key seen for the first time gets a new empty set, so every key present in the cursor
         // ends up with a non-null group.
         if (group == null) {
            group = new HashSet();
            groups.put(key, group);
         }

         f_2 entry = new f_2(cursor.getString(1), cursor.getString(2));
         group.add(entry);
      }

      return null;
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public void b(Throwable error) {
      // Failures reaching this path are wrapped with code 2000 before being passed to the loader.
      s0_2 loader = (s0_2)this.target;
      k0_2 exception = k0_2.a(error, 2000);
      loader.k.f(exception);
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public Object c(q_2 container) {
      return this.target;
   }
   */

   @Override
   public void onFailure(app.di.ApiResult value) {
      // Both this path and the default branch of onSuccess mark login as checked before asking the
      // activity to proceed.
      SplashScreenActivity activity = (SplashScreenActivity) this.target;
      activity.loginChecked = true;
      activity.tryProceed();
   }

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public n1_2 e(int value) {
      t_2 factory = (t_2)this.target;
      return factory.e(value);
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public t1_2 f(Context context, s0.e_2 firstConfig, s0.g_2 secondConfig, z1_2 source, c1_2 keyFactory, m0_2 holder, long value, boolean flag) {
      return new q1_2(value, context, holder, source, firstConfig, secondConfig, (b1_2)this.target, keyFactory, flag);
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   public void applyIfSet(int value, boolean flag) {
      z_2 holder = (z_2)this.target;
      if (flag) {
         holder.e(value);
      } else {
         holder.getClass();
      }

   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public Object get() {
      // Builds a scheduler configuration with one entry per priority. For DEFAULT the values are
      // 30000 ms (30 s) and 86400000 ms (24 h). For HIGHEST they are 1000 ms and 24 h. VERY_LOW
      // uses 24 h for both and also requires an unmetered network and an idle device.
      g4.b_2 clock = (g4.b_2)((n7.a_2)this.target).get();
      HashMap configs = new HashMap();
      w3.c_2 priority = w3.c_2.DEFAULT;
      Set flags = Collections.emptySet();
      if (flags == null) {
         throw new NullPointerException("Null flags");
      } else {
         Long delayMs = 30000L;
         Long dayMs = 86400000L;
         d4.c_2 config = new d4.c_2(delayMs, dayMs, flags);
         configs.put(priority, config);
         priority = w3.c_2.HIGHEST;
         flags = Collections.emptySet();
         if (flags == null) {
            throw new NullPointerException("Null flags");
         } else {
            delayMs = 1000L;
            Long maxDayMs = 86400000L;
            config = new d4.c_2(delayMs, maxDayMs, flags);
            configs.put(priority, config);
            priority = w3.c_2.VERY_LOW;
            flags = Collections.emptySet();
            if (flags == null) {
               throw new NullPointerException("Null flags");
            } else {
               dayMs = 86400000L;
               maxDayMs = 86400000L;
               d4.e_2[] flagValues = new d4.e_2[]{d4.e_2.NETWORK_UNMETERED, d4.e_2.DEVICE_IDLE};
               flags = Collections.unmodifiableSet(new HashSet(Arrays.asList(flagValues)));
               if (flags == null) {
                  throw new NullPointerException("Null flags");
               } else {
                  config = new d4.c_2(dayMs, maxDayMs, flags);
                  configs.put(priority, config);
                  // A missing clock or an unconfigured priority fails here rather than at
                  // scheduling time. If a constant is added to w3.c_2 without an entry above, this
                  // throws IllegalStateException.
                  if (clock == null) {
                     throw new NullPointerException("missing required property: clock");
                  } else if (configs.keySet().size() < w3.c_2.values().length) {
                     throw new IllegalStateException("Not all priorities have been configured");
                  } else {
                     new HashMap();
                     d4.b_2 schedulerConfig = new d4.b_2(clock, configs);
                     return schedulerConfig;
                  }
               }
            }
         }
      }
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public boolean h(i.m_2 value) {
      boolean handled = false;
      // A null item is reported as not handled without touching the presenter.
      if (value == null) {
         return false;
      }

      ((e0_2)value).A.getClass();
      j_2 presenter = (j_2)this.target;
      presenter.getClass();
      x_2 callback = presenter.l;
      return callback != null ? callback.h(value) : handled;
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   public void deleteFiles() {
      ArrayList entries = (ArrayList)this.target;

      for (Object entry : entries) {
         a4.c_2.w(entry);

         try {
            throw null;
         } catch (Exception e) {
            k_2.h.log(Level.WARNING, "could not delete file ", e);
         }
      }

      entries.clear();
   }
   */

   public void j() {
      Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
   }

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   @Override
   public Object k() {
      // Deletes events whose timestamp_ms is older than now minus the store's retention value. For
      // example, with now = 100000 and retention 40000 the cutoff is 60000, so a row at 59999 is
      // removed and a row at 60000 is kept.
      g_2 store = (g_2)((e4.c_2)this.target);
      long cutoff = store.i.a() - store.k.d;
      SQLiteDatabase database = store.a();
      // The delete runs inside a transaction. If it throws, setTransactionSuccessful is never
      // reached and endTransaction in the finally block rolls the delete back.
      database.beginTransaction();

      int deleted;
      try {
         deleted = database.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(cutoff)});
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }

      // The number of deleted rows is returned boxed as the result.
      return deleted;
   }
   */

   /**
    * Maps a profile installer result code to its name for logging. A code not listed, such as 9,
    * leaves the message empty.
    */
   public void l(int resultCode, Object data) {
      String message = "";
      switch(resultCode) {
      case 1:
         message = "RESULT_INSTALL_SUCCESS";
         break;
      case 2:
         message = "RESULT_ALREADY_INSTALLED";
         break;
      case 3:
         message = "RESULT_UNSUPPORTED_ART_VERSION";
         break;
      case 4:
         message = "RESULT_NOT_WRITABLE";
         break;
      case 5:
         message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
         break;
      case 6:
         message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
         break;
      case 7:
         message = "RESULT_IO_EXCEPTION";
         break;
      case 8:
         message = "RESULT_PARSE_EXCEPTION";
         break;
      case 10:
         message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
         break;
      case 11:
         message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
      }

      // Codes 6, 7 and 8 are failures and are logged as errors, with data cast to Throwable. Every
      // other code is logged at debug level.
      if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
         Log.d("ProfileInstaller", message);
      } else {
         Log.e("ProfileInstaller", message, (Throwable)data);
      }

      ((ProfileInstallReceiver)this.target).setResultCode(resultCode);
   }

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   /**
    * Output format 0 is MediaMuxer's MPEG-4 container. An IOException while opening the path is
    * rethrown as o2.b_2, with the original as its cause.
    * /
   @Override
   public o2.c_2 m(String path) throws o2.b_2 {
      ((t_2)this.target).getClass();
      MediaMuxer muxer;
      try {
         muxer = new MediaMuxer(path, 0);
      } catch (IOException e) {
         throw new o2.b_2("Error creating muxer", e);
      }

      p0_2 wrapper = new p0_2(muxer);
      return new s6.c_2(wrapper);
   }
   */

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   /**
    * The encoder is flushed before the writer is read, so buffered output is included. If an
    * IOException occurs, whatever reached the writer so far is returned.
    * /
   public String encode(Object value) {
      StringWriter writer = new StringWriter();

      try {
         q6.e_2 encoder = new q6.e_2(writer, ((q6.d_2)this.target).a, ((q6.d_2)this.target).b, ((q6.d_2)this.target).c, ((q6.d_2)this.target).d);
         encoder.a(value);
         encoder.e();
         encoder.b.flush();
      } catch (IOException e) {
      }

      return writer.toString();
   }
   */

   @Override
   public void onSuccess(Object value) {
      // Behaviour is chosen by kind. Kind 3 expects a FirebaseMessaging target, kind 22 an s0_2
      // target with a Bitmap value, and every other kind a SplashScreenActivity target.
      switch(this.kind) {
      case 3:
      case 22:
         /* Library internal (Firebase messaging topic sync, media3 image import) merged into this class; not in the build.
      case 3:
         FirebaseMessaging messaging = (FirebaseMessaging)this.target;
         u_2 subscriber = (u_2)value;
         // The subscriber is started only when the messaging check passes and subscriber.h yields
         // a value. The flag g is read under the subscriber's lock, and if it is already set
         // nothing is started.
         if (messaging.a.h.c() && subscriber.h.a() != null) {
            synchronized(subscriber) {
               if (subscriber.g) {
                  return;
               }
            }

            subscriber.e(0L);
         }
         break;
      case 22:
         Bitmap bitmap = (Bitmap)value;
         ((s0_2)this.target).p = 50;
         // The input format is raw image data sized from the bitmap. This format is always
         // reported first, through k.c(2, format).
         l_2 builder = new l_2();
         builder.v = bitmap.getHeight();
         builder.u = bitmap.getWidth();
         builder.n = i0_2.j("image/raw");
         builder.B = s0.e_2.i;
         s0.m_2 format = new s0.m_2(builder);
         s0.m_2 outputFormat = null;
         // The output switches to image/jpeg_r only when the loader's l flag is set, the API level
         // is at least 34, and the bitmap has a gainmap. Otherwise the output format is the same
         // as the input format.
         if (((s0_2)this.target).l) {
            if (v0.z_2.a >= 34 && bitmap.hasGainmap()) {
               builder = format.a();
               builder.n = i0_2.j("image/jpeg_r");
               outputFormat = new s0.m_2(builder);
            }
         }

         if (outputFormat == null) {
            outputFormat = format;
         }

         // A RuntimeException from reporting or submitting is not thrown to the caller. It is
         // wrapped with code 1000 and reported through the loader instead.
         try {
            ((s0_2)this.target).k.c(2, format);
            ((s0_2)this.target).m.submit(new o0_2(this, bitmap, outputFormat, 5));
         } catch (RuntimeException e) {
            k0_2 exception = k0_2.a(e, 1000);
            ((s0_2)this.target).k.f(exception);
         }
         break;
         */
         break;
      default:
         Boolean result = (Boolean)value;
         SplashScreenActivity activity = (SplashScreenActivity) this.target;
         activity.loginChecked = true;
         activity.tryProceed();
      }

   }

   /* Library internal (WorkManager schema, media3 export, Firebase transport/messaging, profile installer, JSON encoder) merged into this class; no app code calls it and that library is not in the build.
   /**
    * Creates an empty EnumSet from the declared type in target. A type like EnumSet<Color> works.
    * A raw EnumSet, or one whose argument is a type variable or wildcard, is rejected with n_2.
    * /
   @Override
   public Object r() {
      Type type = (Type)this.target;
      boolean parameterized = type instanceof ParameterizedType;
      if (!parameterized) {
         StringBuilder builder = new StringBuilder();
         String prefix = "Invalid EnumSet type: ";
         n_2 error = new n_2(builder.append(prefix).append(type.toString()).toString());
         throw error;
      } else {
         // Only the first type argument is used, since EnumSet has exactly one.
         Type elementType = ((ParameterizedType)type).getActualTypeArguments()[0];
         boolean isClass = elementType instanceof Class;
         if (!isClass) {
            StringBuilder builder = new StringBuilder();
            String prefix = "Invalid EnumSet type: ";
            n_2 error = new n_2(builder.append(prefix).append(type.toString()).toString());
            throw error;
         } else {
            EnumSet set = EnumSet.noneOf((Class)elementType);
            return set;
         }
      }
   }
   */

   @Override
   public void receiveDetections(Detector.Detections detections) {
      // Every detected value is logged, but only the first one becomes the activity's result.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detections, "detections");
      SparseArray items = detections.getDetectedItems();
      int count = items.size();

      for (int index = 0; index < count; ++index) {
         StringBuilder builder = new StringBuilder();
         String prefix = "QRCode Detected: ";
         String rawValue = ((Barcode)items.get(items.keyAt(index))).rawValue;
         String message = builder.append(prefix).append(rawValue).toString();
         AndroidUtil.logDebug("QRReaderFragment", message);
      }

      // If the fragment has no barcode processor, detections are logged and nothing else happens.
      if (items.size() > 0) {
         QrReaderFragment fragment = (QrReaderFragment) this.target;
         app.solreza.SolrezaErrorAdapter processor = fragment.getBarcodeProcessor();
         if (processor != null) {
            String rawValue = ((Barcode)items.valueAt(0)).rawValue;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rawValue, "items.valueAt(0).rawValue");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intent intent = new Intent();
            intent.putExtra("RESULT_PARAM_DATA", rawValue);
            QRReaderActivity activity = (QRReaderActivity)processor.owner;
            // The raw barcode text is returned under RESULT_PARAM_DATA and the reader activity is
            // closed.
            activity.setResult(android.app.Activity.RESULT_OK, intent);
            activity.finish();
         }
      }
   }

   @Override
   public void release() {
   }
}
