/*
 * Immutable triple of ints: arrange type, service type and song number. Equality depends only on
 * the three ints, because the arrange-name check always compares two empty strings.
 */
package model;

import check.Checks;
import backend.Codes;
import app.parser.ApiUtils;

public final class ServiceType {
    public final int arrangeType;
    public final int serviceType;
    public final int selSongNo;

    public ServiceType(int arrangeType, int serviceType, int selSongNo) {
        this.arrangeType = arrangeType;
        this.serviceType = serviceType;
        this.selSongNo = selSongNo;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ServiceType)) {
            return false;
        }
        if (this.arrangeType != ((ServiceType)object).arrangeType) {
            return false;
        }
        // the arrange name is always empty
        if (!Checks.areEqual("", "")) {
            return false;
        }
        if (this.serviceType != ((ServiceType)object).serviceType) {
            return false;
        }
        return this.selSongNo == ((ServiceType)object).selSongNo;
    }

    @Override
    public final int hashCode() {
        // The added 0 is the hash code of an empty string, placed between arrangeType and
        // serviceType in the fold.
        return Integer.hashCode(this.selSongNo) + ApiUtils.hashCombine(this.serviceType, (Integer.hashCode(this.arrangeType) * 0x1F + 0) * 0x1F, 0x1F);
    }

    @Override
    public final String toString() {
        // The text always shows "arrangeName=" with nothing after it, between arrangeType and
        // serviceType.
        return Codes.appendIntAndChar(new StringBuilder("ServiceType(arrangeType=").append(this.arrangeType).append(", arrangeName=, serviceType=").append(this.serviceType).append(", selSongNo="), this.selSongNo, ')');
    }
}
