/*
 * Routes every click from many screens through one listener type: the action code fixed at
 * construction picks a switch case, and the case casts target to the type it expects. The cases
 * cover text-field end icons, dialog, toolbar and action-mode closing, tab and pager navigation,
 * swipe-to-delete rows in favorite, folder, history and stamp lists, the photo send screen, the
 * voice-input permission flow and loading related videos. Many cases read the clicked view's tag
 * as a row position, page index or data item. Deletions change the backing store or files first,
 * then the adapter or list, then titles or reloads.
 */
package textinput;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import app.work.WorkerTask;

import app.support.TextPagerAdapter;

import app.api.AppMode;
import app.api.GroupItem;
import app.api.ParcelableEntry;
import app.api.RoomManager;
import app.api.SelectionItem;

import app.database.DatabaseManager;
import app.database.DatedItem;
import app.database.DatedSong;
import app.database.ReserveHistorySong;
import app.database.FavoriteStore;
import app.database.IdentifiedSong;

import app.karaoke.ui.BaseTabActivity;

import app.media.DispatchCallback;

import app.push.AppTaskHandler;
import app.push.CallbackWrapper;
import app.push.MessengerIpcClient;
import app.api.ContentItem;

import app.dialog2.AppDialogFragment;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.ListDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.dialog2.ProgressDialogFragment;


import java.io.File;
import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendHistory;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendItem;
import jp.co.renbezo.spnavi.ui.activity.FavDataTransferActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;
import jp.co.renbezo.spnavi.ui.custom.TextPager;

import app.parser.ApiUtils;
import app.parser.SongApi;

import app.di.ApiResult;
import app.model.EffectImage;

import reservation.ReservationRepository;

import app.ui.ActionTask;
import app.ui.ArenaSoundFragment;
import app.ui.BaseHelpFragment;
import app.ui.DialogResultCallback;
import app.ui.FavoriteSongAdapter;
import app.ui.ImagePagerAdapter;
import app.ui.SongEntryAdapter;
import app.ui.LocalFavFragment;
import app.ui.EntrySongListFragment;
import app.ui.TabUpdateTask;
import app.ui.SongListAdapter;
import app.ui.FavFolderFragment;
import app.ui.PhotoHistoryCallback;
import app.ui.LocalHistoryAdapter;
import app.ui.LocalHistoryFragment;
import app.ui.TitleBarFragment;
import app.ui.VideoRecommendAdapter;
import app.ui.StampHistoryAdapter;
import app.ui.ShareSummaryFragment;
import app.ui.VelreRaMainFragment;
import app.ui.PhotoHistoryFragment;
import app.ui.ModeListFragment;
import app.ui.SearchResultListener;
import app.ui.PhotoSendFragment;
import app.ui.FavoriteArtistAdapter;
import app.ui.FavArtistFragment;
import app.ui.StampOrderAdapter;
import app.ui.VelreRaAdapter;
import app.ui.StampOrderFragment;
import app.ui.VelreRaInternetPreviewFragment;
import app.ui.ListItemAdapter;
import app.ui.SwipeListAdapter;

import app.stamp.StampDatabase;
import app.stamp.StampHistoryManager;

import app.tasks.CallbackTask2;
import app.tasks.PhotoSendRunnable2;

import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.media2.ServerRequestLoader;
import app.media2.PermissionUtils;

/** Click listener shared by many screens; the action selects what a click on the target does. */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch case in onClick; any value outside 0 to 28 falls into the default branch,
     * which expects a VelreRaInternetPreviewFragment as target.
     */
    public final int action;
    /**
     * Each case casts this without a type check, so the target's runtime type must match what the
     * action's case expects, or the click throws ClassCastException.
     */
    public final Object target;

    /**
     * The target comes first and the action second; both fields are final, so a listener's
     * behaviour is fixed for its whole life.
     */
    public ActionClickListener(Object object, int what) {
        this.action = what;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        // Used only by case 16, which adds up section sizes; it starts at zero on each click.
        int songCount = 0;
        Object object = target;
        // Every case ends in a return, so no case falls through into the next.
        switch (action) {
            case 0:
                // Clear-text end icon: empties the field of the TextInputLayout.
                ((TextInputLayout) object).getEditText().setText(null);
                return;
            case 1: {
                // Dropdown end icon: opens the field's suggestion list, or closes it when open.
                AutoCompleteTextView dropdownView = (AutoCompleteTextView) ((TextInputLayout) object).getEditText();
                // The popup's current state decides the toggle, so repeated clicks alternate
                // between open and closed.
                if (dropdownView.isPopupShowing()) {
                    dropdownView.dismissDropDown();
                } else {
                    dropdownView.showDropDown();
                }
                return;
            }
            case 2: {
                // Password-toggle end icon of a TextInputLayout.
                EditText passwordToggleEditText = ((TextInputLayout) object).getEditText();
                // When the layout holds no field, the click does nothing.
                if (passwordToggleEditText != null) {
                    // The cursor position is read before the swap so it can be put back once the
                    // transformation method has changed.
                    int selectionEnd = passwordToggleEditText.getSelectionEnd();
                    // A PasswordTransformationMethod means the text is hidden, so it is removed to
                    // show plain text; any other method, including none, is replaced to hide the
                    // text again.
                    if (passwordToggleEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordToggleEditText.setTransformationMethod(null);
                    } else {
                        passwordToggleEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd gives -1 when the field has no selection, and in that case
                    // nothing is restored.
                    if (selectionEnd >= 0) {
                        passwordToggleEditText.setSelection(selectionEnd);
                    }
                }
                return;
            }
            case 3: {
                // A dialog button was pressed: the dialog is dismissed.
                ((android.content.DialogInterface) object).dismiss();
                return;
            }
            case 4:
                ((androidx.appcompat.view.ActionMode) object).finish();
                return;
            case 5: {
                Toolbar toolbar = (Toolbar) object;
                // Collapses the expanded action view, if the toolbar has one.
                toolbar.collapseActionView();
                return;
            }
            case 6: {
                android.app.Dialog dialog = (android.app.Dialog) object;
                // When the dialog is not showing, the click is ignored.
                if (dialog.isShowing()) {
                    // The windowCloseOnTouchOutside attribute defaults to true when the theme
                    // omits it.
                    TypedArray obtainStyledAttributes = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                    boolean closeOnTouchOutside = obtainStyledAttributes.getBoolean(0, true);
                    obtainStyledAttributes.recycle();
                    // Cancels only when the dialog is showing and the attribute allows it; every
                    // other case ignores the click.
                    if (closeOnTouchOutside) {
                        dialog.cancel();
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                // Tab views carry their tab name as a String tag; a null tag or any other kind of
                // tag leaves the tab unchanged.
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String tabName = (String) tag;
                    AndroidUtil.logVerbose("MainTabActivity", "TabClick[" + tabName + "]");
                    ((BaseTabActivity) object).onTabSelected(tabName);
                    return;
                }
                return;
            }
            case 8: {
                MainTabActivity mainTabActivity = (MainTabActivity) object;
                // A null overlay means it was already dismissed, so later clicks return early.
                View overlay = mainTabActivity.pairingOverlay;
                if (overlay == null) {
                    return;
                }
                // Only a ticked "don't show again" box writes the tutorial preference as false; an
                // unticked box just closes the overlay.
                if (((CheckBox) overlay.findViewById(R.id.check_dont_show_again)).isChecked()) {
                    // commit() writes synchronously, so the flag is on
                    // disk before the overlay goes away.
                    SharedPreferences.Editor edit = mainTabActivity.getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
                    edit.putBoolean("jp.co.renbezo.spnavi.PREF_PAIRING_TUTORIAL", false);
                    edit.commit();
                }
                // The field is cleared after removal so the null check above stops the overlay
                // from being removed twice.
                mainTabActivity.removeOverlayView(mainTabActivity.pairingOverlay);
                mainTabActivity.pairingOverlay = null;
                return;
            }
            case 9: {
                TextPagerAdapter textPagerAdapter = (TextPagerAdapter) object;
                // While tapEnabled is off, page taps are ignored.
                if (textPagerAdapter.pager.tapEnabled) {
                    Object tag = view.getTag();
                    if (tag instanceof Integer) {
                        int pageIndex = ((Integer) tag).intValue();
                        TextPager textPager = textPagerAdapter.pager;
                        // The tag holds the tapped page's index. A page after the current one
                        // calls scrollToNextPage and one before it calls scrollToPreviousPage; for
                        // example, current 3 and tag 5 scrolls forward. Tapping the current page
                        // does nothing.
                        int currentItem = TextPager.getRawCurrentItem(textPager);
                        if (currentItem < pageIndex) {
                            textPager.scrollToNextPage();
                            return;
                        } else if (pageIndex < currentItem) {
                            textPager.scrollToPreviousPage();
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 10:
                ((MessageDialogFragment) object).dismiss();
                return;
            case 11: {
                TitleBarFragment titleBarFragment = (TitleBarFragment) object;
                // The current activity is finished, then the main tab activity is started from the
                // fragment's app context.
                titleBarFragment.finishActivity();
                titleBarFragment.startActivity(MainTabActivity.createIntent(titleBarFragment.appContext));
                return;
            }
            case 12: {
                ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) object;
                // With no page listener set, image clicks are ignored.
                DispatchCallback dispatchCallback = imagePagerAdapter.pageListener;
                if (dispatchCallback != null) {
                    Object tag = view.getTag();
                    if (tag instanceof Integer) {
                        // The tag is the clicked image's index into the adapter's images array.
                        int imageIndex = ((Integer) tag).intValue();
                        EffectImage result = imagePagerAdapter.images[imageIndex];
                        // The listener's target must be an ArenaSoundFragment; with no pager yet,
                        // nothing happens.
                        ArenaSoundFragment arenaSoundFragment = (ArenaSoundFragment) dispatchCallback.target;
                        ViewPager pager = arenaSoundFragment.pager;
                        if (pager != null) {
                            ImagePagerAdapter adapter = arenaSoundFragment.adapter;
                            // The currently selected image comes from the fragment's own adapter
                            // and its selectedIndex.
                            EffectImage currentResult = adapter.images[adapter.selectedIndex];
                            int currentIndex = -1;
                            int targetIndex = -1;
                            // Finds where both images sit in the static levels array. The loop
                            // does not stop early, so if an image appears twice, its last position
                            // wins.
                            for (int levelIndex = 0; levelIndex < ArenaSoundFragment.levels.length; levelIndex++) {
                                EffectImage level = ArenaSoundFragment.levels[levelIndex];
                                if (level.equals(currentResult)) {
                                    currentIndex = levelIndex;
                                }
                                if (level.equals(result)) {
                                    targetIndex = levelIndex;
                                }
                            }
                            // If either image is not among the levels, the pager stays where it
                            // is.
                            if (currentIndex >= 0 && targetIndex >= 0) {
                                int currentItem = pager.getCurrentItem();
                                // Worked example with 5 levels (half is 2 in integer division):
                                // current 0 and target 4 give offset 4, which is above 2 and
                                // becomes -1, a step back. Current 4 and target 0 give -4, which
                                // becomes 1.
                                int offset = targetIndex - currentIndex;
                                // Take the shorter way round the circular pager
                                while (offset <= -ArenaSoundFragment.levels.length / 2) {
                                    offset += ArenaSoundFragment.levels.length;
                                }
                                while (offset > ArenaSoundFragment.levels.length / 2) {
                                    offset -= ArenaSoundFragment.levels.length;
                                }
                                // The move is relative to the pager's current item and not to
                                // targetIndex; for example, current item 1000 with offset -1 goes
                                // to 999.
                                pager.setCurrentItem(currentItem + offset);
                                return;
                            }
                            return;
                        }
                    }
                }
                return;
            }
            case 13: {
                int id = view.getId();
                BaseHelpFragment baseHelpFragment = (BaseHelpFragment) object;
                // The backup button opens FavDataTransferActivity, the help button toggles the
                // help overlay, and any other id is ignored.
                if (id != R.id.btn_backup) {
                    if (id != R.id.btn_help) {
                        return;
                    }
                    // The click toggles the help overlay.
                    if (baseHelpFragment.helpLayout.getVisibility() == View.VISIBLE) {
                        baseHelpFragment.setHelpVisible(false, true);
                        return;
                    } else {
                        baseHelpFragment.setHelpVisible(true, true);
                        return;
                    }
                } else {
                    baseHelpFragment.startActivity(new Intent(baseHelpFragment.appContext, FavDataTransferActivity.class));
                    return;
                }
            }
            case 14: {
                // The tag must be a non-null Integer holding the row's position in the wrapped
                // adapter.
                int position = ((Integer) view.getTag()).intValue();
                SwipeListAdapter swipeListAdapter = (SwipeListAdapter) object;
                // The entry is read through the swipe adapter's wrapped SongEntryAdapter at that
                // position.
                EntrySong entrySong = (EntrySong) ((SongEntryAdapter) ((EntrySongListFragment) swipeListAdapter.owner).adapter.wrappedAdapter).getItem(position);
                RoomManager roomManager = RoomManager.instance;
                EntrySongListFragment entrySongListFragment = (EntrySongListFragment) swipeListAdapter.owner;
                // Both paths show the same progress dialog first. In SX mode a WorkerTask with
                // code 26 goes to the "Network" handler thread; every other mode posts a
                // CallbackTask2 to the repository's handler.
                if (roomManager.getMode(entrySongListFragment.appContext) == AppMode.SX) {
                    entrySongListFragment.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
                    HandlerThreadPool.getHandler("Network").post(new WorkerTask(this, entrySong, 26, false));
                    return;
                }
                entrySongListFragment.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
                AppTaskHandler dataRepository = entrySongListFragment.dataRepository;
                int entryNo = entrySong.entryNo;
                // A Handler on the clicking thread's looper is passed to the task, so its result
                // can be posted back to this thread.
                Looper looper = Looper.myLooper();
                Handler handler = new Handler(looper);
                MutableLiveData liveData = new MutableLiveData();
                ((Handler) dataRepository.first).post(new CallbackTask2(entryNo, handler, liveData, dataRepository));
                // Observing with the view's lifecycle owner stops delivery to entryObserver once
                // the fragment's view is destroyed.
                liveData.observe(entrySongListFragment.getViewLifecycleOwner(), entrySongListFragment.entryObserver);
                return;
            }
            case 15: {
                SwipeListAdapter swipeListAdapter = (SwipeListAdapter) object;
                // The tag is the row's position in the wrapped FavoriteArtistAdapter.
                DatedItem datedItem = (DatedItem) ((FavoriteArtistAdapter) ((FavArtistFragment) swipeListAdapter.owner).adapter.wrappedAdapter).getItem(((Integer) view.getTag()).intValue());
                FavArtistFragment favArtistFragment = (FavArtistFragment) swipeListAdapter.owner;
                // The row leaves the store first, then the adapter, and the title is reset. When
                // the store can't be written, the row stays in both.
                if (!FavoriteStore.deleteArtist(favArtistFragment.appContext, datedItem.refCount)) {
                    return;
                }
                ((FavoriteArtistAdapter) favArtistFragment.adapter.wrappedAdapter).removeItem(datedItem);
                FavArtistFragment favArtistFragment2 = (FavArtistFragment) swipeListAdapter.owner;
                favArtistFragment2.setTitle(favArtistFragment2.appContext.getString(R.string.local_myartist));
                return;
            }
            case 16: {
                SwipeListAdapter swipeListAdapter = (SwipeListAdapter) object;
                // The tag is the row's position in the wrapped FavoriteSongAdapter.
                DatedSong datedSong = (DatedSong) ((FavoriteSongAdapter) ((LocalFavFragment) swipeListAdapter.owner).adapter.wrappedAdapter).getItem(((Integer) view.getTag()).intValue());
                LocalFavFragment localFavFragment = (LocalFavFragment) swipeListAdapter.owner;
                // When the store can't be written, the row stays in the adapter too.
                if (!FavoriteStore.deleteSong(localFavFragment.appContext, datedSong.songId)) {
                    return;
                }
                ((FavoriteSongAdapter) localFavFragment.adapter.wrappedAdapter).removeItem(datedSong);
                // The title count is rebuilt from the adapter by adding up each section's list
                // size; for example, sections holding 3 and 2 songs after the delete give a title
                // built with "5".
                LocalFavFragment localFavFragment2 = (LocalFavFragment) swipeListAdapter.owner;
                Context context = localFavFragment2.appContext;
                FavoriteSongAdapter songAdapter = (FavoriteSongAdapter) localFavFragment2.adapter.wrappedAdapter;
                for (http.NameValuePair section : (ArrayList<http.NameValuePair>) songAdapter.sections) {
                    songCount += ((ArrayList) section.value).size();
                }
                localFavFragment2.setTitle(context.getString(R.string.local_mysong_with_count, String.valueOf(songCount)));
                return;
            }
            case 17: {
                SwipeListAdapter swipeListAdapter = (SwipeListAdapter) object;
                // The tag is the row's position in the folder's SongListAdapter.
                SongListAdapter songListAdapter = (SongListAdapter) ((FavFolderFragment) swipeListAdapter.owner).adapter.wrappedAdapter;
                IdentifiedSong removeSongData = (IdentifiedSong) songListAdapter.getItem(((Integer) view.getTag()).intValue());
                FavFolderFragment folderFragment = (FavFolderFragment) swipeListAdapter.owner;
                Context context = folderFragment.appContext;
                long folderId = folderFragment.folderId;
                long itemId = removeSongData.id;
                // A new DatabaseManager is built for each click.
                DatabaseManager databaseManager = new DatabaseManager(context);
                // Access goes through a lock on the helper. If opening the database fails, the
                // error is logged and the item stays in both the store and the adapter.
                synchronized (databaseManager.helper) {
                    SQLiteDatabase db = null;
                    try {
                        db = databaseManager.helper.getWritableDatabase();
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                        return;
                    }
                    // If db is null the delete is skipped, but the row still leaves the adapter
                    // below.
                    if (db != null) {
                        // Both folder_id and _id must match, so only this folder's entry for the
                        // item is deleted.
                        db.delete("fav_song_in_folder_table", "folder_id = ? and _id = ?",
                                new String[]{String.valueOf(folderId), String.valueOf(itemId)});
                    }
                }
                songListAdapter.remove(removeSongData);
                return;
            }
            case 18: {
                SwipeListAdapter swipeListAdapter = (SwipeListAdapter) object;
                // The tag is the row's position in the wrapped LocalHistoryAdapter.
                ReserveHistorySong historySong = (ReserveHistorySong) ((LocalHistoryAdapter) ((LocalHistoryFragment) swipeListAdapter.owner).historyAdapter.wrappedAdapter).getItem(((Integer) view.getTag()).intValue());
                Context context = ((LocalHistoryFragment) swipeListAdapter.owner).appContext;
                long historyId = historySong.id;
                DatabaseManager databaseManager = new DatabaseManager(context);
                synchronized (databaseManager.helper) {
                    SQLiteDatabase db = null;
                    // A failed open is logged and execution goes on: the delete is skipped and
                    // loadHistory still runs.
                    try {
                        db = databaseManager.helper.getWritableDatabase();
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                    }
                    if (db != null) {
                        db.delete("reserve_history_table", "_id = ?", new String[]{String.valueOf(historyId)});
                    }
                }
                ((LocalHistoryFragment) swipeListAdapter.owner).loadHistory();
                return;
            }
            case 19: {
                int id = view.getId();
                PhotoSendFragment photoSendFragment = (PhotoSendFragment) object;
                // Ids without a case are ignored.
                switch (id) {
                    case R.id.btn_cancel: {
                        // The flag is set before the overlay is dismissed.
                        photoSendFragment.cancelRequested = true;
                        // getLoader rejects a call made while a loader is being created.
                        Object loader = LoaderManager.getInstance(photoSendFragment).getLoader(0);
                        if (loader instanceof ServerRequestLoader) {
                            ((ServerRequestLoader) loader).getClass();
                        }
                        // The cancel, exit and return buttons all end by dismissing the send
                        // overlay.
                        photoSendFragment.dismissSendOverlay();
                        return;
                    }
                    case R.id.btn_delete: {
                        // Deleting and sending are only for premium users. Others get a message
                        // dialog tagged "unsupport" whose callback is the fragment.
                        if (SongApi.isPremiumUser(photoSendFragment.appContext)) {
                            ReservationRepository captureFileHolder = photoSendFragment.thumbnailCache;
                            // With no thumbnailCache, the delete click does nothing.
                            if (captureFileHolder != null) {
                                captureFileHolder.request(new CallbackWrapper(photoSendFragment, 15));
                            }
                            return;
                        }
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, photoSendFragment.appContext.getString(R.string.dialog_not_f1), photoSendFragment.appContext.getString(R.string.ok));
                        dialog.callback = photoSendFragment;
                        photoSendFragment.showDialog("unsupport", dialog);
                        return;
                    }
                    case R.id.btn_exit:
                        photoSendFragment.dismissSendOverlay();
                        return;
                    case R.id.btn_photo_send: {
                        // The flag is cleared at the start of each send, so an earlier cancel does
                        // not carry over into this one.
                        photoSendFragment.cancelRequested = false;
                        if (SongApi.isPremiumUser(photoSendFragment.appContext)) {
                            MessengerIpcClient[] photos = photoSendFragment.photos;
                            AuthCredentialHolder photoSender = new AuthCredentialHolder();
                            photoSender.fragment = photoSendFragment;
                            photoSender.photos = photos;
                            // The results list is sized to the photo count.
                            photoSender.results = new ArrayList<>(photos.length);
                            // With no photos, the step is not updated and nothing is sent.
                            if (photos.length > 0) {
                                photoSendFragment.updateSendingStep(2);
                                // Sending starts at the first photo.
                                photoSender.startAt(0);
                                return;
                            }
                            return;
                        }
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, photoSendFragment.appContext.getString(R.string.dialog_not_f1), photoSendFragment.appContext.getString(R.string.ok));
                        dialog.callback = photoSendFragment;
                        photoSendFragment.showDialog("unsupport", dialog);
                        return;
                    }
                    case R.id.btn_return:
                        photoSendFragment.dismissSendOverlay();
                        return;
                    default:
                        return;
                }
            }
            case 20:
                // Only the send button acts; its tag holds the PhotoSendHistory to resend.
                if (view.getId() == R.id.btn_send) {
                    PhotoSendHistory sendHistory = (PhotoSendHistory) view.getTag();
                    PhotoHistoryFragment historyFragment = ((StampHistoryAdapter) object).owner;
                    PhotoSendItem[] imageIds = sendHistory.getHistoryList();
                    // The id of each history item is collected into an Integer array for the
                    // request.
                    ArrayList imageIdList = new ArrayList(imageIds.length);
                    for (PhotoSendItem image : imageIds) {
                        imageIdList.add(Integer.valueOf(image.id));
                    }
                    historyFragment.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.sending));
                    ReservationRepository sender = historyFragment.uploader;
                    Integer[] requestData = (Integer[]) imageIdList.toArray(new Integer[imageIdList.size()]);
                    PhotoHistoryCallback taskResultListener = new PhotoHistoryCallback(historyFragment, 1);
                    // The runnable runs on the uploader's worker handler and gets a Handler on the
                    // clicking thread's looper, so PhotoHistoryCallback code 1 can be reached back
                    // on that thread.
                    Looper looper = Looper.myLooper();
                    ((Handler) sender.workerHandler).post(new PhotoSendRunnable2(sender, new Handler(looper), requestData, taskResultListener, 0));
                    return;
                }
                return;
            case 21: {
                // The tag is the row's position; adapters other than StampOrderAdapter are
                // ignored.
                int position = ((Integer) view.getTag()).intValue();
                SwipeListAdapter swipeListAdapter = (SwipeListAdapter) object;
                ListAdapter listAdapter = ((StampOrderFragment) swipeListAdapter.owner).adapter.wrappedAdapter;
                if (!(listAdapter instanceof StampOrderAdapter)) {
                    return;
                }
                ArrayAdapter adapter = (StampOrderAdapter) listAdapter;
                GroupItem item = (GroupItem) adapter.getItem(position);
                // The group is removed from the adapter and from the fragment's stamps list before
                // its status is stored as 2.
                adapter.remove(item);
                StampOrderFragment stampOrderFragment = (StampOrderFragment) swipeListAdapter.owner;
                stampOrderFragment.stamps.remove(item);
                new StampDatabase(stampOrderFragment.appContext);
                StampDatabase.updateStatus(item.groupId, 2L, false);
                // The group's folder under stampdata is deleted, and then history entries under
                // that path. The prefix ends in "/", so a group "g1" does not match paths of a
                // group "g10".
                StringBuilder builder = new StringBuilder().append(AndroidUtil.getFilesDirPath(stampOrderFragment.getActivity())).append("stampdata/");
                String path = item.groupId;
                AndroidUtil.deleteRecursively(new File(ApiUtils.appendTwo(path, "/", builder)));
                new StampHistoryManager(stampOrderFragment.appContext);
                StampHistoryManager.deleteByPathPrefix(AndroidUtil.getFilesDirPath(stampOrderFragment.getActivity()) + "stampdata/" + path + "/");
                return;
            }
            case 22:
                // Only the delete button acts; its Long tag is the id of the row to mark as
                // swiped.
                if (view.getId() == R.id.btn_del) {
                    ((StampOrderAdapter) object).owner.adapter.setItemSwiped((Long) view.getTag(), true);
                    return;
                }
                return;
            case 23: {
                int position = ((Integer) view.getTag()).intValue();
                SwipeListAdapter swipeListAdapter = (SwipeListAdapter) object;
                // Works like case 21, but reads the ModeListFragment's ListItemAdapter, does not
                // touch a stamps list, and stores status 3.
                ListAdapter listAdapter = ((SwipeListAdapter) ((ModeListFragment) swipeListAdapter.owner).adapter).wrappedAdapter;
                if (!(listAdapter instanceof ListItemAdapter)) {
                    return;
                }
                ArrayAdapter adapter = (ListItemAdapter) listAdapter;
                GroupItem item = (GroupItem) adapter.getItem(position);
                adapter.remove(item);
                ModeListFragment modeListFragment = (ModeListFragment) swipeListAdapter.owner;
                new StampDatabase(modeListFragment.appContext);
                StampDatabase.updateStatus(item.groupId, 3L, false);
                StringBuilder builder = new StringBuilder().append(AndroidUtil.getFilesDirPath(modeListFragment.getActivity())).append("stampdata/");
                String path = item.groupId;
                AndroidUtil.deleteRecursively(new File(ApiUtils.appendTwo(path, "/", builder)));
                new StampHistoryManager(modeListFragment.appContext);
                // The trailing "/" keeps this group's prefix from matching another group whose id
                // starts with the same characters.
                StampHistoryManager.deleteByPathPrefix(AndroidUtil.getFilesDirPath(modeListFragment.getActivity()) + "stampdata/" + path + "/");
                return;
            }
            case 24:
                if (view.getId() == R.id.btn_del) {
                    ((SwipeListAdapter) ((ListItemAdapter) object).owner.adapter).setItemSwiped((Long) view.getTag(), true);
                    return;
                }
                return;
            case 25: {
                SearchResultListener listener = (SearchResultListener) object;
                Context context = listener.fragment.appContext;
                String[] permissions = VoiceInputActivity.requiredPermissions;
                // If every permission is granted, voice input starts. If a rationale is due, a
                // dialog with DialogResultCallback code 4 is shown first. Otherwise the
                // permissions are requested with request code 2.
                if (PermissionUtils.hasAllPermissions(context, permissions)) {
                    listener.fragment.startVoiceInput();
                    return;
                } else if (PermissionUtils.shouldShowRationale(listener.fragment, permissions)) {
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(listener.fragment.getString(R.string.permission_dialog_voice_input_title), listener.fragment.getString(R.string.permission_dialog_voice_input), listener.fragment.getString(R.string.next));
                    dialog.callback = new DialogResultCallback(this, 4);
                    listener.fragment.showDialog("VoiceInputPermission", dialog);
                    return;
                } else {
                    listener.fragment.requestPermissions(permissions, 2);
                    return;
                }
            }
            case 26: {
                ShareSummaryFragment shareSummaryFragment = (ShareSummaryFragment) object;
                View helpOverlay = shareSummaryFragment.helpLayout;
                // A visible help overlay is hidden; otherwise, including when there is no overlay
                // view, a help list dialog with two entries opens.
                if (helpOverlay != null && helpOverlay.getVisibility() == View.VISIBLE) {
                    shareSummaryFragment.setHelpVisible(false);
                    return;
                }

                ListDialogFragment helpDialog = ListDialogFragment.newInstance(shareSummaryFragment.appContext.getString(R.string.help),
                        null,
                        new String[]{shareSummaryFragment.appContext.getString(R.string.sharesummary_help_guide), shareSummaryFragment.appContext.getString(R.string.sharesummary_help_how_use)},
                        shareSummaryFragment.appContext.getString(R.string.close));
                // The fragment receives the list dialog's selection.
                helpDialog.listener = shareSummaryFragment;
                shareSummaryFragment.showDialog("GUIDE", helpDialog);
                return;
            }
            case 27: {
                TabUpdateTask tabUpdateTask = (TabUpdateTask) object;
                // The clicked view's tag must be the SelectionItem to select.
                VelreRaMainFragment.onItemSelected((VelreRaMainFragment) tabUpdateTask.deps.target, (SelectionItem) view.getTag());
                return;
            }
            case 28: {
                VideoRecommendAdapter adapter = (VideoRecommendAdapter) object;
                // The tag's ParcelableEntry is shown in a new preview fragment pushed as
                // "VideoPreview".
                adapter.owner.pushFragment("VideoPreview", VelreRaInternetPreviewFragment.newInstance((ParcelableEntry) view.getTag()));
                return;
            }
            default: {
                // Catches every action without its own case, so any such action needs a
                // VelreRaInternetPreviewFragment as target.
                VelreRaInternetPreviewFragment previewFragment = (VelreRaInternetPreviewFragment) object;
                // With no related list, the click does nothing.
                if (previewFragment.relatedList != null) {
                    // The non-null adapter marks related items as already loaded, so later clicks
                    // do nothing. The load button is hidden.
                    if (previewFragment.relatedAdapter == null) {
                        previewFragment.loadRelatedButton.setVisibility(View.GONE);
                        VelreRaAdapter relatedAdapter = new VelreRaAdapter(previewFragment, previewFragment.appContext);
                        previewFragment.relatedAdapter = relatedAdapter;
                        previewFragment.relatedList.setAdapter(relatedAdapter);
                        // The worker handler fills the new adapter through an ActionTask with code
                        // 17.
                        previewFragment.workerHandler.post(new ActionTask(previewFragment, relatedAdapter, 17));
                    }
                    return;
                }
                return;
            }
        }
    }
}
