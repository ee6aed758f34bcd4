/*
 * Holds one TabTopBaseFragment reference, fixed when the holder is constructed.
 */
package app.ui;

public final class ConfigHolder {
   public final TabTopBaseFragment target;

   public ConfigHolder(TabTopBaseFragment target) {
      this.target = target;
   }
}
