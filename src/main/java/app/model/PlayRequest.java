package app.model;

/**
 * The parameters of one reservation (play request) sent to the machine through the commander
 * API (CommanderRepository.orderSong): what to play (movie id, local contents number, control
 * id, title, key), how (guide melody, play type, recording, video, option, entry display,
 * interrupt, entry index, background video, application, points, centre flag, permit), who
 * reserved it (two user ids and nicknames), up to ten net contents (name and id), and the
 * remaining play settings. Every value is sent as text; a null value is left out of the request.
 *
 * The callers build it with the values in this order, followed by two int masks that mark which
 * values were left at their defaults (a null value here): movieId, localContents, controlId, title, playKey, playGuimero, playType, playRec, playVideo, option, entryDisp, interrupt, entryIndex, playBgv, playApl, joypoint, centerFlg, permit, userId1, nickname1, userId2, nickname2, netconts1name, netconts1id, netconts2name, netconts2id, netconts3name, netconts3id, netconts4name, netconts4id, netconts5name, netconts5id, netconts6name, netconts6id, netconts7name, netconts7id, netconts8name, netconts8id, netconts9name, netconts9id, netconts10name, netconts10id, minusOne, ssy1, ssy2, playCamera, sp, device, contsSupplyType, send, contsSupplyOp, clientOriginalId, streamingType, openingTime, payment, viewerNum, ticketNum, ticketId.
 * Values beyond the last given one stay null.
 */
public final class PlayRequest {
    public final String movieId;
    public final String localContents;
    public final String controlId;
    public final String title;
    public final String playKey;
    public final String playGuimero;
    public final String playType;
    public final String playRec;
    public final String playVideo;
    public final String option;
    public final String entryDisp;
    public final String interrupt;
    public final String entryIndex;
    public final String playBgv;
    public final String playApl;
    public final String joypoint;
    public final String centerFlg;
    public final String permit;
    public final String userId1;
    public final String nickname1;
    public final String userId2;
    public final String nickname2;
    public final String netconts1name;
    public final String netconts1id;
    public final String netconts2name;
    public final String netconts2id;
    public final String netconts3name;
    public final String netconts3id;
    public final String netconts4name;
    public final String netconts4id;
    public final String netconts5name;
    public final String netconts5id;
    public final String netconts6name;
    public final String netconts6id;
    public final String netconts7name;
    public final String netconts7id;
    public final String netconts8name;
    public final String netconts8id;
    public final String netconts9name;
    public final String netconts9id;
    public final String netconts10name;
    public final String netconts10id;
    public final String minusOne;
    public final String ssy1;
    public final String ssy2;
    public final String playCamera;
    public final String sp;
    public final String device;
    public final String contsSupplyType;
    public final String send;
    public final String contsSupplyOp;
    public final String clientOriginalId;
    public final String streamingType;
    public final String openingTime;
    public final String payment;
    public final String viewerNum;
    public final String ticketNum;
    public final String ticketId;

    public PlayRequest(Object... values) {
        // The trailing int masks are not values.
        int count = values.length;
        while (count > 0 && values.length - count < 2 && values[count - 1] instanceof Integer) {
            count--;
        }
        Object[] given = new Object[count];
        System.arraycopy(values, 0, given, 0, count);
        values = given;
        this.movieId = text(values, 0);
        this.localContents = text(values, 1);
        this.controlId = text(values, 2);
        this.title = text(values, 3);
        this.playKey = text(values, 4);
        this.playGuimero = text(values, 5);
        this.playType = text(values, 6);
        this.playRec = text(values, 7);
        this.playVideo = text(values, 8);
        this.option = text(values, 9);
        this.entryDisp = text(values, 10);
        this.interrupt = text(values, 11);
        this.entryIndex = text(values, 12);
        this.playBgv = text(values, 13);
        this.playApl = text(values, 14);
        this.joypoint = text(values, 15);
        this.centerFlg = text(values, 16);
        this.permit = text(values, 17);
        this.userId1 = text(values, 18);
        this.nickname1 = text(values, 19);
        this.userId2 = text(values, 20);
        this.nickname2 = text(values, 21);
        this.netconts1name = text(values, 22);
        this.netconts1id = text(values, 23);
        this.netconts2name = text(values, 24);
        this.netconts2id = text(values, 25);
        this.netconts3name = text(values, 26);
        this.netconts3id = text(values, 27);
        this.netconts4name = text(values, 28);
        this.netconts4id = text(values, 29);
        this.netconts5name = text(values, 30);
        this.netconts5id = text(values, 31);
        this.netconts6name = text(values, 32);
        this.netconts6id = text(values, 33);
        this.netconts7name = text(values, 34);
        this.netconts7id = text(values, 35);
        this.netconts8name = text(values, 36);
        this.netconts8id = text(values, 37);
        this.netconts9name = text(values, 38);
        this.netconts9id = text(values, 39);
        this.netconts10name = text(values, 40);
        this.netconts10id = text(values, 41);
        this.minusOne = text(values, 42);
        this.ssy1 = text(values, 43);
        this.ssy2 = text(values, 44);
        this.playCamera = text(values, 45);
        this.sp = text(values, 46);
        this.device = text(values, 47);
        this.contsSupplyType = text(values, 48);
        this.send = text(values, 49);
        this.contsSupplyOp = text(values, 50);
        this.clientOriginalId = text(values, 51);
        this.streamingType = text(values, 52);
        this.openingTime = text(values, 53);
        this.payment = text(values, 54);
        this.viewerNum = text(values, 55);
        this.ticketNum = text(values, 56);
        this.ticketId = text(values, 57);
    }

    private static String text(Object[] values, int index) {
        if (index >= values.length || values[index] == null) {
            return null;
        }
        return String.valueOf(values[index]);
    }
}
