/*
 * Starts an activity for result from the held GoogleApiActivity when run, using request code 2.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class ResolveIntentTask extends ResolveTask {
    public final Intent intent;
    public final GoogleApiActivity activity;

    public ResolveIntentTask(Intent intent, GoogleApiActivity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        // A null intent makes run do nothing.
        if (intent != null) {
            this.activity.startActivityForResult(intent, 2);
        }
    }
}
