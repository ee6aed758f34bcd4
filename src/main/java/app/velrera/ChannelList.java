/*
 * Pairs an enabled flag with a read-only view of the given list. Later writes through that
 * ArrayList still show in items, while writes through items throw UnsupportedOperationException.
 */
package app.velrera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChannelList {
  public final List items;

  public final boolean enabled;

  public ChannelList(boolean enabled, ArrayList list) {
    this.enabled = enabled;
    this.items = Collections.unmodifiableList(list);
  }
}
