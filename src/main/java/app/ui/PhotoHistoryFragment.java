/*
 * Shows the photo send history in a list with a delete button. onCreate builds the repository only
 * when the application is SpnaviApplication, and every later use checks it for null. Each resume
 * reloads the history on the repository's worker thread with a PhotoHistoryCallback reply. The
 * delete button asks premium users to confirm and shows others an unsupported notice; a confirmed
 * dialog shows progress and calls upload with a DispatchCallback.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import reservation.ReservationRepository;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media.DispatchCallback;
import app.parser.SongApi;
import app.tasks.PhotoSendRunnable;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * 送信履歴画面
 */
public final class PhotoHistoryFragment extends BaseFragment implements
	View.OnClickListener,
	ChoiceListener {

	public StampHistoryAdapter adapter;
	public ReservationRepository uploader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.sendhistory);

		Application app = getActivity().getApplication();
		if (app instanceof SpnaviApplication) {
			Context context = appContext;
			AppDependencies repo = SpnaviApplication.repositories;
			uploader = new ReservationRepository(context, repo);
		}

		adapter = new StampHistoryAdapter(this, appContext);
	}

	@Override
	public View onCreateView(LayoutInflater li, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = li.inflate(R.layout.fragment_photo_history, parent, false);
		ListView lv = (ListView) v.findViewById(R.id.list_main);
		lv.setAdapter(adapter);

		View b = v.findViewById(R.id.btn_delete);
		b.setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (uploader != null) {
			// PhotoHistoryCallback with code 0 receives the loaded history on this fragment's
			// thread.
			PhotoHistoryCallback cb = new PhotoHistoryCallback(this, 0);
			Handler h = new Handler(Looper.myLooper());
			// Load the history on the repository's worker thread and reply on this thread
			((Handler) uploader.workerHandler).post(new PhotoSendRunnable(uploader, h, cb, 1));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_delete) {
			boolean premium = SongApi.isPremiumUser(appContext);
			// Premium users get a two-button dialog that reports back to onResult under the tag
			// delete; others get a single OK dialog with no result listener.
			if (premium) {
				AppDialogFragment dlg = AppDialogFragment.newMessageDialog(null, getString(R.string.dialog_show_karaoke_screen), new String[] { getString(R.string.cancel), getString(R.string.ok) });
				dlg.resultListener = this;
				showDialog("delete", dlg);
			}
			else {
				String str = appContext.getString(R.string.dialog_not_f1);
				AppDialogFragment dlg = AppDialogFragment.newMessageDialog(null, str, appContext.getString(R.string.ok));
				showDialog("unsupport", dlg);
			}
		}
	}

	@Override
	public void onResult(AppDialogFragment dialog, int inId) {
		// Only the delete dialog with result 1 acts, and only when uploader exists; other tags or
		// results are ignored.
		if ("delete".equals(dialog.getTag())) {
			if (inId == 1) {
				if (uploader != null) {
					showDialog("Progress", ProgressDialogFragment.newInstance(R.string.sending));
					DispatchCallback cb = new DispatchCallback(this, 15);
					uploader.upload(cb);
				}
			}
		}
	}

}
