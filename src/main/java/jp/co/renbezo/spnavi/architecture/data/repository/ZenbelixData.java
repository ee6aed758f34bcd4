/*
 * Immutable user profile built by NaviSessionRepository: the login credentials plus an id string,
 * nickname, navi id, age and sex. Equality compares all six fields, the AuthInfo through its own
 * equals.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import backend.Codes;
import kotlin.jvm.internal.Intrinsics;

public final class ZenbelixData {
    public final AuthInfo loginData;
    public final String joysoundId;
    public final String nickname;
    public final String naviId;
    public final int age;
    public final int sex;

    public ZenbelixData(AuthInfo loginData, String joysoundId, String nickname, String naviId, int age, int sex) {
        // Only loginData is checked; the strings may be null here, but hashCode dereferences
        // nickname and naviId, so hashing needs those two non-null.
        Intrinsics.checkNotNullParameter(loginData, "loginData");
        this.loginData = loginData;
        this.joysoundId = joysoundId;
        this.nickname = nickname;
        this.naviId = naviId;
        this.age = age;
        this.sex = sex;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ZenbelixData)) return false;
        ZenbelixData o = (ZenbelixData) other;
        if (!Intrinsics.areEqual(loginData, o.loginData)) return false;
        if (!Intrinsics.areEqual(joysoundId, o.joysoundId)) return false;
        if (!Intrinsics.areEqual(nickname, o.nickname)) return false;
        if (!Intrinsics.areEqual(naviId, o.naviId)) return false;
        if (age != o.age) return false;
        return sex == o.sex;
    }

    @Override
    public final int hashCode() {
        int h = loginData.hashCode() * 31;
        // The id's hash is added to loginData's hash times 31 without a second multiply, and a
        // null id adds 0; each later field multiplies the running value by 31 first.
        h += joysoundId == null ? 0 : joysoundId.hashCode();
        h = h * 31 + nickname.hashCode();
        h = h * 31 + naviId.hashCode();
        // age and sex are added as raw ints, so with the running value h before them, age 20 and
        // sex 1 give (h*31 + 20)*31 + 1.
        h = h * 31 + age;
        h = h * 31 + sex;
        return h;
    }

    @Override
    public final String toString() {
        return Codes.appendIntAndChar(new StringBuilder("ZenbelixData(loginData=").append(loginData)
                .append(", joysoundId=").append(joysoundId)
                .append(", nickname=").append(nickname)
                .append(", naviId=").append(naviId)
                .append(", age=").append(age)
                .append(", sex="), sex, ')');
    }
}
