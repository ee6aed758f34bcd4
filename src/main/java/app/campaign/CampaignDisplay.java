package app.campaign;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

/**
 * Two things go by this name.
 *
 * A campaign's benefit button: type (kind, linkType) 1 opens the url as a web page, 2 as a URL
 * scheme; label (buttonText) is the button's caption; the button is offered from startDate to
 * endDate (isAvailable / isActive).
 *
 * The check of a karaoke machine reached over its Wi-Fi: the machine's ipAddress, the handler the
 * check runs on, the holder of the karaoke network manager that asked for it, state (1 idle, 2 checking, set by the Wi-Fi receiver), the posted check
 * (pendingTask) and its outcome, status (0 not checked, 1 checking, 2 machine not reached,
 * 3 machine reached).
 */
public final class CampaignDisplay {
    public final int type;
    public final int kind;
    public final int linkType;
    public final String label;
    public final String buttonText;
    public final String url;
    public final String linkUrl;
    public final Date startDate;
    public final Date endDate;

    public final Context context;
    public final String ipAddress;
    public final Object handler;
    public final Object holder;
    public Object pendingTask;
    public volatile int state;
    public volatile int status;

    public CampaignDisplay(int type, String label, String url, Date startDate, Date endDate) {
        this.type = type;
        this.kind = type;
        this.linkType = type;
        this.label = label;
        this.buttonText = label;
        this.url = url;
        this.linkUrl = url;
        this.startDate = startDate;
        this.endDate = endDate;
        this.context = null;
        this.ipAddress = null;
        this.handler = null;
        this.holder = null;
    }

    public CampaignDisplay(Context context, String ipAddress, Object handler) {
        this.type = 0;
        this.kind = 0;
        this.linkType = 0;
        this.label = null;
        this.buttonText = null;
        this.url = null;
        this.linkUrl = null;
        this.startDate = null;
        this.endDate = null;
        this.context = context;
        this.ipAddress = ipAddress;
        this.handler = handler instanceof Handler ? handler : new Handler(Looper.getMainLooper());
        this.holder = handler;
        this.state = 1;
    }

    /** The benefit button is offered now: after startDate (if any) and before endDate (if any). */
    public boolean isAvailable() {
        long now = System.currentTimeMillis();
        return (startDate == null || startDate.getTime() <= now) && (endDate == null || now < endDate.getTime());
    }

    public boolean isActive() {
        return isAvailable();
    }

    public void setState(int state) {
        this.state = state;
    }
}
