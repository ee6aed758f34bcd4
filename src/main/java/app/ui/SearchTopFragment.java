/*
 * Runs the song-search home screen. It inflates one of two layouts depending on AppMode and wires
 * buttons that push other screens, most of which then report a code through notifyParent. It also
 * manages the search box, its suggestion list and voice input. onCreate reads the mode and builds
 * the adapters and repository helpers that the content view uses. onResume refreshes trend words
 * and play history at most once an hour, reloads banner information, and updates the recommend
 * badge, the free-contents button and the voice-input limits. Permission requests come back
 * through onRequestPermissionsResult with code 1 (music library) or code 2 (voice input). The
 * voice input activity returns through onActivityResult with request code 1.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClientProvider;
import app.api.AppMode;
import app.api.CampaignInfoSimple;
import app.api.PairingManager;
import app.api.PlayHistoryTask;
import app.api.RoomManager;
import app.api.ThumbnailRepository;
import app.util.LogCodes;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.AppDialogFragment;
import app.di.AppDependencies;
import app.dispatch.ApiTask;
import app.karaoke.ui.TextChangeWatcher;
import app.widget.ItemClickListener;
import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.media2.PermissionUtils;
import app.network.ApiClient;
import app.push.AppTaskHandler;
import app.tasks.CallbackTask;
import app.tasks.NetworkDispatcher;
import app.tasks.VoiceInputLimit;
import model.AppHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.RepositoryState;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class SearchTopFragment extends TabTopBaseFragment implements View.OnClickListener {
    /**
     * Permission asked for the music library below API 33; from API 33 on, onClick uses
     * audioPermissions instead.
     */
    public static final String[] storagePermissions;
    public static final String[] audioPermissions;
    public ImageView recommendBadge;
    public EditText searchWordEdit;
    public RecyclerView allHistoryList;
    public RecyclerView trendList;
    public RecyclerView infoList;
    public View clearButton;
    public ListView suggestList;
    public View voiceInputButton;
    public View freeContentsButton;
    public BannerAdapter bannerAdapter;
    public TrendWordAdapter trendAdapter;
    public SongHistoryAdapter historyAdapter;
    public ContentAdapter suggestAdapter;
    /**
     * Read from the KEY_MODE argument in onCreate. SX selects the alternate layout and is the only
     * mode in which the free-contents button acts.
     */
    public AppMode mode;
    /**
     * Millisecond time of the last trend fetch, or -1 while onResume should not fetch;
     * historyFetchTime follows the same rule for play history.
     */
    public long trendFetchTime = 0;
    public long historyFetchTime = 0;
    /**
     * Created in newInstance; onStop removes pending scrollTaskB runs from it.
     */
    public Handler handler;
    public AutoScrollTask scrollTaskA;
    public AutoScrollTask scrollTaskB;
    public AuthCredentialHolder credentialHolder;
    public BootstrapDnsResolver dnsResolver;
    public NetworkDispatcher dispatcher;

    static {
        storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        audioPermissions = new String[]{"android.permission.READ_MEDIA_AUDIO"};
    }

    /**
     * Returns true when the base check does, or when a visible suggestion list is cleared and
     * hidden instead. Returns false only when neither applies, so one call closes the suggestions
     * and a second call gets the base result alone.
     */
    @Override
    public final boolean isRootScreen() {
        if (super.isRootScreen()) {
            return true;
        }
        if (suggestList != null && suggestList.getVisibility() == View.VISIBLE) {
            suggestAdapter.clear();
            suggestList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root;
        // The views looked up below may be absent from the inflated layout, so their uses are
        // guarded by null checks.
        if (mode == AppMode.SX) {
            root = inflater.inflate(R.layout.fragment_search_top_sx, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_search_top, container, false);
        }

        recommendBadge = (ImageView) root.findViewById(R.id.image_recommend_new);
        suggestList = (ListView) root.findViewById(R.id.list_suggest_word);
        trendList = (RecyclerView) root.findViewById(R.id.list_trend_word);
        clearButton = root.findViewById(R.id.btn_clear_search_word);
        allHistoryList = (RecyclerView) root.findViewById(R.id.list_all_history);
        infoList = (RecyclerView) root.findViewById(R.id.list_information);

        if (infoList != null) {
            // 0xA0 is 160, so each side gets 160/640 of the display width, halved: a
            // 1080-pixel-wide display gives 1080 * 160 / 640 / 2 = 135 pixels on each side.
            // Multiplying before dividing keeps integer precision, and with clipToPadding off,
            // items scroll into the padding.
            int paddingLeft = (((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0xA0 / 640) / 2;
            infoList.setPadding(paddingLeft, 0, paddingLeft, 0);
            infoList.setClipToPadding(false);
        }

        if (trendList != null) {
            getContext();
            // Each horizontal list gets its own LinearLayoutManager, because a RecyclerView layout
            // manager can be attached to only one list.
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            trendList.setLayoutManager(layoutManager1);
            // trendAdapter, bannerAdapter and historyAdapter are built in onCreate and must
            // already exist when this view is created.
            trendList.setAdapter(trendAdapter);
            trendList.addOnScrollListener(new ScrollListener(this, 0));
        }

        if (infoList != null) {
            getContext();
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            infoList.setLayoutManager(layoutManager2);
            infoList.setAdapter(bannerAdapter);
            infoList.addOnScrollListener(new ScrollListener(this, 1));
        }

        if (allHistoryList != null) {
            getContext();
            LinearLayoutManager layoutManager3 = new LinearLayoutManager(getContext());
            layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
            allHistoryList.setLayoutManager(layoutManager3);
            allHistoryList.setAdapter(historyAdapter);
        }

        if (suggestList != null) {
            suggestList.setOnItemClickListener(new ItemClickListener(this, 2));
            suggestList.setAdapter(suggestAdapter);
        }

        freeContentsButton = root.findViewById(R.id.btn_free_contents);
        if (freeContentsButton != null) {
            freeContentsButton.setOnClickListener(this);
        }

        View favSong = root.findViewById(R.id.btn_fav_song);
        if (favSong != null) {
            favSong.setOnClickListener(this);
        }

        View favArtist = root.findViewById(R.id.btn_fav_artist);
        if (favArtist != null) {
            favArtist.setOnClickListener(this);
        }

        View localHistory = root.findViewById(R.id.btn_local_history);
        if (localHistory != null) {
            localHistory.setOnClickListener(this);
        }

        View musicLib = root.findViewById(R.id.btn_music_lib);
        if (musicLib != null) {
            musicLib.setOnClickListener(this);
        }

        View recommend = root.findViewById(R.id.btn_recommend);
        if (recommend != null) {
            recommend.setOnClickListener(this);
        }

        View genre = root.findViewById(R.id.btn_genre);
        if (genre != null) {
            genre.setOnClickListener(this);
        }

        View yearRanking = root.findViewById(R.id.btn_year_ranking);
        if (yearRanking != null) {
            yearRanking.setOnClickListener(this);
        }

        View ranking = root.findViewById(R.id.btn_ranking);
        if (ranking != null) {
            ranking.setOnClickListener(this);
        }

        View allHistory = root.findViewById(R.id.btn_all_history);
        if (allHistory != null) {
            allHistory.setOnClickListener(this);
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(this);
        }

        View ticketInfo = root.findViewById(R.id.btn_ticket_info);
        if (ticketInfo != null) {
            ticketInfo.setOnClickListener(this);
        }

        searchWordEdit = (EditText) root.findViewById(R.id.edit_search_word);
        if (searchWordEdit != null) {
            // Taps on the box also reach onClick, which shows the suggestion list when the box
            // holds text.
            searchWordEdit.setOnKeyListener(new SearchTopKeyListener(this));
            searchWordEdit.setOnClickListener(this);
        }

        searchWordEdit.addTextChangedListener(new TextChangeWatcher(this, 6));

        // On a fresh view, the clear button shows only if the box text is non-empty after trailing
        // spaces are trimmed.
        if (searchWordEdit != null && clearButton != null) {
            String text = searchWordEdit.getText().toString();
            text = AppUtil.trimTrailingSpaces(text);
            int visibility = text.length() > 0 ? View.VISIBLE : View.GONE;
            clearButton.setVisibility(visibility);
        }

        voiceInputButton = root.findViewById(R.id.btn_voice_input);

        return root;
    }

    /**
     * Fills the suggestion list from a result; anything other than status 200 with a non-null list
     * leaves the current suggestions untouched. Change notices are switched off while the adapter
     * is emptied and refilled, then sent once at the end.
     */
    public final void onSuggestResult(int statusCode, List words) {
        if (statusCode != 200 || words == null) return;
        suggestAdapter.setNotifyOnChange(false);
        suggestAdapter.clear();
        suggestAdapter.addAll(words);
        suggestAdapter.notifyDataSetChanged();
    }

    /**
     * Starts VoiceInputActivity with request code 1, which onActivityResult answers. It then
     * records the launch in KyoValues under PREF_DAILY_VOICE_INPUT_COUNT as "yyyyMMdd,count" for
     * the current day. The count rises on every launch, whatever the recognition result.
     */
    public final void startVoiceInput() {
        String voiceCountPrefKey = "PREF_DAILY_VOICE_INPUT_COUNT";
        // Launch the voice input activity
        String[] requiredPermissions = VoiceInputActivity.requiredPermissions;
        Context appCtx = appContext;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appCtx, "context");
        Intent intent = new Intent(appCtx, VoiceInputActivity.class);
        startActivityForResult(intent, 1);

        // Update voice input count in preferences
        SharedPreferences prefs = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
        String savedCountStr = prefs.getString(voiceCountPrefKey, null);

        String countStr;
        if (savedCountStr == null) {
            // With no saved value, counting starts at 1 for today.
            countStr = DateFormat.format("yyyyMMdd", new Date()).toString() + ",1";
        } else {
            // The saved value must split into exactly two fields. With today's date and a count of
            // 3 it becomes today's date with 4. Another day, a wrong number of fields or a
            // non-numeric count starts over at 1.
            String[] split = savedCountStr.split(",");
            if (2 == split.length) {
                String todayStr = DateFormat.format("yyyyMMdd", new Date()).toString();
                if (todayStr.equals(split[0])) {
                    try {
                        int count = Integer.parseInt(split[1]);
                        countStr = DateFormat.format("yyyyMMdd", new Date()).toString() + "," + (count + 1);
                    } catch (NumberFormatException e) {
                        countStr = DateFormat.format("yyyyMMdd", new Date()).toString() + ",1";
                    }
                } else {
                    countStr = DateFormat.format("yyyyMMdd", new Date()).toString() + ",1";
                }
            } else {
                countStr = DateFormat.format("yyyyMMdd", new Date()).toString() + ",1";
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(voiceCountPrefKey, countStr);
        // apply() writes to disk asynchronously, while the in-memory preferences see the new value
        // at once.
        editor.apply();
    }

    /**
     * Requests banner information only while infoList exists and the fragment is resumed; calls
     * made at any other time do nothing. credentialHolder must have been set in onCreate, and
     * holder.getClass() throws NullPointerException when it was not.
     */
    public final void loadInformation() {
        if (infoList == null) return;
        if (!isResumed()) return;

        AuthCredentialHolder holder = credentialHolder;
        SearchResultListener listener = new SearchResultListener(this, 0);

        holder.getClass();
        Looper looper = Looper.myLooper();
        kotlin.jvm.internal.Intrinsics.checkNotNull(looper);
        // A handler on this thread's looper is handed to the task along with the listener, while
        // the task itself is posted to the holder's handler. checkNotNull fails on a thread with
        // no looper.
        Handler handler = new Handler(looper);

        android.os.Handler bgHandler = (android.os.Handler) holder.handler;
        bgHandler.post(new ApiTask(holder, handler, listener, 8));
    }

    /** The code as the result listeners send it (the tab or screen to show). */
    public final void selectTab(int info) {
        notifyParent(info);
    }

    /**
     * The activity is asked first; the parent fragment is used only when the activity does not
     * implement SeekCallback. If neither implements it, the code is dropped.
     */
    public final void notifyParent(int info) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SeekCallback) {
            ((SeekCallback) activity).onSeekPosition(info);
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof SeekCallback) {
                ((SeekCallback) parentFragment).onSeekPosition(info);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the voice input. RESULT_CANCELED does nothing.
        // 1 shows a toast asking for the microphone permission and 2 a toast that recognition
        // failed. Other codes are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> resultList = data.getStringArrayListExtra("EXTRA_VOICE_INPUT_RESULT_LIST");
                // Nothing happens when the search box is gone or the list is empty. Otherwise only
                // the first recognised string is used: it fills the box and opens
                // SearchResultFragment with the Compound category and the log name for search type
                // 3, then code 19 is reported.
                if (searchWordEdit != null && resultList.size() > 0) {
                    String spokenWord = resultList.get(0);
                    searchWordEdit.setText(spokenWord);

                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(spokenWord, "keyword");
                    SearchResultFragment resultFragment = new SearchResultFragment();
                    Bundle args = new Bundle();
                    args.putString("SearchResultFragment.SEARCH_WORD", spokenWord);
                    args.putString("SearchResultFragment.SEARCH_DEFAULT_CATEGORY", "Compound");
                    args.putString("SearchResultFragment.SEARCH_TYPE_FOR_LOG", LogCodes.searchTypeName(3));
                    resultFragment.setArguments(args);
                    pushFragment(null, resultFragment);

                    notifyParent(19);
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                if (resultCode == 1) {
                    Toast.makeText(appContext, "機能を利用するにはマイクの権限を許可してください", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 2) {
                    Toast.makeText(appContext, "音声の読み取りに失敗しました", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Most navigation buttons push a new screen and then report a code through notifyParent. The
     * ranking, year-ranking and recommend buttons instead pass a listener to
     * ThumbnailRepository.loadIndex, and the ticket button pushes without reporting.
     */
    @Override
    public final void onClick(View v) {
        BaseFragment fragment;

        switch (v.getId()) {
            case R.id.btn_free_contents:
                // Outside SX mode this button does nothing.
                if (mode == AppMode.SX) {
                    fragment = SongSearchResultFragment.DEFAULT_SPEC.searchTrial();
                    pushFragment(null, fragment);
                    notifyParent(28);
                }
                break;
            case R.id.btn_fav_song:
                LocalFolderFragment localFolder = new LocalFolderFragment();
                Bundle folderArgs = new Bundle();
                folderArgs.putBoolean("BACKUP_ENABLE", true);
                localFolder.setArguments(folderArgs);
                pushFragment(null, localFolder);
                notifyParent(20);
                break;
            case R.id.btn_fav_artist:
                FavArtistFragment favArtist = new FavArtistFragment();
                Bundle artistArgs = new Bundle();
                artistArgs.putBoolean("BACKUP_ENABLE", true);
                favArtist.setArguments(artistArgs);
                pushFragment(null, favArtist);
                notifyParent(21);
                break;
            case R.id.btn_local_history:
                LocalHistoryFragment localHistory = new LocalHistoryFragment();
                Bundle histArgs = new Bundle();
                histArgs.putBoolean("BACKUP_ENABLE", true);
                localHistory.setArguments(histArgs);
                pushFragment(null, localHistory);
                notifyParent(22);
                break;
            case R.id.btn_music_lib:
                Context ctx = appContext;
                int sdkVersion = Build.VERSION.SDK_INT;
                // API 33 and above ask for READ_MEDIA_AUDIO; older versions ask for
                // READ_EXTERNAL_STORAGE.
                String[] permissions = sdkVersion >= 33 ? audioPermissions : storagePermissions;

                // When granted, this opens SettingsFragment(4) and reports 17, the same steps
                // onRequestPermissionsResult takes for code 1. Keep both places in step when
                // changing either.
                if (PermissionUtils.hasAllPermissions(ctx, permissions)) {
                    pushFragment(null, new SettingsFragment(4));
                    notifyParent(17);
                } else if (PermissionUtils.shouldShowRationale(this, permissions)) {
                    String title = getContext().getString(R.string.permission_dialog_music_lib_title);
                    String message = getContext().getString(R.string.permission_dialog_music_lib);
                    String okBtn = getContext().getString(R.string.next);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, okBtn);
                    dialog.callback = new PermissionGuideListener(this, 0);
                    showDialog("FileAccessPermission", dialog);
                } else {
                    requestPermissions(permissions, 1);
                }
                break;
            case R.id.btn_ranking:
                ThumbnailRepository.instance.loadIndex(getContext(), 2, new ResultListener(this, 1));
                break;
            case R.id.btn_year_ranking:
                ThumbnailRepository.instance.loadIndex(getContext(), 3, new SearchResultListener(this, 1));
                break;
            case R.id.btn_recommend:
                ThumbnailRepository.instance.loadIndex(getContext(), 1, new ResultListener(this, 0));
                Context ctx2 = getContext();
                long now = System.currentTimeMillis();
                SharedPreferences prefs = ctx2.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
                // Storing the current time here hides the recommend badge on the next onResume,
                // until SONGLIST_VER exceeds this value.
                AppHelpers.savePreferenceLong(prefs, "VIEW_RECOMMEND_DATE", now);
                break;
            case R.id.btn_genre:
                CategoryListFragment genreList = new CategoryListFragment(0);
                Bundle ml2Args = new Bundle();
                genreList.setArguments(ml2Args);
                pushFragment(null, genreList);
                notifyParent(14);
                break;
            case R.id.btn_all_history:
                AllPlayingHistoryFragment allHistory = AllPlayingHistoryFragment.newInstance(null, null);
                pushFragment(null, allHistory);
                notifyParent(23);
                break;
            case R.id.btn_clear_search_word:
                TextView searchText = searchWordEdit;
                if (searchText != null) {
                    searchText.setText("");
                }
                break;
            case R.id.btn_ticket_info:
                TicketInfoFragment ticketInfo = new TicketInfoFragment();
                ticketInfo.isRequesting = true;
                ticketInfo.reloadOnResume = false;
                Bundle args = new Bundle();
                ticketInfo.setArguments(args);
                pushFragment(null, ticketInfo);
                break;
            case R.id.edit_search_word:
                String text = ((EditText) v).getText().toString();
                // The list is shown only for a non-empty box; it holds whatever onSuggestResult
                // last loaded.
                if (text.length() > 0 && suggestList != null) {
                    suggestList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * mode comes from the KEY_MODE argument set by newInstance; AppMode.valueOf throws when that
     * argument is missing or is not a constant name. The repository helpers, which loadInformation
     * and onResume need, are created only when the application is a SpnaviApplication.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        mode = AppMode.valueOf(getArguments().getString("KEY_MODE"));
        trendAdapter = new TrendWordAdapter(getContext(), this, mode);
        historyAdapter = new SongHistoryAdapter(getContext(), this, mode);
        suggestAdapter = new ContentAdapter(getContext(), 6, (byte) 0);
        bannerAdapter = new BannerAdapter(getContext(), this);
        Activity parent = getActivity();
        if (parent != null) {
            Application application = parent.getApplication();
            if (application instanceof SpnaviApplication) {
                ((SpnaviApplication) application).getClass();
                AppDependencies deps = SpnaviApplication.repositories;
                credentialHolder = new AuthCredentialHolder(deps, 7);
                dnsResolver = new BootstrapDnsResolver(deps, 1);
                dispatcher = new NetworkDispatcher(deps, 1);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Removing the pairing listener here balances the addListener in onResume.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        PairingManager.Session.removeListener(this);
    }

    /**
     * A request counts as granted only with at least one result and every result equal to 0, which
     * is PERMISSION_GRANTED. An empty results array therefore counts as denied.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            String title;
            String message;
            String positiveBtn;
            String negativeBtn;
            AppDialogFragment dialog;
            boolean granted = grantResults.length > 0;

            for (int result : grantResults) {
                if (result != 0) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                pushFragment(null, new SettingsFragment(4));
                notifyParent(17);
            } else {
                title = getContext().getString(R.string.permission_dialog_music_lib_title);
                message = getContext().getString(R.string.permission_dialog_music_lib_guide);
                // The cancel label fills the positive-button slot and the set-now label the
                // negative one.
                positiveBtn = getContext().getString(R.string.cancel);
                negativeBtn = getContext().getString(R.string.permission_dialog_btn_set_now);
                dialog = AppDialogFragment.newMessageDialog(title, message, positiveBtn, negativeBtn);
                dialog.callback = new PermissionGuideListener(this, 1);
                showDialog("FileAccessPermissionGuide", dialog);
            }
        } else if (requestCode == 2) {
            boolean granted = grantResults.length > 0;

            for (int result : grantResults) {
                if (result != 0) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                // Granting starts voice input directly, which also counts the launch.
                startVoiceInput();
            } else {
                String title = getString(R.string.permission_dialog_voice_input_title);
                String message = getString(R.string.permission_dialog_voice_input_guide);
                String positiveBtn = getString(R.string.cancel);
                String negativeBtn = getString(R.string.permission_dialog_btn_set_now);
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, positiveBtn, negativeBtn);
                dialog.callback = new PermissionGuideListener(this, 2);
                showDialog("VoiceInputPermissionGuide", dialog);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Check if recommend list is updated
        long recommendDate = getContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("VIEW_RECOMMEND_DATE", -1);
        long songListVer = getContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("SONGLIST_VER", -1);

        // Both preferences default to -1. The badge shows when the recommend screen was never
        // opened, or when SONGLIST_VER is greater than the stored open time. For example, a stored
        // time of 500 with SONGLIST_VER 600 shows it, and SONGLIST_VER 400 hides it.
        if (recommendDate < 0 || songListVer > recommendDate) {
            if (recommendBadge != null) {
                recommendBadge.setVisibility(View.VISIBLE);
            }
        } else {
            if (recommendBadge != null) {
                recommendBadge.setVisibility(View.GONE);
            }
        }

        // Paired with removeListener in onPause, so pairing changes reach onPairingStateChanged
        // only between resume and pause.
        PairingManager.Session.addListener(this);

        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (trendList != null && isResumed()) {
            // Re-fetch trending keywords if expired
            if (trendFetchTime != -1 && trendFetchTime + 3600000L < System.currentTimeMillis()) {
                trendFetchTime = -1;

                TrendWordAdapter adapter = trendAdapter;
                // Old words are cleared first, so the list stays empty until new ones arrive.
                adapter.words.clear();
                adapter.notifyDataSetChanged();

                Context fetchCtx = getContext();
                ResultListener listener = new ResultListener(this, 2);
                ApiClient apiClient = ApiClientProvider.apiClient;
                Looper looper = Looper.myLooper();
                Handler handler = new Handler(looper);

                // The mode here comes from RoomManager, not from the mode field. SX posts
                // CampaignInfoSimple with 0 and other modes with 1, both on the Network worker
                // handler.
                if (RoomManager.instance.getMode(fetchCtx) == AppMode.SX) {
                    android.os.Handler workerHandler = HandlerThreadPool.getHandler("Network");
                    workerHandler.post(new CampaignInfoSimple(fetchCtx, handler, listener, 0));
                } else {
                    android.os.Handler workerHandler = HandlerThreadPool.getHandler("Network");
                    workerHandler.post(new CampaignInfoSimple(fetchCtx, handler, listener, 1));
                }
            }
        }

        // Re-fetch history list if expired
        if (isResumed() && historyFetchTime != -1 && historyFetchTime + 3600000L < System.currentTimeMillis()) {
            historyFetchTime = -1;

            SongHistoryAdapter adapter = historyAdapter;
            adapter.items.clear();
            adapter.notifyDataSetChanged();

            Context histCtx = getContext();
            SearchResultListener listener = new SearchResultListener(this, 3);
            Looper looper = Looper.myLooper();
            Handler handler = new Handler(looper);

            android.os.Handler workerHandler = HandlerThreadPool.getHandler("Network");
            workerHandler.post(new PlayHistoryTask(histCtx, null, 0, 10, handler, listener));
        }

        // Load information/banner
        loadInformation();

        // Hide suggestion list
        if (suggestList != null) {
            suggestList.setVisibility(View.GONE);
        }

        // Show/hide free contents button based on dns resolver state
        if (freeContentsButton != null) {
            // dnsResolver must have been set in onCreate, since resolver.getClass() throws when it
            // is null.
            BootstrapDnsResolver resolver = dnsResolver;
            resolver.getClass();
            RepositoryState state = (RepositoryState) resolver.state;
            // The button shows only while the state is loading and not refreshing.
            boolean showFree = !state.refreshing && state.loading;
            int visibility = showFree ? View.VISIBLE : View.GONE;
            freeContentsButton.setVisibility(visibility);
        }

        // Use the cached limit values if present, otherwise load them in the background
        if (dispatcher != null) {
            SearchResultListener listener = new SearchResultListener(this, 2);
            AppTaskHandler repo = dispatcher.repository;
            Boolean dailyInteractionLimitFlag = (Boolean) repo.second;
            Integer totalReservation = (Integer) repo.third;

            // Only when both cached values are present is the listener called at once, on this
            // thread, with a VoiceInputLimit built from them.
            if (dailyInteractionLimitFlag != null && totalReservation != null) {
                VoiceInputLimit limit = new VoiceInputLimit(totalReservation, dailyInteractionLimitFlag);
                listener.onSuccess(limit);
            } else {
                Looper looper = Looper.myLooper();
                kotlin.jvm.internal.Intrinsics.checkNotNull(looper);
                Handler handler = new Handler(looper);
                // Otherwise CallbackTask runs on the dispatcher's handler and receives a handler
                // on this thread's looper along with the listener.
                dispatcher.handler.post(new CallbackTask(dispatcher, handler, listener, 1));
            }
        }

        // Track screen view
        AppUtil.trackScreen(getActivity(), "SongSearchTop");
    }

    @Override
    public final void onStop() {
        super.onStop();
        handler.removeCallbacks(scrollTaskB);
    }

    @Override
    public final void onPairingStateChanged(boolean visible) {
        // Called through the PairingManager listener registered in onResume; the boolean is not
        // used.
        loadInformation();
    }

    //
    // Static factory
    //
    public static SearchTopFragment newInstance(AppMode mode) {
        // handler, both scroll tasks and the KEY_MODE argument are set only here, and onCreate and
        // onStop rely on them, so instances need to come from this factory. The zero fetch times
        // make the first onResume fetch trends and history. new Handler() binds to the calling
        // thread's looper and throws on a thread without one.
        SearchTopFragment fragment = new SearchTopFragment();
        fragment.trendFetchTime = 0;
        fragment.historyFetchTime = 0;
        fragment.handler = new Handler();
        fragment.scrollTaskA = new AutoScrollTask(fragment, 0);
        fragment.scrollTaskB = new AutoScrollTask(fragment, 1);

        Bundle args = new Bundle();
        args.putString("KEY_MODE", mode.name());
        fragment.setArguments(args);
        return fragment;
    }
}
