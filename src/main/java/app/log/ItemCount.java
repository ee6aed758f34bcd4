/*
 * Mutable tally for one group number and item number pair, starting at zero; PhotoStampLog raises
 * count while it aggregates stamps.
 */
package app.log;

/**
 * アイテムごとの利用回数カウンタ
 */
public final class ItemCount {

  /**
   * グループ番号
   */
  public final String groupNo;

  /**
   * アイテム番号
   */
  public final int itemNo;

  /**
   * 利用回数
   */
  public int count;

  /**
   * コンストラクタ
   */
  public ItemCount(final String groupNo, final int itemNo) {
    this.groupNo = groupNo;
    this.itemNo = itemNo;
    count = 0;
  }
}
