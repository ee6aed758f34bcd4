/*
 * Builds a share screen for one summary, identified by the KEY_SHARE_ID argument. A ViewPager
 * previews the summary in a chosen frame, header radio buttons pick the frame style and photo
 * count, and a song list sits below the header. Frame choices are written through SummaryDao and
 * pushed into the preview adapter at once, and the adapter's count drives the page counter text.
 * Loading, network refresh and share-image writing are posted as numbered SummaryTask jobs to
 * named HandlerThreadPool threads, usually after a progress dialog is shown. Dialog answers come
 * back through onSelected and onResult, which tell dialogs apart by the tag they were shown with.
 */
package app.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import app.animation.AnimationFrame;
import app.widget.ItemClickListener;
import textinput.ActionClickListener;
import app.api.AppMode;
import app.api.ClipGuideAdapter;
import app.api.EventInfo;
import app.api.PairingManager;
import app.api.RoomManager;
import app.api.SongItem;
import app.database.SummaryDao;
import app.dialog2.AppDialogFragment;
import app.dialog2.ListDialogFragment;
import app.dialog2.MultiTypeDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.dialog2.SelectionListener;
import app.dialog2.ShareClipGuideDialog;
import app.media.DispatchCallback;
import app.media2.AppUtil;
import app.media2.BitmapUtils;
import app.media2.HandlerThreadPool;
import app.parser.ApiUtils;
import app.support.PageChangeForwarder;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;
import jp.co.renbezo.spnavi.ui.custom.AspectRatioFrameLayout;

public final class ShareSummaryFragment extends BaseFragment implements View.OnClickListener, SelectionListener, ChoiceListener {

    public ListView songList;
    public View headerView;
    public RadioGroup typeGroup;
    public RadioGroup countGroup;
    public TextView pageCountText;
    public TextView totalPageText;
    public FramePreviewAdapter pagerAdapter;
    public ViewPager previewPager;
    public ContentAdapter songListAdapter;
    public ImageView helpArrow;
    public View helpLayout;

    public Handler handler;
    /**
     * Summary key taken from the arguments; it is non-null once onCreate returns and is passed to
     * SummaryDao, the preview adapter, the list-edit fragment and the share text.
     */
    public String  shareId;

    /**
     * Preview page remembered by onPause for onResume; -1 means nothing is pending, and onResume
     * puts it back to -1 after each use.
     */
    public int savedPage = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.sharesummary_edit_image);
        View.OnClickListener overlay_click_listener = new ActionClickListener(this, 26);

        View helpView = LayoutInflater.from(appContext).inflate(R.layout.layout_titlebar_help, null, false);
        this.helpArrow = (ImageView) helpView.findViewById(R.id.image_help_arrow);
        this.helpArrow.setImageResource(R.drawable.parts_menu_arrow);
        // The arrow starts hidden and is shown only together with the help overlay in
        // setHelpVisible.
        this.helpArrow.setVisibility(View.GONE);
        this.screenName = "MyMemoryTop";
        helpView.setOnClickListener(overlay_click_listener);

        this.setBottomViews(new View[]{helpView});

        this.songListAdapter = new ContentAdapter(appContext, 7, (byte) 0);

        // A missing arguments bundle or share id fails here with IllegalArgumentException, before
        // any adapter or DAO is created.
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("arguments == null");
        }
        this.shareId = arguments.getString("KEY_SHARE_ID");
        if (this.shareId == null) {
            throw new IllegalArgumentException("shareId == null");
        }

        this.pagerAdapter = new FramePreviewAdapter(appContext, this.shareId);

        SummaryDao dao = new SummaryDao(appContext);

        // The stored frame id is applied here in onCreate, before onCreateView reads
        // pagerAdapter.pageSize to choose which radio buttons start checked.
        int id = dao.getFrameId(this.shareId);

        this.pagerAdapter.setFrame(id);
        this.pagerAdapter.callback = new DispatchCallback(this, 20);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share_summary, container, false);

        this.songList = (ListView) view.findViewById(R.id.sharesummary_song_list);

        this.helpLayout = view.findViewById(R.id.layout_help);
        final ImageView imageGuide = (ImageView) view.findViewById(R.id.image_guide);
        // The guide image is stretched to the display width, with its height scaled to keep the
        // drawable's proportions. For example, a 720×1280 drawable on a 1080-px-wide screen
        // becomes 1080×1920, and integer division drops any fraction. The drawable needs a
        // positive intrinsic width.
        int guideImageWidth = imageGuide.getDrawable().getIntrinsicWidth();
        int guideImageHeight = imageGuide.getDrawable().getIntrinsicHeight();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = guideImageHeight * screenWidth / guideImageWidth;
        ViewGroup.LayoutParams params = imageGuide.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        imageGuide.setLayoutParams(params);

        // The matrix applies the same scale, so the pixels fill the resized view; both factors are
        // 1.5 in the example above.
        Matrix matrix = new Matrix();
        matrix.postScale((float) screenWidth / (float) guideImageWidth, (float) screenHeight / (float) guideImageHeight);
        imageGuide.setImageMatrix(matrix);

        this.headerView = inflater.inflate(R.layout.adapter_sharesummary_header, this.songList, false);
        this.headerView.findViewById(R.id.btn_simple).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_sweet).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_pop).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_photo1).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_photo2).setOnClickListener(this);

        this.headerView.findViewById(R.id.btn_share).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_facebook).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_line).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_insta).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_save).setOnClickListener(this);
        this.headerView.findViewById(R.id.btn_listedit).setOnClickListener(this);

        // The header is added before setAdapter and is not selectable. ListView counts it as
        // position 0, so positions reaching the item click listener are one higher than adapter
        // indexes.
        this.songList.addHeaderView(this.headerView, null, false);
        this.songList.setAdapter(this.songListAdapter);
        this.songList.setOnItemClickListener(new ItemClickListener(this, 3));

        this.typeGroup = (RadioGroup) this.headerView.findViewById(R.id.radio_type);
        this.countGroup = (RadioGroup) this.headerView.findViewById(R.id.radio_count);

        this.pageCountText = (TextView) this.headerView.findViewById(R.id.text_page_count);
        this.totalPageText = (TextView) this.headerView.findViewById(R.id.text_total_page);

        // The total comes from the adapter count. The current-page text is 1-based and is set only
        // when at least one page exists; otherwise the layout's own text stays.
        this.totalPageText.setText(String.valueOf(this.pagerAdapter.getCount()));

        if (this.pagerAdapter.getCount() > 0) {
            this.pageCountText.setText(String.valueOf(1));
        }

        AspectRatioFrameLayout frameLayout = (AspectRatioFrameLayout) this.headerView.findViewById(R.id.layout_preview_pager);
        // Side padding grows with how far the frame's aspect ratio exceeds 1. With a ratio of 1.3
        // on a 1080-px screen, each side gets 1080 × 0.3 / 3 = 108 px, truncated to int.
        int paddingWidth = (int) (screenWidth * (frameLayout.getAspectRatio() - 1.0f) / 3);

        this.previewPager = (ViewPager) this.headerView.findViewById(R.id.pager_preview);

        this.previewPager.setPadding(paddingWidth, 0, paddingWidth, 0);

        this.previewPager.setAdapter(this.pagerAdapter);
        // Restores the page stored by onSaveInstanceState, or starts at page 0 on a fresh
        // creation.
        this.previewPager.setCurrentItem(savedInstanceState != null ? savedInstanceState.getInt("PreviewPagerCurrentItem", 0) : 0);
        this.previewPager.addOnPageChangeListener(new PageChangeForwarder(this, 2));

        // Each pageSize value maps to one type button and one count button; for example, 4 checks
        // simple with photo2. Any value outside 1 to 6 falls back to sweet with photo1, the same
        // as 5. onClick uses the inverse of this table when it saves frames.
        switch (this.pagerAdapter.pageSize) {
            case 1: {
                this.typeGroup.check(R.id.btn_pop);
                this.countGroup.check(R.id.btn_photo1);
                break;
            }
            case 2: {
                this.typeGroup.check(R.id.btn_pop);
                this.countGroup.check(R.id.btn_photo2);
                break;
            }
            case 3: {
                this.typeGroup.check(R.id.btn_simple);
                this.countGroup.check(R.id.btn_photo1);
                break;
            }
            case 4: {
                this.typeGroup.check(R.id.btn_simple);
                this.countGroup.check(R.id.btn_photo2);
                break;
            }
            case 5: {
                this.typeGroup.check(R.id.btn_sweet);
                this.countGroup.check(R.id.btn_photo1);
                break;
            }
            case 6: {
                this.typeGroup.check(R.id.btn_sweet);
                this.countGroup.check(R.id.btn_photo2);
                break;
            }
            default: {
                this.typeGroup.check(R.id.btn_sweet);
                this.countGroup.check(R.id.btn_photo1);
                break;
            }
        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.savedPage = this.previewPager.getCurrentItem();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The bounds check skips a page that no longer exists, for instance if the adapter count
        // dropped while paused. The page counter is set to page + 1 alongside the pager.
        if (this.savedPage >= 0 && this.savedPage < this.pagerAdapter.getCount()) {
            this.previewPager.setCurrentItem(this.savedPage);
            this.pageCountText.setText(String.valueOf(this.savedPage + 1));
        }
        this.savedPage = -1;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // This key is read back in onCreateView to restore the preview page.
        outState.putInt("PreviewPagerCurrentItem", this.previewPager.getCurrentItem());
    }

    @Override
    public final void onStart() {
        super.onStart();

        String permission;

        // Android 13 (API 33) and later use READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        final int result = androidx.core.content.ContextCompat.checkSelfPermission(appContext, permission);

        // With the image permission, task 4 runs on the DatabaseWrite thread; without it, the
        // activity is finished. The progress dialog and network task 3 below are posted in either
        // case.
        if (result == PackageManager.PERMISSION_GRANTED) {
            HandlerThreadPool.getHandler("DatabaseWrite").post(new SummaryTask(this, 4));
        }
        else {
            this.finishActivity();
        }

        this.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        HandlerThreadPool.getHandler("Network").post(new SummaryTask(this, 3));

        // The help overlay opens by itself only while this flag is true, which is the default when
        // unset. commit writes false synchronously, so later starts skip the overlay until the
        // preference is cleared.
        if (appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.PREF_SHOW_SHARE_SUMMARY_GUIDE", true)) {
            this.setHelpVisible(true);
            final SharedPreferences.Editor editor = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
            editor.putBoolean("jp.co.renbezo.spnavi.PREF_SHOW_SHARE_SUMMARY_GUIDE", false);
            editor.commit();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        HandlerThreadPool.quitThread("ReadImageFile");
    }

    @Override
    public final boolean isRootScreen() {
        // An open help overlay is closed here and true is returned, so its dismissal counts as
        // handled; otherwise the answer comes from the type test.
        if (this.helpLayout == null || this.helpLayout.getVisibility() != View.VISIBLE) {
            return ((Object) this) instanceof LotteryGachaFragment;
        }
        else {
            this.setHelpVisible(false);
            return true;
        }
    }

    @Override
    public final void onSelected(ListDialogFragment dialog, int which) {
        // Dialogs are told apart only by the tag given to showDialog; SAVE_IMAGE is the list built
        // in onClick for btn_save.
        String tag = dialog.getTag();
        if ("SAVE_IMAGE".equals(tag)) {
            // Each which follows that list's item order. Items 0 and 1 each show the CreateFile
            // progress dialog and post a FileWrite task with their own code, and item 2 copies
            // text.
            switch (which) {
                case 0: {
                    this.showDialog("CreateFile", ProgressDialogFragment.newInstance(R.string.sharesummary_create_image_file));
                    HandlerThreadPool.getHandler("FileWrite").post(new SummaryTask(this, 0));
                    break;
                }
                case 1: {
                    this.showDialog("CreateFile", ProgressDialogFragment.newInstance(R.string.sharesummary_create_image_file));
                    HandlerThreadPool.getHandler("FileWrite").post(new SummaryTask(this, 1));
                    break;
                }
                case 2: {
                    // Builds one "title<TAB>artist" line per selected song, so two selected songs
                    // give two newline-ended lines. With none selected, an empty string is copied.
                    // Every adapter item must be a SongItem.
                    int count = this.songListAdapter.getCount();
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        SongItem item = (SongItem) this.songListAdapter.getItem(i);
                        if (item.selected) {
                            s.append(item.title);
                            s.append("\t");
                            s.append(item.artist);
                            s.append("\n");
                        }
                    }
                    String copyText = s.toString();
                    ClipData clip = new ClipData(new ClipDescription("text_data", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), new ClipData.Item(copyText));
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(clip);
                    break;
                }
            }
        }
        else if ("GUIDE".equals(tag)) {
            switch (which) {
                // Under the GUIDE tag, 0 opens the help overlay and 1 pushes a web page built from
                // the help title and page strings.
                case 0: this.setHelpVisible(true); break;
                case 1: this.pushFragment(null, WebViewFragment.createWebPage(appContext.getString(R.string.sharesummary_help_how_use), appContext.getString(R.string.sharesummary_help_page_url))); break;
            }
        }
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        String tag = dialog.getTag();
        // Only choice 1 of ModeChange acts. Any non-Normal mode is first switched back to Normal,
        // the room manager is reset and the pairing session is marked unpaired, so the song screen
        // opens outside that mode.
        if ("ModeChange".equals(tag)) {
            switch (which) {
                case 1: {
                    if (RoomManager.instance.getMode(appContext) != AppMode.Normal) {
                        RoomManager.instance.setMode(appContext, AppMode.Normal, true);
                        RoomManager.instance.reset();
                        PairingManager.Session.setPaired(false);
                    }

                    // Whoever shows this dialog must put SLC in its arguments; Bundle.getInt
                    // yields 0 if the key is absent.
                    int slc = dialog.getArguments().getInt("SLC");
                    this.startActivity(SongActivity.createSlcIntent(appContext, slc, 1));
                    break;
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share: {
                // The CreateFile progress dialog is shown before FileWrite task 5 is posted. The
                // network refresh and analytics event follow without waiting for that task.
                this.showDialog("CreateFile", ProgressDialogFragment.newInstance(R.string.sharesummary_create_image_file));
                HandlerThreadPool.getHandler("FileWrite").post(new SummaryTask(this, 5));

                this.refreshNetwork();
                AppUtil.sendAnalyticsEvent(appContext, "MyMemory", "PostSNS", "99");
                break;
            }
            case R.id.btn_save: {
                // The item order here defines the which values handled in onSelected under the
                // SAVE_IMAGE tag.
                ListDialogFragment dialog = ListDialogFragment.newInstance(appContext.getString(R.string.sharesummary_title),
                        null,
                        new String[]{appContext.getString(R.string.sharesummary_save_image_file),
                                appContext.getString(R.string.sharesummary_save_all_image_files),
                                appContext.getString(R.string.sharesummary_copy_text) });
                dialog.listener = this;
                this.showDialog("SAVE_IMAGE", dialog);
                break;
            }
            case R.id.btn_listedit: {
                // Opens the list editor for the same summary, passing the same KEY_SHARE_ID key
                // that onCreate reads.
                SharePhotoFragment fragment = new SharePhotoFragment(1);
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_MODE", 1);
                bundle.putString("KEY_SHARE_ID", this.shareId);
                fragment.setArguments(bundle);
                this.pushFragment(null, fragment);
                break;
            }
            case R.id.btn_simple: {
                // Style buttons combine with the count group's current choice: pop is 1 or 2,
                // simple is 3 or 4, sweet is 5 or 6, with photo1 giving the odd id and photo2 the
                // even one. Each choice is saved through SummaryDao and applied to the preview in
                // the same step.
                if (this.countGroup.getCheckedRadioButtonId() == R.id.btn_photo1) {
                    new SummaryDao(appContext).saveFrame(3, shareId);
                    this.pagerAdapter.setFrame(3);
                }
                else {
                    new SummaryDao(appContext).saveFrame(4, shareId);
                    this.pagerAdapter.setFrame(4);
                }
                break;
            }
            case R.id.btn_sweet: {
                if (this.countGroup.getCheckedRadioButtonId() == R.id.btn_photo1) {
                    new SummaryDao(appContext).saveFrame(5, shareId);
                    this.pagerAdapter.setFrame(5);
                }
                else {
                    new SummaryDao(appContext).saveFrame(6, shareId);
                    this.pagerAdapter.setFrame(6);
                }
                break;
            }
            case R.id.btn_pop: {
                if (this.countGroup.getCheckedRadioButtonId() == R.id.btn_photo1) {
                    new SummaryDao(appContext).saveFrame(1, shareId);
                    this.pagerAdapter.setFrame(1);
                }
                else {
                    new SummaryDao(appContext).saveFrame(2, shareId);
                    this.pagerAdapter.setFrame(2);
                }
                break;
            }
            case R.id.btn_photo1: {
                // Count buttons use the same table from the other side: the checked style picks
                // the pair, and any style other than pop or sweet falls to simple.
                if (this.typeGroup.getCheckedRadioButtonId() == R.id.btn_pop) {
                    new SummaryDao(appContext).saveFrame(1, shareId);
                    this.pagerAdapter.setFrame(1);
                }
                else if (this.typeGroup.getCheckedRadioButtonId() == R.id.btn_sweet) {
                    new SummaryDao(appContext).saveFrame(5, shareId);
                    this.pagerAdapter.setFrame(5);
                }
                else {
                    new SummaryDao(appContext).saveFrame(3, shareId);
                    this.pagerAdapter.setFrame(3);
                }
                break;
            }
            case R.id.btn_photo2: {
                if (this.typeGroup.getCheckedRadioButtonId() == R.id.btn_pop) {
                    new SummaryDao(appContext).saveFrame(2, shareId);
                    this.pagerAdapter.setFrame(2);
                }
                else if (this.typeGroup.getCheckedRadioButtonId() == R.id.btn_sweet) {
                    new SummaryDao(appContext).saveFrame(6, shareId);
                    this.pagerAdapter.setFrame(6);
                }
                else {
                    new SummaryDao(appContext).saveFrame(4, shareId);
                    this.pagerAdapter.setFrame(4);
                }
                break;
            }
            case R.id.btn_facebook: {
                // When the app is installed, the share text goes to the clipboard first. If
                // showClipGuide2 returns null, the image is created at once with task 6; otherwise
                // the guide dialog is shown under its own tag, with this fragment as its payload.
                if (this.isAppInstalled("com.facebook.katana")) {
                    ClipData clip = new ClipData(new ClipDescription("text_data", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), new ClipData.Item(this.buildShareText()));
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(clip);

                    MultiTypeDialogFragment fragment = this.showClipGuide2();
                    if (fragment == null) {
                        this.showDialog("CreateFile", ProgressDialogFragment.newInstance(R.string.sharesummary_create_image_file));
                        HandlerThreadPool.getHandler("FileWrite").post(new SummaryTask(this, 6));
                    }
                    else {
                        fragment.payload = this;
                        this.showDialog("Facebook", fragment);
                    }
                }
                else {
                    this.showDialog("FacebookNotInstalled", AppDialogFragment.newMessageDialog("Facebook起動失敗", "アプリがインストールされていません", appContext.getString(R.string.ok)));
                }

                // The network refresh and analytics event run even when the app is not installed.
                this.refreshNetwork();
                AppUtil.sendAnalyticsEvent(appContext, "MyMemory", "PostSNS", "2");
                break;
            }
            case R.id.btn_insta: {
                // Same flow as the branch above, with task 8 and a separate dialog tag.
                if (this.isAppInstalled("com.instagram.android")) {
                    ClipData clip = new ClipData(new ClipDescription("text_data", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), new ClipData.Item(this.buildShareText()));
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(clip);

                    MultiTypeDialogFragment fragment = this.showClipGuide2();
                    if (fragment == null) {
                        this.showDialog("CreateFile", ProgressDialogFragment.newInstance(R.string.sharesummary_create_image_file));
                        HandlerThreadPool.getHandler("FileWrite").post(new SummaryTask(this, 8));
                    }
                    else {
                        fragment.payload = this;
                        this.showDialog("Instagram", fragment);
                    }
                }
                else {
                    this.showDialog("InstagramNotInstalled", AppDialogFragment.newMessageDialog("Instagram起動失敗", "アプリがインストールされていません", appContext.getString(R.string.ok)));
                }

                this.refreshNetwork();
                AppUtil.sendAnalyticsEvent(appContext, "MyMemory", "PostSNS", "4");
                break;
            }
            case R.id.btn_line: {
                // This branch copies no text and shows no guide; it goes straight to the progress
                // dialog and task 7.
                if (this.isAppInstalled("jp.naver.line.android")) {
                    this.showDialog("CreateFile", ProgressDialogFragment.newInstance(R.string.sharesummary_create_image_file));
                    HandlerThreadPool.getHandler("FileWrite").post(new SummaryTask(this, 7));
                }
                else {
                    this.showDialog("LineNotInstalled", AppDialogFragment.newMessageDialog("LINE起動失敗", "アプリがインストールされていません", appContext.getString(R.string.ok)));
                }

                this.refreshNetwork();
                AppUtil.sendAnalyticsEvent(appContext, "MyMemory", "PostSNS", "3");
                break;
            }
        }
    }

    /**
     * Writes the current preview page, composed by the adapter, to share_tmp.jpg under the app's
     * private files directory and returns that file. It returns null if the directory can't be
     * made or the write fails. Every call overwrites the same file, and the fragment's pager and
     * adapter must already exist.
     */
    public static File createShareImageFile(ShareSummaryFragment fragment) {
        File dir = new File(fragment.appContext.getFilesDir(), "/share_image");
        // A non-directory at this path is deleted first so that mkdirs can create the folder.
        if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }

        // An empty .nomedia file tells Android's media scanner to skip the folder. A failure to
        // create it is only logged and does not stop the image write.
        File nomedia = new File(dir, ".nomedia");

        if (!nomedia.isFile()) {
            nomedia.delete();
            try {
                nomedia.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (dir.isDirectory()) {
            File photo = new File(dir, "share_tmp.jpg");
            int page = fragment.previewPager.getCurrentItem();
            Bitmap bitmap = fragment.pagerAdapter.composePreview(page);

            try (FileOutputStream out = new FileOutputStream(photo)) {
                // JPEG at quality 100, the top of the 0–100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                return photo;
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns an empty string when the DAO has no summary for shareId. Otherwise the text has a
     * dated first line, a hashtag line and a closing line ending in a link that carries shareId.
     * The date uses M/d, so March 5 prints as 3/5.
     */
    public final String buildShareText() {
        SummaryDao dao = new SummaryDao(this.appContext);
        EventInfo info = dao.getSummary(this.shareId);
        if (info == null) {
            return "";
        }

        SimpleDateFormat fmt = new SimpleDateFormat("M/d");

        StringBuilder msg = new StringBuilder();
        msg.append(fmt.format(info.date)).append(" カラオケに行ったよ♪ \n");
        msg.append("#JOYSOUND #_キョクナビ").append("\n");
        msg.append("この曲をカラオケアプリで今すぐ歌う⇒");
        msg.append(ApiUtils.appendString("https://camp.karaoke.example/al/karaplus/?view=naviTogether&id=", this.shareId));

        return msg.toString();
    }

    /**
     * Installation is tested by asking PackageManager for the package's ApplicationInfo;
     * NameNotFoundException means false.
     */
    public final boolean isAppInstalled(String packageName) {
        try {
            PackageManager manager = this.appContext.getPackageManager();
            manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the three-step clip guide under the passed dialog's tag, with this fragment as
     * listener. This happens only while the clip-guide preference is true; otherwise nothing is
     * shown.
     */
    public final void showClipGuide(MultiTypeDialogFragment dialog) {
        String tag = dialog.getTag();
        ShareClipGuideDialog clip;
        if (appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.PREF_SHOW_SHARE_SUMMARY_CLIPGUIDE", true)) {
            clip = new ShareClipGuideDialog();
            // The guide's handler is bound to the main looper, so work posted to it runs on the UI
            // thread.
            clip.handler = new Handler(Looper.getMainLooper());
            clip.guideItems = new AnimationFrame[]{
                    new AnimationFrame(R.string.sharesummary_clip_guide_1, R.drawable.parts_instaguide_02),
                    new AnimationFrame(R.string.sharesummary_clip_guide_2, R.drawable.parts_instaguide_03),
                    new AnimationFrame(R.string.sharesummary_clip_guide_3, R.drawable.parts_instaguide_04)};
            clip.refreshTask = new ClipGuideAdapter(clip);
            clip.setArguments(new Bundle());
        }
        else {
            clip = null;
        }
        if (clip != null) {
            clip.listener = this;
            this.showDialog(tag, clip);
        }
    }

    /**
     * Returns a non-cancelable guide dialog while the clip-guide flag is true, which is the
     * default. Once the flag is false it returns null, and callers then create the share image
     * directly.
     */
    private MultiTypeDialogFragment showClipGuide2() {
        SharedPreferences pref = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
        if (pref.getBoolean("jp.co.renbezo.spnavi.PREF_SHOW_SHARE_SUMMARY_CLIPGUIDE", true)) {
	        MultiTypeDialogFragment fragment = new MultiTypeDialogFragment(0);
	        Bundle args = new Bundle();
	        args.putInt("VARIANT", 0);
	        fragment.setArguments(args);
	        fragment.setCancelable(false);
	        return fragment;
        }
		return null;
    }

    /**
     * Posts network task 2; each of the four share buttons calls this after its own work.
     */
    public final void refreshNetwork() {
        HandlerThreadPool.getHandler("Network").post(new SummaryTask(this, 2));
    }

    /**
     * Does nothing before onCreateView sets helpLayout. The title-bar arrow is toggled together
     * with the overlay, and the overlay slides in or out from above.
     */
    public final void setHelpVisible(boolean visible) {
        if (this.helpLayout != null) {
            if (visible) {
                this.helpArrow.setVisibility(View.VISIBLE);
                BitmapUtils.showWithAnimation(appContext, this.helpLayout, R.anim.enter_above);
            }
            else {
                this.helpArrow.setVisibility(View.GONE);
                BitmapUtils.hideWithAnimation(appContext, this.helpLayout, R.anim.exit_above, null);
            }
        }
    }
}
