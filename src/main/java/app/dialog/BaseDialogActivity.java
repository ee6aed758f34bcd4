package app.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that show only a dialog fragment over the previous screen (mode change,
 * pairing release, campaign). They have no layout of their own; the manifest gives them a
 * translucent theme. A touch outside the dialog does not close the screen: it closes when the
 * dialog reports its result.
 */
public class BaseDialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
}
