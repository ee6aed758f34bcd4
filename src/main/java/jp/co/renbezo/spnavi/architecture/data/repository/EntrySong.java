/*
 * Immutable value for one song entry: an entry number, a second int field, title, artist, user id,
 * nickname and play time. Equality compares all seven fields, with null-safe checks for the
 * strings, and hashCode folds the same fields in the same order.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import backend.Codes;
import kotlin.jvm.internal.Intrinsics;

public final class EntrySong {
    public final int entryNo;
    public final int slc;
    public final String title;
    public final String artist;
    public final String userId;
    public final String nickname;
    public final int playTime;

    public EntrySong(int entryNo, int slc, String title, String artist, String userId, String nickname, int playTime) {
        // Only title is required non-null; artist, userId and nickname may be null, and equals and
        // hashCode treat null as a value of its own.
        Intrinsics.checkNotNullParameter(title, "title");
        this.entryNo = entryNo;
        this.slc = slc;
        this.title = title;
        this.artist = artist;
        this.userId = userId;
        this.nickname = nickname;
        this.playTime = playTime;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EntrySong)) return false;
        EntrySong o = (EntrySong) other;
        if (entryNo != o.entryNo) return false;
        if (slc != o.slc) return false;
        if (!Intrinsics.areEqual(title, o.title)) return false;
        if (!Intrinsics.areEqual(artist, o.artist)) return false;
        if (!Intrinsics.areEqual(userId, o.userId)) return false;
        if (!Intrinsics.areEqual(nickname, o.nickname)) return false;
        return playTime == o.playTime;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 before adding the next field; Integer.hashCode returns the
        // int itself, so entryNo 1 and slc 2 give (1*31 + 2)*31 = 1023 before title is added.
        int h = Integer.hashCode(entryNo) * 31;
        h = (h + Integer.hashCode(slc)) * 31;
        // title is hashed without a null check, relying on the constructor's rule; the nullable
        // strings below add 0 when null.
        h = (h + title.hashCode()) * 31;
        int t = (h + (artist == null ? 0 : artist.hashCode())) * 31;
        t = (t + (userId == null ? 0 : userId.hashCode())) * 31;
        t = (t + (nickname == null ? 0 : nickname.hashCode())) * 31;
        return t + Integer.hashCode(playTime);
    }

    @Override
    public final String toString() {
        return Codes.appendIntAndChar(new StringBuilder("EntrySong(entryNo=").append(entryNo)
                .append(", slc=").append(slc)
                .append(", title=").append(title)
                .append(", artist=").append(artist)
                .append(", userId=").append(userId)
                .append(", nickname=").append(nickname)
                .append(", playTime="), playTime, ')');
    }
}
