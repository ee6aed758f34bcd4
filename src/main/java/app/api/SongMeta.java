/*
 * Copies nine values from a MetaBundle into final String fields, casting each one. A null value is
 * kept as null, while a value of any other type makes the constructor throw ClassCastException.
 * Unlike AuthData and SongInfo, the fields are not transient.
 */
package app.api;

import meta.MetaBundle;

public final class SongMeta {
   public final String text1;
   public final String text2;
   public final String text3;
   public final String text4;
   public final String text5;
   public final String text6;
   public final String text7;
   public final String text8;
   public final String text9;

   public SongMeta(MetaBundle bundle) {
      this.text4 = (String) bundle.text4;
      this.text7 = (String) bundle.text7;
      this.text8 = (String) bundle.text8;
      this.text6 = (String) bundle.text6;
      this.text9 = (String) bundle.text9;
      this.text1 = (String) bundle.text1;
      this.text2 = (String) bundle.text2;
      this.text3 = (String) bundle.text3;
      this.text5 = (String) bundle.text5;
   }
}
