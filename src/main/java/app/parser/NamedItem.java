/*
 * Immutable holder for one name, read through getName.
 */
package app.parser;

public final class NamedItem implements app.api.NamedItem {
  public final String name;

  public NamedItem(String name) {
    this.name=name;
  }

  @Override
  public String getName() {
    return name;
  }
}
