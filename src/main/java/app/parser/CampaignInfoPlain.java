package app.parser;

/**
 * An error answer of the server ({"error": {"code": ..., "message": ...}}), as
 * ErrorResponseParser reads it.
 */
public final class CampaignInfoPlain {
    public final int code;
    public final String message;

    public CampaignInfoPlain(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
