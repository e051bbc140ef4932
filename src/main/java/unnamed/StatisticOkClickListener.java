package unnamed;

import android.view.View;

/**
 * Hides the statistics panel that holds the clicked button.
 */
public final class StatisticOkClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((View) view.getParent()).setVisibility(View.INVISIBLE);
    }
}
