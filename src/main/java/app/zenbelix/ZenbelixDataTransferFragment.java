/*
 * Fragment screen whose transfer button is enabled only while saved user data exists. onCreate
 * builds a session helper and a data copy helper from the application's shared dependencies, but
 * only when the host application is SpnaviApplication, and then turns off the flag that shows the
 * data copy info. onViewCreated keeps the button and the no-login text, and onResume, which
 * Android calls after the view exists, sets both from whether loadUserData returns non-null.
 */
package app.zenbelix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.solreza.ClickHandler;
import app.di.AppDependencies;
import app.dialog2.AuthCredentialHolder;
import app.push.AppTaskHandler;
import app.ui.BaseFragment;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import kotlin.jvm.internal.Intrinsics;

public final class ZenbelixDataTransferFragment extends BaseFragment {
    /**
     * Null when the host application is not SpnaviApplication; onResume then treats the user as
     * logged out.
     */
    public AppTaskHandler loginManager;
    public AuthCredentialHolder dataCopyHelper;
    public View transferButton;
    public View noLoginText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = null;
        Activity activity = getActivity();
        if (activity != null) {
            application = activity.getApplication();
        }
        // instanceof is false for null, so a fragment without an activity builds neither helper.
        if (application instanceof SpnaviApplication) {
            ((SpnaviApplication) application).getClass();

            AppDependencies dependencies = SpnaviApplication.repositories;
            Intrinsics.checkNotNullExpressionValue(dependencies, "app.repositoryManager");
            this.loginManager = new AppTaskHandler(dependencies, 10);

            Context ctx = getContext();
            // Throws if the fragment has no context at this point.
            Intrinsics.checkNotNull(ctx);

            dependencies = SpnaviApplication.repositories;
            Intrinsics.checkNotNullExpressionValue(dependencies, "app.repositoryManager");
            this.dataCopyHelper = new AuthCredentialHolder(ctx, dependencies, 10);
        }
        // Skipped when the helpers were not built, which leaves the stored flag unchanged.
        if (dataCopyHelper != null) {
            // The data copy info has been seen; do not show it again.
            SharedPreferences.Editor editor = ((Context) dataCopyHelper.context)
                    .getSharedPreferences("ZenbelixDataCopy", Context.MODE_PRIVATE).edit();
            editor.putBoolean("SHOW_ZENBELIX_DATA_COPY_INFO", false);
            editor.apply();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_zenbelix_data_transfer,
                container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Evaluated on each resume, so coming back from another screen refreshes the state without
        // rebuilding the view.
        boolean isLoggedIn = loginManager != null
                && ((NaviSessionRepository) loginManager.second).loadUserData() != null;
        if (isLoggedIn) {
            if (transferButton != null) {
                transferButton.setEnabled(true);
            }
            if (noLoginText != null) {
                noLoginText.setVisibility(View.GONE);
            }
        } else {
            if (transferButton != null) {
                transferButton.setEnabled(false);
            }
            if (noLoginText != null) {
                noLoginText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // If the layout lacks this id, the button stays null and onResume leaves it alone.
        View btnTransfer = view.findViewById(R.id.btn_transfer);
        if (btnTransfer != null) {
            transferButton = btnTransfer;
            transferButton.setOnClickListener(new ClickHandler(this, 8));
        }

        // May be null; onResume checks before use.
        noLoginText = view.findViewById(R.id.text_no_login);
    }
}
