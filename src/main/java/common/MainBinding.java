/*
 * Holds direct references to the main screen's views, so the screen can read them as fields
 * instead of looking each one up again. Every field is final and is set once from the constructor
 * argument of the same name. The arguments are positional and share only a few view types. Two
 * views of the same type swapped at the call site would still compile and bind the wrong view.
 * Adding a view takes a field, a parameter and an assignment, each placed at the same position in
 * its list.
 */
package common;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** The main screen's views (activity_main), bound once in MainActivity.onCreate in this constructor order. */
public final class MainBinding {
    /**
     * The top-level container of the screen; the other views are held alongside it, not looked up
     * through it.
     */
    public final LinearLayout root;
    /**
     * Several views named as buttons are TextViews, LinearLayouts or ImageButtons rather than
     * Button. Click and touch handling for them goes through plain View listeners.
     */
    public final TextView btnClearLog;
    public final ImageButton btnConnect;
    public final ImageButton btnExitApp;
    /**
     * btnPtt is a LinearLayout, so a press is caught with a View.OnTouchListener such as
     * PttTouchListener, not with a button click.
     */
    public final LinearLayout btnPtt;
    public final LinearLayout btnSettings;
    public final ImageButton btnSpeaker;
    public final LinearLayout btnTgList;
    public final TextView btnTgNext;
    public final TextView btnTgPrev;
    public final ImageView ivNavExit;
    public final ImageView ivNavSettings;
    public final ImageView ivNavUsers;
    public final LinearLayout layoutBottomNav;
    public final LinearLayout layoutChannelRow;
    public final LinearLayout layoutHudCard;
    public final LinearLayout layoutLastHeardContainer;
    public final LinearLayout layoutMainContent;
    public final LinearLayout llLastHeardList;
    public final LinearLayout llVuMeter;
    public final LinearLayout navChannels;
    public final LinearLayout navRadio;
    public final ScrollView scrollLog;
    /**
     * The tv fields are display-only text targets. Any formatting of what they show is done by the
     * code that writes to them, not by this class.
     */
    public final TextView tvActiveTg;
    public final TextView tvAudioModeBadge;
    public final TextView tvCallTimer;
    public final TextView tvCallsignBadge;
    public final TextView tvColDur;
    public final TextView tvColTg;
    public final TextView tvColTime;
    public final TextView tvDeviceBadge;
    public final TextView tvGroupCallHint;
    public final TextView tvHeaderCallsign;
    public final TextView tvLastHeardHeader;
    public final TextView tvLhStatus;
    public final TextView tvMasterStatus;
    public final TextView tvNavChannels;
    public final TextView tvNavRadio;
    public final TextView tvNavSettings;
    public final TextView tvPttLabel;
    public final TextView tvPttSub;
    public final TextView tvStepperLabel;
    public final TextView tvTalkerPrimary;
    public final TextView tvTgName;
    /**
     * A plain View, so its colour or background is set directly rather than through text.
     */
    public final View viewLedTxRx;

    /**
     * Callers must pass the views in exactly this order. Nothing here checks names, types beyond
     * the signature, or nulls.
     */
    public MainBinding(
            LinearLayout root,
            TextView btnClearLog,
            ImageButton btnConnect,
            ImageButton btnExitApp,
            LinearLayout btnPtt,
            LinearLayout btnSettings,
            ImageButton btnSpeaker,
            LinearLayout btnTgList,
            TextView btnTgNext,
            TextView btnTgPrev,
            ImageView ivNavExit,
            ImageView ivNavSettings,
            ImageView ivNavUsers,
            LinearLayout layoutBottomNav,
            LinearLayout layoutChannelRow,
            LinearLayout layoutHudCard,
            LinearLayout layoutLastHeardContainer,
            LinearLayout layoutMainContent,
            LinearLayout llLastHeardList,
            LinearLayout llVuMeter,
            LinearLayout navChannels,
            LinearLayout navRadio,
            ScrollView scrollLog,
            TextView tvActiveTg,
            TextView tvAudioModeBadge,
            TextView tvCallTimer,
            TextView tvCallsignBadge,
            TextView tvColDur,
            TextView tvColTg,
            TextView tvColTime,
            TextView tvDeviceBadge,
            TextView tvGroupCallHint,
            TextView tvHeaderCallsign,
            TextView tvLastHeardHeader,
            TextView tvLhStatus,
            TextView tvMasterStatus,
            TextView tvNavChannels,
            TextView tvNavRadio,
            TextView tvNavSettings,
            TextView tvPttLabel,
            TextView tvPttSub,
            TextView tvStepperLabel,
            TextView tvTalkerPrimary,
            TextView tvTgName,
            View viewLedTxRx) {
        // Each assignment stores its parameter unchanged. No view is inflated, looked up or
        // validated in this constructor, so a null passed in stays null in the field.
        this.root = root;
        this.btnClearLog = btnClearLog;
        this.btnConnect = btnConnect;
        this.btnExitApp = btnExitApp;
        this.btnPtt = btnPtt;
        this.btnSettings = btnSettings;
        this.btnSpeaker = btnSpeaker;
        this.btnTgList = btnTgList;
        this.btnTgNext = btnTgNext;
        this.btnTgPrev = btnTgPrev;
        this.ivNavExit = ivNavExit;
        this.ivNavSettings = ivNavSettings;
        this.ivNavUsers = ivNavUsers;
        this.layoutBottomNav = layoutBottomNav;
        this.layoutChannelRow = layoutChannelRow;
        this.layoutHudCard = layoutHudCard;
        this.layoutLastHeardContainer = layoutLastHeardContainer;
        this.layoutMainContent = layoutMainContent;
        this.llLastHeardList = llLastHeardList;
        this.llVuMeter = llVuMeter;
        this.navChannels = navChannels;
        this.navRadio = navRadio;
        this.scrollLog = scrollLog;
        this.tvActiveTg = tvActiveTg;
        this.tvAudioModeBadge = tvAudioModeBadge;
        this.tvCallTimer = tvCallTimer;
        this.tvCallsignBadge = tvCallsignBadge;
        this.tvColDur = tvColDur;
        this.tvColTg = tvColTg;
        this.tvColTime = tvColTime;
        this.tvDeviceBadge = tvDeviceBadge;
        this.tvGroupCallHint = tvGroupCallHint;
        this.tvHeaderCallsign = tvHeaderCallsign;
        this.tvLastHeardHeader = tvLastHeardHeader;
        this.tvLhStatus = tvLhStatus;
        this.tvMasterStatus = tvMasterStatus;
        this.tvNavChannels = tvNavChannels;
        this.tvNavRadio = tvNavRadio;
        this.tvNavSettings = tvNavSettings;
        this.tvPttLabel = tvPttLabel;
        this.tvPttSub = tvPttSub;
        this.tvStepperLabel = tvStepperLabel;
        this.tvTalkerPrimary = tvTalkerPrimary;
        this.tvTgName = tvTgName;
        this.viewLedTxRx = viewLedTxRx;
    }
}
