/*
 * Caches special-list indexes and per-key lists separately for SX and Navi app modes, and picks
 * the set from RoomManager's current mode on each call. Cache misses and fresh indexes are fetched
 * on the "Network" worker thread by a SpecialListTask or SpecialIndexTask, with mode 0 for SX and
 * 1 for Navi. Cached data goes to the callback at once with code 0. Each list or map is locked on
 * itself while being read, so readers get copies rather than live collections.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import app.collection.MusicLinkMap;
import app.media2.HandlerThreadPool;

public final class ThumbnailRepository {
    public static final ThumbnailRepository instance = new ThumbnailRepository();
    public final ArrayList naviItems = new ArrayList<>();
    public final ArrayList sxItems = new ArrayList<>();
    /**
     * While true, loadIndex fetches instead of serving sxItems or naviItems; clear sets both back
     * to true.
     */
    public boolean naviFresh = true;
    public boolean sxFresh = true;
    public final MusicLinkMap naviMap = new MusicLinkMap();
    public final MusicLinkMap sxMap = new MusicLinkMap();

    /**
     * Looks up key in the mode's map under its lock and returns a cached ResultList directly; on a
     * miss, level picks how many rows to request.
     */
    public final void loadList(Context context, final String key, int level, final SuccessListener callback) {
        if (RoomManager.instance.getMode(context) == AppMode.SX) {
            ResultList list = null;

            synchronized (sxMap) {
                list = (ResultList) sxMap.getOrDefault(key, null);
            }

            if (list == null) {
                // level 2 asks for 100, level 3 for 30, and any other level for 300; for example,
                // level 3 becomes 2 and maps to 30.
                level = (level - 1);
                int limit;

                switch (level) {
                case 1:
                    limit = 100;
                    break;

                case 2:
                    limit = 30;
                    break;

                default:
                    limit = 300;
                }

                HandlerThreadPool.getHandler("Network").post(new SpecialListTask(this, context, key, limit, callback, 0));
            } else
                callback.onComplete(0, list);
        } else {
            ResultList list = null;

            synchronized (naviMap) {
                list = (ResultList) naviMap.getOrDefault(key, null);
            }

            if (list == null) {
                level = (level - 1);
                int limit;

                switch (level) {
                case 1:
                    limit = 100;
                    break;

                case 2:
                    limit = 30;
                    break;

                default:
                    limit = 300;
                }

                HandlerThreadPool.getHandler("Network").post(new SpecialListTask(this, context, key, limit, callback, 1));
            } else
                callback.onComplete(0, list);
        }
    }

    /**
     * A fresh flag sends level to the index task; otherwise the cached index is filtered by level
     * right away.
     */
    public final void loadIndex(Context context, int level, SuccessListener callback) {
        if (RoomManager.instance.getMode(context) == AppMode.SX) {
            if (sxFresh) {
                HandlerThreadPool.getHandler("Network").post(new SpecialIndexTask(this, context, callback, level, 0));
            } else
                callback.onComplete(0, getSxItems(level));
        } else {
            if (naviFresh) {
                HandlerThreadPool.getHandler("Network").post(new SpecialIndexTask(this, context, callback, level, 1));
            } else
                callback.onComplete(0, getNaviItems(level));
        }
    }

    /**
     * Level 5 (level - 1 == 4) returns a copy of every entry; any other level keeps only entries
     * whose type equals level, for example level 2 keeps type 2. The copy is made under the lock
     * so callers can iterate it freely.
     */
    public final ArrayList getNaviItems(int level) {
        ArrayList list;

        synchronized (naviItems) {
            if ((level - 1) == 4)
                return new ArrayList<>(naviItems);

            list = new ArrayList<>();

            for (Object obj : naviItems) {
                if (((SpecialIndexEntry) obj).type == level)
                    list.add(obj);
            }
        }

        return list;
    }

    public final ArrayList getSxItems(int level) {
        ArrayList list;

        synchronized (sxItems) {
            if ((level - 1) == 4)
                return new ArrayList<>(sxItems);

            list = new ArrayList<>();

            for (Object obj : sxItems) {
                if (((SpecialIndexEntry) obj).type == level)
                    list.add(obj);
            }
        }

        return list;
    }

    /**
     * Linear search of the mode's index for the entry whose id equals url; it returns null for a
     * null url or no match.
     */
    public final SpecialIndexEntry findItem(Context context, String url) {
        if (RoomManager.instance.getMode(context) == AppMode.SX) {
            if (sxItems != null && url != null) {
                synchronized (sxItems) {
                    Iterator iterator = sxItems.iterator();

                    while (iterator.hasNext()) {
                        Object object = iterator.next();
                        SpecialIndexEntry item = (SpecialIndexEntry) object;
                        if (url.equals(item.id))
                            return item;
                    }
                }
            }
        } else {
            if (naviItems != null && url != null) {
                synchronized (naviItems) {
                    Iterator iterator = naviItems.iterator();

                    while (iterator.hasNext()) {
                        Object object = iterator.next();
                        SpecialIndexEntry item = (SpecialIndexEntry) object;
                        if (url.equals(item.id))
                            return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Each collection is cleared under its own lock; resetting the fresh flags makes the next
     * loadIndex fetch again.
     */
    public final void clear() {
        synchronized (naviItems) {
            naviItems.clear();
            naviFresh = true;
        }

        synchronized (sxItems) {
            sxItems.clear();
            sxFresh = true;
        }

        synchronized (naviMap) {
            naviMap.clear();
        }
    }
}
