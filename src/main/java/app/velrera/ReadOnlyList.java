/*
 * Wraps a list in a read-only view; later changes to the wrapped list stay visible through items.
 */
package app.velrera;

import java.util.Collections;
import java.util.List;

public final class ReadOnlyList {
  public final List items;

  public ReadOnlyList(List list) {
    this.items = Collections.unmodifiableList(list);
  }
}
