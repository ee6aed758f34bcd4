package app.campaign;

/**
 * Campaign event raised when a song was reserved to the machine: the machine model, the room
 * code and address of the machine, the song number reserved (offer), the title logged with the
 * request, the score and rank values of the reservation ("0" when none), its state and its tag.
 * A reservation has no arrow colour or analysis code; those are "".
 */
public final class SongDetail extends CampaignEvent {
    public final DeviceModel machine;
    public final String roomCode;
    public final String ipAddress;
    public final String offer;
    public final String title;
    public final String score;
    public final String rank;
    public final String arrow;
    public final String aic;
    public final int state;
    public final String tag;

    public SongDetail(DeviceModel machine, String roomCode, String ipAddress, String offer, String title, String score, String rank, int state, String tag) {
        this.machine = machine;
        this.roomCode = roomCode;
        this.ipAddress = ipAddress;
        this.offer = offer;
        this.title = title;
        this.score = score;
        this.rank = rank;
        this.arrow = "";
        this.aic = "";
        this.state = state;
        this.tag = tag;
    }
}
