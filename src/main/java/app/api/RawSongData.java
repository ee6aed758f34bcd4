/*
 * Mutable holder for a date and five strings, all transient, which SongInfo copies into final
 * fields.
 */
package app.api;

import java.util.Date;

public final class RawSongData {
   public transient Date date;
   public transient String text1;
   public transient String text2;
   public transient String text3;
   public transient String text4;
   public transient String text5;
}
