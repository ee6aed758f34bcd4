/*
 * Holds four strings copied from a PrizeResult when it is built; the fields are final and
 * transient, so default Java serialization leaves them out.
 */
package app.api;

public final class AuthData {
   public final transient String text1;
   public final transient String text2;
   public final transient String text3;
   public final transient String text4;

   public AuthData(PrizeResult result) {
      this.text1 = result.text1;
      this.text2 = result.text2;
      this.text3 = result.text3;
      this.text4 = result.text4;
   }
}
