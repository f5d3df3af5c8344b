package app.ui;

import android.view.View;

import id.dmr.pocbrandmeister.MainActivity;

/**
 * A row of the channel dialog: closes the dialog and applies that row's channel.
 */
public final class TalkgroupSelectListener implements View.OnClickListener {
    public final ActivationDialog dialog;
    public final MainActivity activity;
    public final Talkgroup talkgroup;

    public TalkgroupSelectListener(ActivationDialog dialog, MainActivity activity, Talkgroup talkgroup) {
        this.dialog = dialog;
        this.activity = activity;
        this.talkgroup = talkgroup;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.applyChannel(talkgroup);
    }
}
