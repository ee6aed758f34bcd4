/*
 * Describes one reservation as boxed, nullable values, all stored as given. equals, hashCode and
 * toString also cover slots the class never stores: speed, guideMelody, minusOne, mahouCamera,
 * ssy, entryDisp, entryIndex, bgv, recordedInfo, telopRuby and telopSimple are always null, and
 * device is always 3. The three methods walk the same slot order, so equal instances produce equal
 * hashes. Every stored field may be null, and each method treats null explicitly.
 */
package app.model;

import check.Checks;
import java.util.ArrayList;
import java.util.List;

public final class ReserveElements {
    public final Long controlId;
    public final String title;
    public final Integer key;
    public final Integer playType;
    public final Integer videoType;
    public final Integer solreza;
    public final Integer score;
    public final Integer permit;
    public final String nickname;
    public final String userId;
    /**
     * Raw List from the constructor's ArrayList, kept without copying, so later changes to that
     * list show through this object.
     */
    public final List netContents;
    public final String send;
    public final Integer contsSupplyType;
    public final Integer contsSupplyOption;
    public final Integer clientOriginalId;
    public final Integer streamingType;
    public final String openingTime;
    public final Integer payment;
    public final Integer viewerNum;
    public final Integer ticketNum;
    public final List ticketIds;
    /**
     * Each argument is assigned directly. No field is validated or defaulted, so any of them may
     * be null.
     */
    public ReserveElements(Long controlId, String title, Integer key, Integer playType, Integer videoType, Integer solreza, Integer score, Integer permit, String nickname, String userId, ArrayList netContents, String send, Integer contsSupplyType, Integer contsSupplyOption, Integer clientOriginalId, Integer streamingType, String openingTime, Integer payment, Integer viewerNum, Integer ticketNum, List ticketIds) {
        this.controlId = controlId;
        this.title = title;
        this.key = key;
        this.playType = playType;
        this.videoType = videoType;
        this.solreza = solreza;
        this.score = score;
        this.permit = permit;
        this.nickname = nickname;
        this.userId = userId;
        this.netContents = netContents;
        this.send = send;
        this.contsSupplyType = contsSupplyType;
        this.contsSupplyOption = contsSupplyOption;
        this.clientOriginalId = clientOriginalId;
        this.streamingType = streamingType;
        this.openingTime = openingTime;
        this.payment = payment;
        this.viewerNum = viewerNum;
        this.ticketNum = ticketNum;
        this.ticketIds = ticketIds;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReserveElements)) return false;
        ReserveElements other = (ReserveElements) o;
        if (!Checks.areEqual(controlId, other.controlId)) return false;
        if (!Checks.areEqual(title, other.title)) return false;
        if (!Checks.areEqual(key, other.key)) return false;
        // Null-to-null comparisons always succeed. This pair covers the speed and guideMelody
        // slots.
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(playType, other.playType)) return false;
        if (!Checks.areEqual(videoType, other.videoType)) return false;
        // These three cover minusOne, mahouCamera and ssy.
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(solreza, other.solreza)) return false;
        // These three cover entryDisp, entryIndex and bgv.
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(score, other.score)) return false;
        if (!Checks.areEqual(permit, other.permit)) return false;
        if (!Checks.areEqual(nickname, other.nickname)) return false;
        if (!Checks.areEqual(userId, other.userId)) return false;
        // This covers recordedInfo.
        if (!Checks.areEqual(null, null)) return false;
        // Compared with Checks.areEqual like the other fields, so a null list only equals another
        // null.
        if (!Checks.areEqual(netContents, other.netContents)) return false;
        if (!Checks.areEqual(send, other.send)) return false;
        // device is the constant 3 on both sides, so it never causes a mismatch.
        if (!Checks.areEqual(3, 3)) return false;
        // These two cover telopRuby and telopSimple.
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(null, null)) return false;
        if (!Checks.areEqual(contsSupplyType, other.contsSupplyType)) return false;
        if (!Checks.areEqual(contsSupplyOption, other.contsSupplyOption)) return false;
        if (!Checks.areEqual(clientOriginalId, other.clientOriginalId)) return false;
        if (!Checks.areEqual(streamingType, other.streamingType)) return false;
        if (!Checks.areEqual(openingTime, other.openingTime)) return false;
        if (!Checks.areEqual(payment, other.payment)) return false;
        if (!Checks.areEqual(viewerNum, other.viewerNum)) return false;
        if (!Checks.areEqual(ticketNum, other.ticketNum)) return false;
        if (!Checks.areEqual(ticketIds, other.ticketIds)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        // the larger factors are powers of 31 that skip the always-null fields
        result = (controlId == null ? 0 : controlId.hashCode()) * 31;
        result = (result + (title == null ? 0 : title.hashCode())) * 31;
        // 29791 is 31 cubed, which skips the two always-null slots after key. This is the same as
        // three steps of multiply-by-31, with zeros added for speed and guideMelody.
        result = (result + (key == null ? 0 : key.hashCode())) * 29791;
        result = (result + (playType == null ? 0 : playType.hashCode())) * 31;
        // 923521 is 31^4, covering minusOne, mahouCamera and ssy before solreza; the next line
        // does the same for entryDisp, entryIndex and bgv.
        result = (result + (videoType == null ? 0 : videoType.hashCode())) * 923521;
        result = (result + (solreza == null ? 0 : solreza.hashCode())) * 923521;
        result = (result + (score == null ? 0 : score.hashCode())) * 31;
        result = (result + (permit == null ? 0 : permit.hashCode())) * 31;
        result = (result + (nickname == null ? 0 : nickname.hashCode())) * 31;
        // 961 is 31 squared, skipping the recordedInfo slot after userId.
        result = (result + (userId == null ? 0 : userId.hashCode())) * 961;
        result = (result + (netContents == null ? 0 : netContents.hashCode())) * 31;
        result = (result + (send == null ? 0 : send.hashCode())) * 31;
        // Integer.valueOf(3).hashCode() is 3, the device value. The factor 29791, or 31 cubed,
        // then skips telopRuby and telopSimple.
        result = (Integer.valueOf(3).hashCode() + result) * 29791;
        result = (result + (contsSupplyType == null ? 0 : contsSupplyType.hashCode())) * 31;
        result = (result + (contsSupplyOption == null ? 0 : contsSupplyOption.hashCode())) * 31;
        result = (result + (clientOriginalId == null ? 0 : clientOriginalId.hashCode())) * 31;
        result = (result + (streamingType == null ? 0 : streamingType.hashCode())) * 31;
        result = (result + (openingTime == null ? 0 : openingTime.hashCode())) * 31;
        result = (result + (payment == null ? 0 : payment.hashCode())) * 31;
        result = (result + (viewerNum == null ? 0 : viewerNum.hashCode())) * 31;
        result = (result + (ticketNum == null ? 0 : ticketNum.hashCode())) * 31;
        // ticketIds is added without a final multiply. Two instances that differ only in ticketIds
        // have hashes differing by exactly the difference of the ticketIds hashes.
        return result + (ticketIds == null ? 0 : ticketIds.hashCode());
    }

    @Override
    public final String toString() {
        String result;
        result = "ReserveElements(";
        result += "controlId=" + controlId + ", ";
        result += "title=" + title + ", ";
        result += "key=" + key + ", ";
        // Unstored slots print as null, and device prints as 3, in the same order used by equals
        // and hashCode.
        result += "speed=" + null + ", ";
        result += "guideMelody=" + null + ", ";
        result += "playType=" + playType + ", ";
        result += "videoType=" + videoType + ", ";
        result += "minusOne=" + null + ", ";
        result += "mahouCamera=" + null + ", ";
        result += "ssy=" + null + ", ";
        result += "solreza=" + solreza + ", ";
        result += "entryDisp=" + null + ", ";
        result += "entryIndex=" + null + ", ";
        result += "bgv=" + null + ", ";
        result += "score=" + score + ", ";
        result += "permit=" + permit + ", ";
        result += "nickname=" + nickname + ", ";
        result += "userId=" + userId + ", ";
        result += "recordedInfo=" + null + ", ";
        result += "netContents=" + netContents + ", ";
        result += "send=" + send + ", ";
        result += "device=" + 3 + ", ";
        result += "telopRuby=" + null + ", ";
        result += "telopSimple=" + null + ", ";
        result += "contsSupplyType=" + contsSupplyType + ", ";
        result += "contsSupplyOption=" + contsSupplyOption + ", ";
        result += "clientOriginalId=" + clientOriginalId + ", ";
        result += "streamingType=" + streamingType + ", ";
        result += "openingTime=" + openingTime + ", ";
        result += "payment=" + payment + ", ";
        result += "viewerNum=" + viewerNum + ", ";
        result += "ticketNum=" + ticketNum + ", ";
        result += "ticketIds=" + ticketIds + ')';
        return result;
    }
}
