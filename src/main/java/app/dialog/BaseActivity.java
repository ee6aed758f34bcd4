package app.dialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own activities (the function screens, the tab host and the tutorial): an
 * AppCompatActivity, so the screens get the app bar theme and the support fragment manager.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
