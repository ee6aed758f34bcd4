/*
 * Shared holder of two lists of ContentItem, one per genre source, plus a filter that hands a
 * callback only the items of one kind.
 */
package app.api;

import java.util.ArrayList;

import app.media.DispatchCallback;

public final class GenreRepository {
   public static final GenreRepository INSTANCE = new GenreRepository();
   public final ArrayList naviItems = new ArrayList<>();
   public final ArrayList sxItems = new ArrayList<>();

   // Delivers the items whose kind matches; an empty list when no kind is given
   public static void filterAndDeliver(DispatchCallback callback, Integer kind, ArrayList items) {
      if (callback != null) {
         ArrayList filtered = new ArrayList<>();
         if (kind != null) {
            // Holding the list's lock keeps this read from overlapping a GenreFetchTask appending
            // to the same list. For example, kind 3 over items of kinds 1, 3 and 3 delivers two
            // items.
            synchronized (items) {
               for (ContentItem item : (ArrayList<ContentItem>) items) {
                  if (item.kind == kind.intValue()) {
                     filtered.add(item);
                  }
               }
            }
         }

         // Status 200 is reported even when nothing matched or no kind was given.
         callback.onListLoaded(200, filtered);
      }
   }
}
