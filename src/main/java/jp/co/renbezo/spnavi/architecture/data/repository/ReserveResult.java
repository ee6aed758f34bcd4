/*
 * Result of a reservation: an optional entry number plus the campaigns returned with it. Equality
 * covers both fields, and the lists are compared element by element, in order, through
 * CampaignInfo.equals.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ReserveResult {
    public final String entryNo;
    public final List<CampaignInfo> campaignList;

    /**
     * The ArrayList is stored as passed, so later changes by the caller show through campaignList
     * and change hashCode.
     */
    public ReserveResult(String entryNo, ArrayList<CampaignInfo> campaignList) {
        this.entryNo = entryNo;
        this.campaignList = campaignList;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ReserveResult)) {
            return false;
        }
        ReserveResult other = (ReserveResult) object;
        if (!Intrinsics.areEqual(this.entryNo, other.entryNo)) {
            return false;
        }
        return Intrinsics.areEqual(this.campaignList, other.campaignList);
    }

    @Override
    public final int hashCode() {
        String entryNo = this.entryNo;
        int result = entryNo == null ? 0 : entryNo.hashCode();
        // List.hashCode is built from every element's hash, so it calls CampaignInfo.hashCode once
        // per campaign.
        return result * 31 + this.campaignList.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ReserveResult(entryNo=");
        stringBuilder.append(this.entryNo);
        stringBuilder.append(", campaignList=");
        stringBuilder.append(this.campaignList);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
