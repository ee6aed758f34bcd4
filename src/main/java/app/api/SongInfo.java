/*
 * Immutable copy of a RawSongData's date and five strings. The Date reference is shared with the
 * source rather than copied, so later changes to that Date object show through here.
 */
package app.api;

import java.util.Date;

public final class SongInfo {
   public final transient Date date;
   public final transient String text1;
   public final transient String text2;
   public final transient String text3;
   public final transient String text4;
   public final transient String text5;

   public SongInfo(RawSongData data) {
      this.text1 = data.text1;
      this.text2 = data.text2;
      this.text3 = data.text3;
      this.date = data.date;
      this.text5 = data.text5;
      this.text4 = data.text4;
   }
}
