package app.bridge;

public enum ZenbelixScreenType {
  MyUta("1"),
  MyArtist("2"),
  History("3"),
  LastKaraoke("4"),
  NationwideScore("5"),
  AnalystScore("6"),
  ZenbelixMovie("7"),
  None("-1");

  /**
   * ZenbelixNotifyTask matches this against the function id, and None is the fallback.
   */
  public final String code;

  private ZenbelixScreenType(String code) {
    this.code = code;
  }
}
