/*
 * Drives a video-sending screen: a horizontal list of recommended videos and three actions for
 * picking a video on the device, recording one, or the internet option. Network work runs on a
 * private HandlerThread started in onCreate, and onStart shows a progress dialog and posts a
 * RecommendLoader there. Selections go through onItemSelected, which reuses one adapter per key
 * from adapterCache and registers provider observers that onDestroy later removes. The device and
 * record actions check version-specific permissions, then explain or request them, and then
 * require free storage before pushing the next screen.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import app.api.SelectionItem;
import app.api.VelreRaDataProvider;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.PermissionUtils;
import app.zenbelix.RecordingFragment;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

/**
 * 動画転送の第一話面
 *
 */
public final class VelreRaMainFragment extends BaseFragment
    implements View.OnClickListener, ChoiceListener {
    private static final String TAG = "VelreRaMain";

    /**
     * Bound to the "Network" HandlerThread made in onCreate. RecommendLoader and LinkedVideoTask
     * run here, off the main thread, and onDestroy quits this handler's looper.
     */
    public Handler workerHandler;

    /**
     * Bound to the main looper in onCreate.
     */
    public Handler mainHandler;

    /**
     * Horizontal RecyclerView whose adapter is swapped for each selection, or cleared while linked
     * videos load.
     */
    public RecyclerView recommendList;

    /**
     * The action buttons and the tab group are looked up in onViewCreated, and the three buttons
     * start disabled at half opacity.
     */
    public View inDeviceButton;
    public View recordButton;
    public View internetButton;
    public View internetDisableText;
    public RadioGroup tabLayout;

    // 最後に選択したIDを覚えることで無駄なadapterの作り直しを防ぐ
    public SelectionItem selectedItem;

    public static final String[] storagePermissionsLegacy =  {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public static final String[] mediaVideoPermissions = {
            Manifest.permission.READ_MEDIA_VIDEO,};
    /**
     * Permissions required to read images and videos from external storage.
     */
    public static final String[] mediaPermissionsApi34 = {
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES,
    };

    /**
     * Chooses the media read permissions by API level. API 34 and above gets the three
     * visual-media permissions, including user-selected access; API 33 gets only video; anything
     * lower gets the legacy external-storage read.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return mediaPermissionsApi34;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mediaVideoPermissions;
        } else {
            return storagePermissionsLegacy;
        }
    }

    public static final String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public static final String[] cameraAudioPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Camera and microphone are always requested, and the external-storage write is added only
     * below API 33.
     */
    public static String[] getRecordPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // WRITE_EXTERNAL_STORAGEの意味がなくなった
            return cameraAudioPermissions;
        } else {
            // Android 13未満（API 33未満）
            return cameraStoragePermissions;
        }
    }

    /**
     * splitFeaturedArtists matches these case-sensitively and in array order. A prefix is skipped
     * when it occurs inside one already matched, as "with " does inside "duet with " and "cv."
     * inside "fes cv.", so each longer form comes before the shorter one it contains.
     */
    public static final String[] featuredArtistPrefixes = {
            "featuring ",
            "feat.",
            "duet with ",
            "with ",
            "starring ",
            "a.k.a.", "a.k.a ",
            "from ",
            "welcomez ",
            "come across ",
            "fes cv.",
            "cv.",
            "cv:",
            "c.v "
    };

    /**
     * Cuts every featured-artist part off the end of artistText in place and returns those parts
     * trimmed, from last to first. Markers are keyed by their index, and the builder is truncated
     * at each one from right to left. Example: "A feat.B with C" records "feat." at 2 and "with "
     * at 9. The pass at 9 returns "C" and leaves "A feat.B ", and the pass at 2 returns "B" and
     * leaves "A ". The result is [C, B], and the caller's builder holds "A " untrimmed.
     */
    public static ArrayList<String> splitFeaturedArtists(StringBuilder artistText) {
        // 文字列のインデックスと除去する表記を記録する
        SparseArray<String> markPuts = new SparseArray<>();
        // Skips this prefix entirely when any marker already recorded contains it, so the shorter
        // form is not matched inside the longer one. The skip covers the whole string, not just
        // the overlapping spot.
        for (String prefix : featuredArtistPrefixes) {
            int length = markPuts.size();
            boolean flag = false;
            for (int i = 0; i < length; ++i) {
                if (markPuts.valueAt(i).contains(prefix)) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                continue;
            }

            int start = 0;
            while (true) {
                start = artistText.indexOf(prefix, start);
                if (start < 0) {
                    break;
                }
                // Advancing by one also finds overlapping occurrences, and a later prefix found at
                // an index already in use replaces the earlier marker there.
                markPuts.put(start, prefix);
                start += 1;
            }

        }
        ArrayList<String> results = new ArrayList<>();
        // SparseArray keeps its keys sorted, so walking down visits markers from rightmost to
        // leftmost, and each delete removes only text that has already been consumed.
        for (int i = markPuts.size() - 1; i >= 0; --i) {
            int idx = markPuts.keyAt(i);
            int length = markPuts.valueAt(i).length();

            String artist = artistText.substring(idx + length, artistText.length()).trim();
            results.add(artist);
            artistText.delete(idx, artistText.length());
        }

        return results;
    }

    /**
     * Holds one adapter per selection key: "Popular:", or a "PlayList:" key built with its
     * playlist value. Returning to a selection reuses its loaded items and its existing observer.
     */
    public final HashMap<String, VideoRecommendAdapter> adapterCache = new HashMap<>();

    /**
     * The observers this screen put on the shared providers, each with its provider's cache key,
     * so that onDestroy can take them off again.
     */
    public final HashMap<Observer, String> observedKeys = new HashMap<>();


    /**
     * Applies a selection to the recommendation list. A null selection is ignored, and a key that
     * matches none of the three cases only updates selectedItem.
     */
    public static void onItemSelected(VelreRaMainFragment fragment, SelectionItem selection) {
        if (selection == null) {
            return;
        }
        // Compares by reference, so delivering the same SelectionItem instance again does nothing;
        // onStop clears selectedItem so that the first non-null selection after a restart is
        // applied.
        if (fragment.selectedItem != selection) {
            fragment.selectedItem = selection;
            String id = selection.key;

            if ("LinkPlayingSong:".equals(id)) {
                fragment.recommendList.setAdapter(null);
                // Linked videos are not cached: the list is emptied and LinkedVideoTask runs on
                // the worker thread.
                fragment.workerHandler.post(new LinkedVideoTask(fragment, selection));
            } else if ("Popular:".equals(id)) {
                fragment.showPopular();
            } else if (id.startsWith("PlayList:")) {
                {
                    StringBuilder sb = AppHelpers.builderFrom(id).append(selection.value);
                    id = sb.toString();
                }

                VideoRecommendAdapter adapter;
                if (fragment.adapterCache.containsKey(id)) {
                    adapter = fragment.adapterCache.get(id);
                } else {
                    // On a cache miss the adapter is built once. An observer is registered on
                    // provider kind 1 for this playlist and recorded with its cache key so
                    // onDestroy can remove it. The adapter is then seeded with whatever loadVideos
                    // already returns.
                    adapter = new VideoRecommendAdapter(fragment, fragment.appContext);

                    TableObserver observer = new TableObserver(fragment, adapter, selection.value);
                    VelreRaDataProvider dp = VelreRaDataProvider.instance;
                    dp.observeVideos(fragment.appContext, 1, selection.value, observer);
                    fragment.observedKeys.put(observer, VelreRaDataProvider.buildCacheKey(1, selection.value));
                    adapter.setItems(dp.loadVideos(1, selection.value));

                    fragment.adapterCache.put(id, adapter);
                }
                fragment.recommendList.setAdapter(adapter);
            }

        }
    }

    /**
     * Uses the same caching as the playlist branch, but for provider kind 2 with no value, a
     * ResultObserver and the fixed key "Popular:".
     */
    public final void showPopular() {
        String id = "Popular:";
        VideoRecommendAdapter adapter;
        if (adapterCache.containsKey(id)) {
            adapter = adapterCache.get(id);
        } else {
            adapter = new VideoRecommendAdapter(this, appContext);

            ResultObserver observer = new ResultObserver(this, adapter, 1);
            VelreRaDataProvider dp = VelreRaDataProvider.instance;
            dp.observeVideos(appContext, 2, null, observer);
            observedKeys.put(observer, VelreRaDataProvider.buildCacheKey(2, null));
            adapter.setItems(dp.loadVideos(2, null));

            adapterCache.put(id, adapter);
        }
        recommendList.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.velrera_title_main);

        // The thread itself is not stored; its looper is reached through workerHandler, which
        // onDestroy uses to quit it.
        HandlerThread thread = new HandlerThread("Network");
        thread.start();
        workerHandler = new Handler(thread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerHandler != null) {
            // Quitting drops any tasks still queued on the worker.
            workerHandler.getLooper().quit();
        }
        // The providers outlive this screen, so its observers are taken off them.
        for (Map.Entry<Observer, String> entry : observedKeys.entrySet()) {
            VelreRaDataProvider.instance.providers.get(entry.getValue()).deleteObserver(entry.getKey());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velrera_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recommendList = view.findViewById(R.id.list_recommend);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(lm);

        tabLayout = view.findViewById(R.id.layout_tab);
        inDeviceButton = view.findViewById(R.id.btn_in_device);
        recordButton = view.findViewById(R.id.btn_video_record);
        internetButton = view.findViewById(R.id.btn_internet);
        internetDisableText = view.findViewById(R.id.text_internet_disable);

        // The buttons stay disabled and dimmed until something outside this method enables them,
        // but their clicks are wired now regardless.
        inDeviceButton.setEnabled(false);
        inDeviceButton.setAlpha(.5f);
        recordButton.setEnabled(false);
        recordButton.setAlpha(.5f);
        internetButton.setEnabled(false);
        internetButton.setAlpha(.5f);

        inDeviceButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        internetButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A progress dialog tagged "Progress" covers the first recommendation load, kind 0, which
        // is posted to the worker each time the screen starts.
        showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        workerHandler.post(new RecommendLoader(this, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the last selection lets onItemSelected apply the same item again after the
        // screen returns.
        selectedItem = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Request codes 0 (storage) and 1 (recording) used here are the ones
        // onRequestPermissionsResult branches on, and the rationale dialogs carry callback kinds 0
        // and 1.
        if (id == R.id.btn_in_device) {
            if (PermissionUtils.hasAllPermissions(appContext, VelreRaMainFragment.getStoragePermissions())) {
                // アクセス許可がすでに与えられている
                checkSpaceAndOpenDeviceSelect();
            } else if (PermissionUtils.shouldShowRationale(this, VelreRaMainFragment.getStoragePermissions())) {
                AppDialogFragment newFragment = AppDialogFragment.newMessageDialog(
                        getContext().getString(R.string.permission_dialog_movie_send_title),
                        getContext().getString(R.string.permission_dialog_movie_send_in_device),
                        getContext().getString(R.string.next));
                newFragment.callback = new DialogResultCallback(this, 0);
                showDialog("PermissionFileAccess", newFragment);
            } else {
                requestPermissions(VelreRaMainFragment.getStoragePermissions(), 0);
            }
        } else if (id == R.id.btn_internet) {
            // The internet option only posts a RecommendLoader of kind 1 to the worker.
            workerHandler.post(new RecommendLoader(this, 1));
        } else if (id == R.id.btn_video_record) {
            if (PermissionUtils.hasAllPermissions(appContext, VelreRaMainFragment.getRecordPermissions())) {
                openRecordingScreen();
            } else if (PermissionUtils.shouldShowRationale(this, VelreRaMainFragment.getRecordPermissions())) {
                AppDialogFragment newFragment = AppDialogFragment.newMessageDialog(
                        getContext().getString(R.string.permission_dialog_movie_send_title),
                        getContext().getString(R.string.permission_dialog_movie_send_create_movie),
                        getContext().getString(R.string.next));
                newFragment.callback = new DialogResultCallback(this, 1);
                showDialog("PermissionCameraRecord", newFragment);
            } else {
                requestPermissions(VelreRaMainFragment.getRecordPermissions(), 1);
            }
        }
    }

    public final void openRecordingScreen() {
        // まずストレージの空き容量を確認する
        long diskSpace = AndroidUtil.getAvailableStorageBytes();
        Log.v(TAG,  "DiskSpace : " + diskSpace);
        // 300 * 1024 * 1024 = 314,572,800 bytes is computed as an int, which still fits, and then
        // compared with the long free-space value. Below it, a message dialog is shown instead of
        // moving on.
        if (diskSpace < 300 * 1024 * 1024) {
            String message = "\u30b9\u30c8\u30ec\u30fc\u30b8\u306e\u7a7a\u304d\u5bb9\u91cf\u304c\u8db3\u308a\u307e\u305b\u3093";
            String body = "\u7aef\u672b\u5185\u306e\u30e0\u30fc\u30d3\u30fc\u9001\u4fe1\u6a5f\u80fd\u3092\u5229\u7528\u3059\u308b\u305f\u3081\u306b\u306f\u3001300MB\u4ee5\u4e0a\u306e\u7a7a\u304d\u5bb9\u91cf\u304c\u5fc5\u8981\u3067\u3059\u3002";
            String accept = appContext.getString(R.string.ok);

            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(message, body, accept);

            showDialog("", dialog);
        } else {
            // 録画画面へ移動する
            RecordingFragment fragment = new RecordingFragment();
            // This screen and the device picker are both pushed under the tag "VideoSelect".
            pushFragment("VideoSelect", fragment);
        }
    }

    public final void checkSpaceAndOpenDeviceSelect() {
        // まずストレージの空き容量を確認する
        long diskSpace = AndroidUtil.getAvailableStorageBytes();
        Log.v(TAG, "DiskSpace : " + diskSpace);
        // Uses the same 314,572,800-byte threshold and message as openRecordingScreen.
        if (diskSpace < 300 * 1024 * 1024) {
            String message = "\u30b9\u30c8\u30ec\u30fc\u30b8\u306e\u7a7a\u304d\u5bb9\u91cf\u304c\u8db3\u308a\u307e\u305b\u3093";
            String body = "\u7aef\u672b\u5185\u306e\u30e0\u30fc\u30d3\u30fc\u9001\u4fe1\u6a5f\u80fd\u3092\u5229\u7528\u3059\u308b\u305f\u3081\u306b\u306f\u3001300MB\u4ee5\u4e0a\u306e\u7a7a\u304d\u5bb9\u91cf\u304c\u5fc5\u8981\u3067\u3059\u3002";
            String accept = appContext.getString(R.string.ok);

            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(message, body, accept);

            showDialog("", dialog);
        } else {
            // 動画or写真選択画面
            VideoListFragment next = new VideoListFragment();
            // Handler() binds to the calling thread's looper, and this method is reached from
            // onClick and onRequestPermissionsResult, which both run on the main thread.
            next.workHandler = new Handler();

            pushFragment("VideoSelect", next);
        }
    }

    @Override
    public void onResult(AppDialogFragment dialog, int resultCode) {
        // Only a dialog tagged "close" finishes the activity, and results from every other dialog
        // routed here are ignored.
        String tag = dialog.getTag();
        if ("close".equals(tag)) {
            finishActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            boolean isGranted = grantResults.length > 0;
            // Any denial fails the whole set. An empty grantResults, as delivered when the request
            // is interrupted, counts as not granted.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // アクセスが許容されなかった
                    isGranted = false;
                    break;
                }
            }
            // On denial a guide dialog with cancel and set-now buttons is shown; its callback kind
            // is 2 here and 3 for recording, which tells the two flows apart.
            if (!isGranted) {
                AppDialogFragment newFragment = AppDialogFragment.newMessageDialog(
                        getContext().getString(R.string.permission_dialog_movie_send_title),
                        getContext().getString(R.string.permission_dialog_movie_send_in_device_guide),
                        getContext().getString(R.string.cancel),
                        getContext().getString(R.string.permission_dialog_btn_set_now));
                newFragment.callback = new DialogResultCallback(this, 2);
                showDialog("PermissionFileAccessGuide", newFragment);
            } else {
                checkSpaceAndOpenDeviceSelect();
            }
        } else if (requestCode == 1) {
            // Follows the same all-or-nothing rule as request 0: empty results or any denial count
            // as not granted.
            boolean isGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // アクセスが許容されなかった
                    isGranted = false;
                    break;
                }
            }
            if (!isGranted) {
                AppDialogFragment newFragment = AppDialogFragment.newMessageDialog(
                        getContext().getString(R.string.permission_dialog_movie_send_title),
                        getContext().getString(R.string.permission_dialog_movie_send_create_movie_guide),
                        getString(R.string.cancel),
                        getString(R.string.permission_dialog_btn_set_now));

                newFragment.callback = new DialogResultCallback(this, 3);
                showDialog("PermissionCameraRecordGuide", newFragment);
            } else {
                openRecordingScreen();
            }
        }
    }
}
