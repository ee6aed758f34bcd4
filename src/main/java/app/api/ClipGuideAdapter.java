package app.api;

import android.os.Handler;

import java.net.InetSocketAddress;
import java.net.Socket;

import app.animation.AnimationFrame;
import app.campaign.CampaignDisplay;
import app.dialog2.ErrorDialogFragment;
import app.dispatch2.DispatchHelper;
import app.dialog2.ShareClipGuideDialog;
import app.dialog2.StampDownloadDialog;
import app.media.DispatchCallback;
import app.media2.FavoriteRestoreTask;
import app.ui.FavDataDownloadFragment;
import app.wifi.KaraokeNetworkManager;

/**
 * A task posted to a thread, named after the first of its uses.
 *
 * With the clip guide dialog: shows the next step of the guide (its text and image) and posts
 * itself again after 3 seconds, as long as the dialog runs it.
 *
 * With a karaoke machine's connection check (CampaignDisplay): tries to reach the machine's
 * address, sets the check's status (3 reached, 2 not reached) and its state back to idle, and has
 * the karaoke network manager that asked for it report the new network state.
 *
 * With a status and a request (kind): tells the request's listener that it failed with that status
 * (0/1 genre list, 2/3 special list index, 4/5 special list), the stamp download dialog its
 * outcome (9), the favourites restore screen that the restore failed (10).
 */
public final class ClipGuideAdapter implements Runnable {
    private static final long GUIDE_STEP_MS = 3000L;
    private static final int MACHINE_PORT = 80;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public final Object target;
    public final int status;
    public final int kind;
    private int step;

    public ClipGuideAdapter(ShareClipGuideDialog clip) {
        this.target = clip;
        this.status = 0;
        this.kind = -1;
    }

    public ClipGuideAdapter(CampaignDisplay check) {
        this.target = check;
        this.status = 0;
        this.kind = -2;
    }

    public ClipGuideAdapter(int status, int kind, Object request) {
        this.target = request;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (target instanceof ShareClipGuideDialog) {
            showGuideStep((ShareClipGuideDialog) target);
            return;
        }
        if (target instanceof CampaignDisplay) {
            checkMachine((CampaignDisplay) target);
            return;
        }
        switch (kind) {
            case 0:
            case 1: {
                app.api.GenreFetchTask task = (app.api.GenreFetchTask) target;
                if (task.optional instanceof DispatchCallback) {
                    ((DispatchCallback) task.optional).onListLoaded(status, null);
                }
                break;
            }
            case 2:
            case 3: {
                SuccessListener listener = ((SpecialIndexTask) target).listener;
                if (listener != null) {
                    listener.onComplete(status, null);
                }
                break;
            }
            case 4:
            case 5: {
                SuccessListener listener = ((SpecialListTask) target).listener;
                if (listener != null) {
                    listener.onComplete(status, null);
                }
                break;
            }
            case 9: {
                StampDownloadDialog dialog = (StampDownloadDialog) target;
                if (dialog.listener != null) {
                    dialog.listener.onStampDownloaded(status, dialog.loadedItems);
                }
                if (dialog.getFragmentManager() != null) {
                    dialog.dismissAllowingStateLoss();
                }
                break;
            }
            case 10: {
                FavDataDownloadFragment screen = ((FavoriteRestoreTask) target).callback;
                if (screen != null) {
                    ErrorDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(screen.appContext, status);
                    dialog.callback = screen;
                    screen.showDialog("Error", dialog);
                }
                break;
            }
            default:
                break;
        }
    }

    private void showGuideStep(ShareClipGuideDialog clip) {
        AnimationFrame[] items = clip.guideItems;
        if (items == null || items.length == 0 || clip.handler == null) {
            return;
        }
        AnimationFrame item = items[step % items.length];
        step++;
        if (clip.guideText != null) {
            clip.guideText.setText(item.resId);
        }
        if (clip.guideImage != null) {
            clip.guideImage.setImageResource(item.duration);
        }
        if (clip.refreshTask == this) {
            clip.handler.postDelayed(this, GUIDE_STEP_MS);
        }
    }

    private static void checkMachine(final CampaignDisplay check) {
        check.status = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reached;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(check.ipAddress, MACHINE_PORT), CONNECT_TIMEOUT_MS);
                    reached = true;
                } catch (Exception e) {
                    reached = false;
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                        // nothing to release
                    }
                }
                final boolean result = reached;
                ((Handler) check.handler).post(new Runnable() {
                    @Override
                    public void run() {
                        check.status = result ? 3 : 2;
                        check.setState(1);
                        check.pendingTask = null;
                        // the karaoke network manager that asked for the check reports the new state
                        if (check.holder instanceof DispatchHelper) {
                            ((KaraokeNetworkManager) ((DispatchHelper) check.holder).target).reportState();
                        }
                    }
                });
            }
        }).start();
    }
}
