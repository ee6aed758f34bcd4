/*
 * Shows the SX ticket expiry date and billing mode, or a message when there is no ticket or no
 * pairing. A reload happens only in onResume and only while reloadOnResume is set. The flag is set
 * on creation, when the buy button sends the user to the purchase page, and when PairingManager
 * reports a pairing change. updateTicket posts an ApiTask to the client's work handler with a
 * result handler on the calling thread, and updateTicketView renders from the ticket and
 * isRequesting fields.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.ProgressDialogFragment;
import app.dispatch.ApiTask;
import app.media.DispatchCallback;
import app.tasks.SyncStamp;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * チケット情報画面
 *
 */
public final class TicketInfoFragment extends BaseFragment implements View.OnClickListener,
        PairingListener {

    public TextView expireDateView;
    public TextView messageView;
    /**
     * Set in onCreate, onClick and onPairingStateChanged, and cleared by updateTicket, so each
     * trigger causes at most one reload at the next resume.
     */
    public boolean reloadOnResume;
    /**
     * While true, updateTicketView leaves the views unchanged in the connected case.
     */
    public boolean isRequesting;
    /**
     * null shows the no-ticket message; otherwise its date and enabled flag pick the texts shown.
     */
    public SyncStamp ticket;
    /**
     * Created only when the application is a SpnaviApplication; while null, updateTicket sends
     * nothing.
     */
    public AuthCredentialHolder ticketClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.sx_ticket_manage);
        reloadOnResume = true;
        PairingManager.Session.addListener(this);
        final Activity activity = getActivity();
        if (activity != null) {
            final Application application = activity.getApplication();
            if (application instanceof SpnaviApplication) {
                final Context appContext = this.appContext;
                ticketClient = new AuthCredentialHolder(appContext, SpnaviApplication.repositories, 9);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ticket_info_sx, container, false);
        view.findViewById(R.id.btn_buy_ticket).setOnClickListener(this);
        expireDateView = (TextView) view.findViewById(R.id.text_expire_date);
        messageView = (TextView) view.findViewById(R.id.text_message);
        // Renders at once from whatever ticket is held, before any reload finishes.
        updateTicketView();
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Paired with addListener in onCreate, so the session stops calling back into a destroyed
        // fragment.
        PairingManager.Session.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (reloadOnResume) {
            updateTicket();
        }
    }

    private void updateTicket() {
        // Cleared first so the next resume does not fetch again, even when no request is sent
        // below.
        reloadOnResume = false;

        final RoomManager room = RoomManager.instance;
        // With no room connection or no client, no request is made, and updateTicketView shows the
        // no-pairing text for a missing connection.
        if (room.connected && ticketClient != null) {
            isRequesting = true;
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.sending));
            final DispatchCallback callback = new DispatchCallback(this, 22);
            // 現在スレッドのHandlerを添えてリクエストを投入
            final Looper looper = Looper.myLooper();
            final Handler resultHandler = new Handler(looper);
            ((Handler) ticketClient.workHandler).post(new ApiTask(ticketClient, resultHandler, callback, 14));
        }
    }

    public final void updateTicketView() {
        if (messageView != null) {
            final RoomManager room = RoomManager.instance;
            // Without a room connection, the no-pairing message wins regardless of the ticket.
            if (room.connected) {
                if (!isRequesting) {
                    if (ticket == null) {
                        expireDateView.setText("");
                        expireDateView.setVisibility(View.GONE);
                        messageView.setText(R.string.sx_ticket_no_ticket);
                    } else {
                        final String dateFormat = appContext.getString(R.string.sx_ticket_expire_date_format);
                        // Locale.US keeps the formatted date independent of the device locale.
                        final SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
                        final String date = format.format(ticket.date);
                        final String expire = appContext.getString(R.string.sx_ticket_expire_date, date);
                        expireDateView.setText(expire);
                        expireDateView.setVisibility(View.VISIBLE);
                        if (ticket.enabled) {
                            messageView.setText(appContext.getString(R.string.sx_ticket_auto_billing));
                        } else {
                            messageView.setText(appContext.getString(R.string.sx_ticket_not_auto_billing));
                        }
                    }
                }
            } else {
                expireDateView.setText("");
                expireDateView.setVisibility(View.GONE);
                messageView.setText(R.string.sx_ticket_no_pairing);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy_ticket:
                // Set before leaving for the browser, so returning to this screen refreshes the
                // ticket.
                reloadOnResume = true;
                final Uri url = Uri.parse(appContext.getString(R.string.url_sx_purchase_ticket));
                startActivity(new android.content.Intent(Intent.ACTION_VIEW, url));
                break;
        }
    }

    @Override
    public final void onPairingStateChanged(boolean enabled) {
        // Only marks the data stale; the reload waits for the next resume.
        reloadOnResume = true;
    }
}
