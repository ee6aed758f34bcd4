/*
 * Serves several settings screens from one fragment, chosen by mode: 0 pairing login, 1 app info,
 * 2 karaoke settings, 3 mic effects, 4 music library top, and any other value stamp settings.
 * onCreate restores the mode and sets the title. onCreateView inflates that mode's layout and
 * registers this fragment as the click listener for its buttons. onClick then dispatches on mode
 * and view id to push another fragment, open a URL, or send a key/value command to the room.
 * Commands are sent only while RoomManager reports SX mode; they are posted to the "Network"
 * handler as a ConfigureRoomTask behind a progress dialog.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.RoomManager;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.remote.ConfigureRoomTask;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.service.SongLinkService;

public final class SettingsFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * These are the buttons that onCreateView wires to this listener in mode 0, and onClick
	 * handles both of them there.
	 */
	public static final int[] buttonIds = { R.id.btn_ok, R.id.btn_cancel };

	// selects which settings screen this fragment shows
	public int mode;

	/**
	 * The saved-state key written by onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_MODE = "SettingsFragment.mode";

	/**
	 * The mode decides title, layout and click handling for the fragment's whole life. It is kept
	 * in the saved instance state so a recreated fragment shows the same screen.
	 */
	public SettingsFragment(final int mode)
	{
		super();
		this.mode = mode;
	}

	// used by the system when it recreates the fragment; onCreate restores the saved mode
	public SettingsFragment()
	{
		super();
	}
	
	private final void restoreState(Bundle savedInstanceState)
	{
		switch (mode)
		{
			default:
				break;
		}
	}
	
	/**
	 * Sends a setting change from the karaoke settings screen (mode 2). With SX mode, it shows a
	 * progress dialog tagged "Progress" and then posts a ConfigureRoomTask with code 17 to the
	 * "Network" handler thread. Otherwise, it only shows a message dialog saying no remote is
	 * paired.
	 */
	public void sendKaraokeCommand(String key, String value)
	{
		RoomManager roomManager = RoomManager.instance;
		if (roomManager.getMode(appContext) == AppMode.SX)
		{
			// The dialog is shown before the task is posted, so it is already on screen when the
			// network work starts.
			showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
			HandlerThreadPool.getHandler("Network").post(new ConfigureRoomTask(this, key, value, 17, false));
		}
		else
		{
			showDialog("", AppDialogFragment.newMessageDialog(null, appContext.getString(R.string.dialog_remocon_no_pairing), appContext.getString(R.string.close)));
		}
	}

	/**
	 * Same flow as sendKaraokeCommand, but it is used by the mic effect screen (mode 3). It passes
	 * code 18 to ConfigureRoomTask and reads the room mode through getContext() instead of
	 * appContext.
	 */
	public void sendEffectCommand(String key, String value)
	{
		RoomManager roomManager = RoomManager.instance;
		if (roomManager.getMode(getContext()) == AppMode.SX)
		{
			showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
			HandlerThreadPool.getHandler("Network").post(new ConfigureRoomTask(this, key, value, 18, false));
		}
		else
		{
			showDialog("", AppDialogFragment.newMessageDialog(null, appContext.getString(R.string.dialog_remocon_no_pairing), appContext.getString(R.string.close)));
		}
	}
	
	@Override
	public final void onClick(final View v)
	{
		// Each case must match a layout inflated by onCreateView for the same mode; ids from other
		// layouts never arrive here.
		switch(mode)
		{
			case 0:
				final int id = v.getId();
				switch (id)
				{
					case R.id.btn_ok:
						{
							// The pairing screen is pushed with argument MODE 0. Cancel instead
							// calls finishUnlessBusy to leave this screen.
							final PairingConnectingFragment frag = new PairingConnectingFragment();
							final Bundle param = new Bundle();
							param.putInt("MODE", 0);
							frag.setArguments(param);
							pushFragment(null, frag);
						}
						break;
					case R.id.btn_cancel:
						finishUnlessBusy();
						break;
				}
				break;
			case 1:
				switch (v.getId())
				{
					case R.id.text_system:
						AndroidUtil.openUrl(appContext, getString(R.string.url_app_info_system));
						break;
					case R.id.text_eula:
						AndroidUtil.openUrl(appContext, getString(R.string.url_app_info_kiyaku));
						break;
					case R.id.text_privacy:
						AndroidUtil.openUrl(appContext, getString(R.string.url_app_info_privacy));
						break;
					case R.id.text_copyright_no:
						AndroidUtil.openUrl(appContext, getString(R.string.url_app_info_copyright_no));
						break;
					case R.id.text_trademark:
						AndroidUtil.openUrl(appContext, getString(R.string.url_trademark));
						break;
					case R.id.text_license:
						// The license entry stays inside the app and shows a WebViewFragment(3),
						// while the other entries open their URL through AndroidUtil.openUrl.
						final WebViewFragment frag = new WebViewFragment(3);
						pushFragment(null, frag);
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (v.getId())
			{
				// The minus and plus buttons for one setting share a key and send "-1" or "1"; for
				// example, the music volume buttons both use key "1004". The guide buttons send
				// "2009" with values 0 to 3 from off to large, and the cut-conclusion buttons send
				// "2010" with 0 or 1.
				case R.id.btn_music_volume_minus : sendKaraokeCommand("1004", "-1"); break;
				case R.id.btn_music_volume_plus  : sendKaraokeCommand("1004", "1" ); break;
				case R.id.btn_mic_volume_minus   : sendKaraokeCommand("1005", "-1"); break;
				case R.id.btn_mic_volume_plus    : sendKaraokeCommand("1005", "1" ); break;
				case R.id.btn_echo_volume_minus  : sendKaraokeCommand("1006", "-1"); break;
				case R.id.btn_echo_volume_plus   : sendKaraokeCommand("1006", "1" ); break;
				case R.id.btn_moriage_volume_minus : sendKaraokeCommand("1102", "-1"); break;
				case R.id.btn_moriage_volume_plus  : sendKaraokeCommand("1102", "1" ); break;
				case R.id.btn_guide_off    : sendKaraokeCommand("2009", "0"); break;
				case R.id.btn_guide_small  : sendKaraokeCommand("2009", "1"); break;
				case R.id.btn_guide_medium : sendKaraokeCommand("2009", "2"); break;
				case R.id.btn_guide_large  : sendKaraokeCommand("2009", "3"); break;
				case R.id.btn_cut_conclusion_off : sendKaraokeCommand("2010", "0"); break;
				case R.id.btn_cut_conclusion_on  : sendKaraokeCommand("2010", "1"); break;
			}
            break;
            case 3:
            	switch (v.getId())
				{
					// Each group shares one key and picks a level. Sound quality "2017" runs 1 to
					// 3 from hard to soft, and sound pressure "2018" runs 1 to 3 from small to
					// large. Mic echo "2016" uses 1 to 4 for enka to pops, 0 for off and 99 for
					// recommend.
					case R.id.btn_sound_quality_hard: sendEffectCommand("2017", "1"); break;
					case R.id.btn_sound_quality_normal : sendEffectCommand("2017", "2"); break;
					case R.id.btn_sound_quality_soft   : sendEffectCommand("2017", "3"); break;
					case R.id.btn_sound_pressure_small : sendEffectCommand("2018", "1"); break;
					case R.id.btn_sound_pressure_normal  : sendEffectCommand("2018", "2"); break;
					case R.id.btn_sound_pressure_large : sendEffectCommand("2018", "3"); break;
					case R.id.btn_mic_echo_enka: sendEffectCommand("2016", "1"); break;
					case R.id.btn_mic_echo_ballade   : sendEffectCommand("2016", "2"); break;
					case R.id.btn_mic_echo_rock : sendEffectCommand("2016", "3"); break;
					case R.id.btn_mic_echo_pops  : sendEffectCommand("2016", "4"); break;
					case R.id.btn_mic_echo_off: sendEffectCommand("2016", "0"); break;
					case R.id.btn_mic_echo_recommend : sendEffectCommand("2016", "99"); break;
                }
                break;
            case 4:
				switch (v.getId())
				{
					case R.id.text_artist:
						// Every library screen gets an argument bundle before it is pushed; only the
						// playlists' one holds its kind.
						final MusicLibFragment artistFragment = new MusicLibFragment(0);
						artistFragment.setArguments(new Bundle());
						pushFragment(null, artistFragment);
						break;
					case R.id.text_album:
						final AlbumListFragment albumFragment = new AlbumListFragment();
						albumFragment.setArguments(new Bundle());
						pushFragment(null, albumFragment);
						break;
					case R.id.text_playlist:
						final MusicLibFragment playlistFragment = new MusicLibFragment(1);
						playlistFragment.setArguments(new Bundle());
						playlistFragment.getArguments().putInt("KEY_KIND", 1);
						pushFragment(null, playlistFragment);
						break;
					case R.id.text_song:
						final SongListFragment songFragment = new SongListFragment(0);
						songFragment.setArguments(new Bundle());
						pushFragment(null, songFragment);
						break;
					default:
						break;
				}
				break;
            default:
				// This is the stamp settings screen: history opens ModeListFragment(1) and edit
				// opens StampOrderFragment, where stamps can be reordered.
				switch (v.getId())
				{
					case R.id.text_stamp_history:
						final ModeListFragment historyFragment = new ModeListFragment(1);
						pushFragment(null, historyFragment);
						break;
					case R.id.text_stamp_edit:
						final StampOrderFragment editFragment = new StampOrderFragment();
						pushFragment(null, editFragment);
						break;
					default:
						break;
				}
				break;
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		// A recreated fragment comes through the no-argument constructor with mode 0. The saved
		// mode restores the right screen, and the current mode is kept if the key is absent.
		if (savedInstanceState != null)
		{
			mode = savedInstanceState.getInt(KEY_MODE, mode);
		}
		// Each branch calls super.onCreate before setting its title, so the base class is
		// initialized before setTitleRes runs.
		switch (mode)
		{
			case 0:
				super.onCreate(savedInstanceState);
				setTitleRes(R.string.title_pairing_login);
				break;
			case 1:
				super.onCreate(savedInstanceState);
				setTitleRes(R.string.appinfo);
				break;
            case 2:
                super.onCreate(savedInstanceState);
                setTitleRes(R.string.karaoke_setting);
                break;
            case 3:
                super.onCreate(savedInstanceState);
                setTitleRes(R.string.miceffect);
                break;
            case 4:
				super.onCreate(savedInstanceState);
				this.setTitleRes(R.string.searchfromlibtitle);
				// The library screen starts SongLinkService with KEY_LINK_MODE 2 on every
				// onCreate, including after recreation.
				final Intent intent = new Intent(appContext, SongLinkService.class);
				intent.putExtra("KEY_LINK_MODE", 2);
				getActivity().startService(intent);
				break;
			default:
				super.onCreate(savedInstanceState);
				setTitleRes(R.string.stampsetteing);
				break;
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Every branch, including default, assigns ret, so the method never returns null.
		View ret = null;
		switch (mode)
		{
			case 0: 
				ret = inflater.inflate(R.layout.fragment_pairing_connect, container, false);
				final TextView tv = (TextView)ret.findViewById(R.id.tv_zenbelix_exp2);
				// The explanation text places the stored navi id between two string resources.
				tv.setText(appContext.getString(R.string.connectkaraoke2) + AppPrefs.getNaviId(getActivity()) + appContext.getString(R.string.connectkaraoke2_2));
				for (final int id : buttonIds)
				{
					ret.findViewById(id).setOnClickListener(this);
				}
				break;
			case 1:
				ret = inflater.inflate(R.layout.fragment_appinfo, container, false);
				final TextView textAppVer = (TextView)ret.findViewById(R.id.text_appver);
				// If the package lookup fails, the catch block is empty and the version field
				// stays blank instead of failing the screen.
				String ver = "";
				try
				{
					final PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
					ver = packageInfo.versionName;
				}
				catch (PackageManager.NameNotFoundException e)
				{

				}
				textAppVer.setText(ver);

				TextView deviceIdText = (TextView)ret.findViewById(R.id.text_device_id);
				// The device id comes from AndroidUtil.getOrCreateUuid, which gets an existing
				// UUID or creates one.
				deviceIdText.setText(AndroidUtil.getOrCreateUuid(appContext));

				ret.findViewById(R.id.text_system).setOnClickListener(this);
				ret.findViewById(R.id.text_eula).setOnClickListener(this);
				ret.findViewById(R.id.text_privacy).setOnClickListener(this);
				ret.findViewById(R.id.text_copyright_no).setOnClickListener(this);
				ret.findViewById(R.id.text_license).setOnClickListener(this);
				ret.findViewById(R.id.text_trademark).setOnClickListener(this);
				break;
            case 2:
                ret = inflater.inflate(R.layout.fragment_remocon_karaoke_setting_sx, container, false);
                ret.findViewById(R.id.btn_music_volume_minus).setOnClickListener(this);
                ret.findViewById(R.id.btn_music_volume_plus).setOnClickListener(this);
                ret.findViewById(R.id.btn_mic_volume_minus).setOnClickListener(this);
                ret.findViewById(R.id.btn_mic_volume_plus).setOnClickListener(this);
                ret.findViewById(R.id.btn_echo_volume_minus).setOnClickListener(this);
                ret.findViewById(R.id.btn_echo_volume_plus).setOnClickListener(this);
                ret.findViewById(R.id.btn_moriage_volume_minus).setOnClickListener(this);
                ret.findViewById(R.id.btn_moriage_volume_plus).setOnClickListener(this);

                ret.findViewById(R.id.btn_guide_off).setOnClickListener(this);
				ret.findViewById(R.id.btn_guide_small).setOnClickListener(this);
				ret.findViewById(R.id.btn_guide_medium).setOnClickListener(this);
				ret.findViewById(R.id.btn_guide_large).setOnClickListener(this);

				ret.findViewById(R.id.btn_cut_conclusion_off).setOnClickListener(this);
				ret.findViewById(R.id.btn_cut_conclusion_on).setOnClickListener(this);

				break;
            case 3:
                ret = inflater.inflate(R.layout.fragment_mic_effect, container, false);
                ret.findViewById(R.id.btn_sound_quality_hard).setOnClickListener(this);
				ret.findViewById(R.id.btn_sound_quality_normal).setOnClickListener(this);
				ret.findViewById(R.id.btn_sound_quality_soft).setOnClickListener(this);

				ret.findViewById(R.id.btn_sound_pressure_small).setOnClickListener(this);
                ret.findViewById(R.id.btn_sound_pressure_normal).setOnClickListener(this);
				ret.findViewById(R.id.btn_sound_pressure_large).setOnClickListener(this);

				ret.findViewById(R.id.btn_mic_echo_enka).setOnClickListener(this);
				ret.findViewById(R.id.btn_mic_echo_ballade).setOnClickListener(this);
				ret.findViewById(R.id.btn_mic_echo_rock).setOnClickListener(this);
				ret.findViewById(R.id.btn_mic_echo_pops).setOnClickListener(this);
				ret.findViewById(R.id.btn_mic_echo_off).setOnClickListener(this);
				ret.findViewById(R.id.btn_mic_echo_recommend).setOnClickListener(this);

				break;
            case 4:
				ret = inflater.inflate(R.layout.fragment_musiclib_top, container, false);
				ret.findViewById(R.id.text_artist).setOnClickListener(this);
				ret.findViewById(R.id.text_album).setOnClickListener(this);
				ret.findViewById(R.id.text_playlist).setOnClickListener(this);
				ret.findViewById(R.id.text_song).setOnClickListener(this);
				break;
            default:
				ret = inflater.inflate(R.layout.fragment_stamp_setting, container, false);
				ret.findViewById(R.id.text_stamp_history).setOnClickListener(this);
				ret.findViewById(R.id.text_stamp_edit).setOnClickListener(this);
				break;
		}
		return ret;
	}

	@Override
	public void onResume()
	{
		switch (mode)
		{
			case 5:
				super.onResume();
				break;
			default:
				super.onResume();
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The mode is written before anything else; onCreate reads it back under the same key.
		outState.putInt(KEY_MODE, mode);
		switch (mode)
		{
			default:
				break;
		}
	}
}
