/*
 * Pairs a NotifyKind with an array of PhotoSendItem entries. Kotlin arrays compare by identity, so
 * equals, hashCode and toString are written by hand to use the array's contents. Two histories
 * with the same kind and equal items in the same order are therefore equal and hash alike.
 */
package jp.co.renbezo.spnavi.architecture.data.repository

class PhotoSendHistory(
    val historyType: NotifyKind,
    val historyList: Array<PhotoSendItem>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as PhotoSendHistory

        if (historyType != other.historyType) return false
        if (!historyList.contentEquals(other.historyList)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = historyType.hashCode()
        result = 31 * result + historyList.contentHashCode()
        return result
    }

    override fun toString(): String =
        "History(type=$historyType, list=${historyList.contentToString()})"
}
