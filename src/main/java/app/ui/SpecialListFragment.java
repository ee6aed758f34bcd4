/*
 * Displays one special's song list in one of three modes chosen by the category. onCreate decodes
 * the arguments written by newInstance, resolves the category, sets the title and screen name and
 * creates the row adapter. onCreateView then picks the layout, fills the header from the encoded
 * special name and attaches that adapter to the list. onResume shows a progress dialog and asks
 * ThumbnailRepository to load the list for this special. In by-year mode the arrows replace this
 * screen with a new instance for the neighbouring numeric id, and a row tap opens
 * SongDetailFragment.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.SpecialIndexEntry;
import app.api.RankingItem;
import app.api.RoomManager;
import app.api.ThumbnailRepository;
import app.dialog2.ProgressDialogFragment;
import app.push.CallbackWrapper;
import backend.Codes;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;

/**
 * Shows the song list of one special. The category less one selects the mode: 1 is ranking, 2 is by-year
 * with previous/next arrows, and anything else is the recommend list.
 */
public final class SpecialListFragment extends BaseFragment implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Numeric id kept as text; the by-year arrows parse it and step it by one to find neighbouring
     * specials, using 0 when it does not parse.
     */
    public String specialId;
    /**
     * Encoded header text: segments joined by "###", each starting with a three-character tag <M>,
     * <S> or <D>; onCreateView splits it, so it must be non-null.
     */
    public String specialName;
    /**
     * Profile number from 1 to 5 recovered in onCreate; category - 1 picks the layout, the back
     * handling and whether a row tap passes a rank.
     */
    public int category;
    /**
     * Created in onCreate with the resolved category and attached to the list each time
     * onCreateView runs.
     */
    public SongRowAdapter adapter;
    /**
     * Header views; each is null when the inflated layout has no view with that id, and the header
     * loop checks for null before setting text.
     */
    public TextView titleText;
    public TextView subtitleText;
    public TextView dateText;

    /**
     * Creates a new instance of this fragment for the given category, special id and name.
     *
     * @return A new instance of SpecialListFragment.
     */
    public static final SpecialListFragment newInstance(int category, String specialId, String specialName) {
        SpecialListFragment fragment = new SpecialListFragment();
        Bundle args = new Bundle();
        args.putString("KEY_SPECIAL_ID", specialId);
        args.putString("KEY_SPECIAL_NAME", specialName);
        // The category is stored as its priority index. onCreate maps it back by searching
        // profiles 1 to 5 for the one with the same index.
        int indexOfCategory = Codes.toPriorityIndex(category);
        args.putInt("KEY_CATEGORY", indexOfCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final boolean isRootScreen() {
        // Only by-year mode (category 3) handles back itself: it passes the top fragment's class
        // name to sendToHost when hosted by SongActivity, or "RankingByYearTop" otherwise, and
        // returns true. Every other mode returns false.
        int k = (category - 1);
        if (k != 2) {
            return false;
        }
        Activity a = getActivity();
        if (a instanceof SongActivity) {
            sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
        } else {
            sendToHost("RankingByYearTop");
        }
        return true;
    }

    /**
     * Replaces this screen with a fresh instance for newSpecial in the same mode, so the category
     * goes through newInstance's priority-index encoding again. newSpecial must be non-null;
     * onCreateView shows an arrow only when the same findItem lookup returned an entry.
     */
    public final void showSpecial(SpecialIndexEntry newSpecial, boolean rightToLeft) {
        String sp = newSpecial.id;
        String sn = newSpecial.title;

        BaseFragment newFragment = newInstance(category, sp, sn);

        // true, used by the next arrow, selects enter_below and exit_above; false selects
        // enter_above and exit_below. The last argument is enter_left in both cases.
        if (rightToLeft) {
            pushWithAnimation(null, newFragment, R.anim.enter_below, R.anim.exit_above, R.anim.enter_left);
        } else {
            pushWithAnimation(null, newFragment, R.anim.enter_above, R.anim.exit_below, R.anim.enter_left);
        }
    }


    @Override
    public final void onClick(View v) {
        // Both arrows parse specialId, keep 0 when it is not an integer, and look up the neighbour
        // by the decimal text of that number minus or plus one. For "12" the left arrow asks for
        // "11" and the right arrow for "13"; for a non-numeric id they ask for "-1" and "1".
        int vid = v.getId();
        int specialNum = specialNum = 0;
        switch (vid) {
            case R.id.btn_left:
                ThumbnailRepository repository = ThumbnailRepository.instance;
                Context context = this.appContext;
                String spl = specialId;

                try {
                    specialNum = Integer.parseInt(spl);
                } catch (NumberFormatException e) {
                }

                String prevSpecialId = String.valueOf(specialNum-1);
                SpecialIndexEntry previousSpecial = repository.findItem(context, prevSpecialId);
                // The previous special is shown with the false animation set, and the next one
                // below with the true set.
                this.showSpecial(previousSpecial, false);
                break;
            case R.id.btn_right:
                repository = ThumbnailRepository.instance;
                context = this.appContext;
                spl = specialId;

                try {
                    specialNum = Integer.parseInt(spl);
                } catch (NumberFormatException e) {
                }

                String nextSpecialId = String.valueOf(specialNum+1);
                SpecialIndexEntry nextSpecial = repository.findItem(context, nextSpecialId);
                this.showSpecial(nextSpecial, true);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomManager.instance.getMode(appContext);
        Bundle args = this.getArguments();
        this.specialId = args.getString("KEY_SPECIAL_ID");
        this.specialName = args.getString("KEY_SPECIAL_NAME");
        int searchIndex = args.getInt("KEY_CATEGORY");

        // Falls back to profile 5 when no profile from 1 to 5 matches the stored index.
        int category = 5;
        int[] makeArray = {1, 2, 3, 4, 5};
        for (int profile : makeArray) {
            int idx = Codes.toPriorityIndex(profile);
            if (idx == searchIndex) {
                category = profile;
                break;
            }
        }

        // The field holds the profile number rather than the stored index, so the adapter, the
        // layout choice and loadList all see the same value. For example, a stored index equal to
        // toPriorityIndex(2) gives category 2, which is ranking mode.
        this.category = category;
        int resID;

        // Ranking and recommend modes set screenName to a prefix plus the special id, e.g.
        // "Ranking+12" or "SongList+12"; by-year mode leaves screenName as it was.
        switch ((category - 1)) {
            case 1:
                resID = R.string.ranking;
                setTitleRes(resID);
                String specialScreenName = "Ranking+" + this.specialId;
                this.screenName = specialScreenName;
                break;
            case 2:
                resID = R.string.agebyyear;
                setTitleRes(resID);
                break;
            default:
                resID = R.string.recommendlist;
                this.setTitleRes(resID);
                specialScreenName = "SongList+" + this.specialId;
                this.screenName = specialScreenName;
        }

        // One adapter per fragment instance; it outlives view recreation because onCreateView only
        // reattaches it.
        SongRowAdapter rowAdapter = new SongRowAdapter(this, this.appContext, category);
        this.adapter = rowAdapter;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each mode inflates its own layout. All three must contain R.id.list_main, because the
        // adapter is attached to it without a check.
        int type = (this.category - 1);
        View cell;
        switch (type) {
            case 1:
                cell = inflater.inflate(R.layout.fragment_songlist_ranking, container, false);
                break;
            case 2:
                cell = inflater.inflate(R.layout.fragment_songlist_ranking_by_year, container, false);
                final View leftView = cell.findViewById(R.id.btn_left);
                final View rightView = cell.findViewById(R.id.btn_right);

                // Each arrow is set INVISIBLE, which keeps its space in the layout, when findItem
                // returns null for the neighbouring id, and VISIBLE otherwise. onClick repeats the
                // same lookups when an arrow is tapped.
                ThumbnailRepository repo = ThumbnailRepository.instance;
                Context bc = appContext;
                String specialID = this.specialId;
                int specialNum = 0;
                try {
                    specialNum = Integer.parseInt(specialID);
                } catch (NumberFormatException e) {
                }
                String leftID = String.valueOf(specialNum - 1);

                SpecialIndexEntry  leftSpecial = repo.findItem(bc, leftID);
                if (leftSpecial == null) {
                    leftView.setVisibility(View.INVISIBLE);
                } else {
                    leftView.setVisibility(View.VISIBLE);
                }

                // The id is parsed again for the right arrow; a parse failure resets specialNum to
                // 0, so the next id is then "1".
                repo = ThumbnailRepository.instance;
                bc = appContext;
                specialID = this.specialId;
                try {
                    specialNum = Integer.parseInt(specialID);
                } catch (NumberFormatException e) {
                    specialNum = 0;
                }
                String rightID = String.valueOf(specialNum +1);

                SpecialIndexEntry rightSpecial = repo.findItem(bc, rightID);
                if (rightSpecial == null) {
                    rightView.setVisibility(View.INVISIBLE);
                } else {
                    rightView.setVisibility(View.VISIBLE);
                }

                // Both arrows get this fragment as listener whatever their visibility; onClick
                // tells them apart by view id.
                leftView.setOnClickListener(this);
                rightView.setOnClickListener(this);
                break;
            default:
                cell = inflater.inflate(R.layout.fragment_songlist_recommend, container, false);
                break;
        }


        this.titleText = (TextView)cell.findViewById(R.id.text_title);
        this.subtitleText = (TextView)cell.findViewById(R.id.text_subtitle);
        this.dateText = (TextView)cell.findViewById(R.id.text_date);
        // Example: "<M>Best 10###<S>Pop###<D>4" sets the title to "Best 10", the subtitle to
        // "Pop", and the date to the month string, a space and "4". Segments with any other prefix
        // are ignored, and a later segment with the same tag overwrites an earlier one.
        String[] subtitles = this.specialName.split("###");
        boolean isTitleTwoLine = false;
        for (String subtitle : subtitles) {
            if (subtitle.startsWith("<M>")) {
                if (this.titleText != null) {
                    String titleText = subtitle.substring(3);
                    this.titleText.setText(titleText);
                }
                // A newline in the title segment makes the title multi-line. isTitleTwoLine
                // follows the last <M> segment and decides below whether the subtitle is shown.
                if (subtitle.contains("\n")) {
                    isTitleTwoLine = true;
                    this.titleText.setSingleLine(false);
                } else {
                    isTitleTwoLine = false;
                    this.titleText.setSingleLine();
                }
            } else if (subtitle.startsWith("<S>")) {
                if (this.subtitleText != null) {
                    String subtitleText = subtitle.substring(3);
                    this.subtitleText.setText(subtitleText);
                }
            } else if (subtitle.startsWith("<D>")) {
                if (this.dateText != null) {
                    subtitle = subtitle.substring(3);
                    this.dateText.setText(appContext.getString(R.string.month)+" " + subtitle);
                }
            }
        }

        // Only the subtitle's visibility depends on the title: GONE next to a two-line title,
        // VISIBLE otherwise, even when no <S> segment set its text.
        TextView subText = this.subtitleText;
        if (subText != null) {
            if (isTitleTwoLine) {
                this.subtitleText.setVisibility(View.GONE);
            } else {
                this.subtitleText.setVisibility(View.VISIBLE);
            }
        }

        ListView songList = (ListView)cell.findViewById(R.id.list_main);
        songList.setAdapter(this.adapter);
        songList.setOnItemClickListener(this);
        return cell;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows are cast to RankingItem in every mode. Only category 1 (type 0) parses sortKey as a
        // rank; all others pass -1. An id or rank that is not an integer becomes -1, so songId "x"
        // with sortKey "3" opens SongDetailFragment with (-1, 3).
        RankingItem item = (RankingItem)adapter.getItem(position);
        int type = (category - 1);
        SongDetailFragment mainFragment;
        switch (type) {
            case 0:
                String songIdText = item.songId;
                int songId = -1;

                try {
                    songId = Integer.parseInt(songIdText);
                } catch (NumberFormatException e) {
                }

                String rankText = item.sortKey;
                int rank = -1;

                try {
                    rank = Integer.parseInt(rankText);
                } catch (NumberFormatException e) {
                }

                mainFragment = SongDetailFragment.newInstance(songId, rank);
                this.pushFragment(null, mainFragment);
                break;
            default:
                songIdText = item.songId;
                songId = -1;

                try {
                    songId = Integer.parseInt(songIdText);
                } catch (NumberFormatException e) {
                }

                mainFragment = SongDetailFragment.newInstance(songId, -1);
                this.pushFragment(null, mainFragment);
                break;
        }
    }

    @Override
    public final void onResume() {
        // Runs on every resume, so returning to this screen shows the progress dialog again and
        // requests the list again. loadList gets the id, the profile number and a CallbackWrapper
        // for this fragment.
        super.onResume();
        ProgressDialogFragment mainFragment = ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network);
        showDialog("Progress", mainFragment);
        ThumbnailRepository repo = ThumbnailRepository.instance;
        Context ctx = appContext;
        String specialID = specialId;
        int category = this.category;
        CallbackWrapper istener = new CallbackWrapper(this, 21);
        repo.loadList(ctx, specialID, category, istener);
    }
}
