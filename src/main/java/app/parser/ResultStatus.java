/*
 * Immutable wrapper around a single int value.
 */
package app.parser;

public final class ResultStatus {
  public final int value;

  public ResultStatus(int value) {
    this.value=value;
  }
}
