package app.ui;

/** The USRP client's listener: the radio service (UsrpAudioClient casts it to DmrRadioService). */
public interface Listener {
}
