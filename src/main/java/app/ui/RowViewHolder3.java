package app.ui;

import android.widget.TextView;

/**
 * RowViewHolder3
 */
public final class RowViewHolder3 {

    /**
     * Both fields start null and are set by the code that builds the row.
     */
    public TextView firstText;
    public TextView secondText;
}
