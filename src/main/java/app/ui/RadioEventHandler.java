/*
 * A single function object whose action is chosen by kind and acts on a DmrRadioService. Kind 0
 * stores a number in the radio state while connected, kind 1 sets a flag in the state, kind 2
 * handles a RadioMessage, kind 3 merges a map into the callsign cache, and any other kind drives
 * PTT. For kind 2, a start message updates the shown caller and restarts the release timer. An end
 * message may record the call in the heard list, then clears the status and schedules release.
 * Every path returns Unit.INSTANCE.
 */
package app.ui;

import android.graphics.Color;

import id.dmr.pocbrandmeister.DmrRadioService;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

public final class RadioEventHandler extends BaseProvider implements ObjectFunction {
	public RadioEventHandler(DmrRadioService service, int kind) {
		super(1);
		this.kind = kind;
		this.service = service;
	}
	/**
	 * Kind 1 writes the value into the state through copy, while every other kind calls
	 * setPttActive.
	 */
	public final void applyState(boolean value) {
		switch (this.kind) {
			case 1: {
				StateHolder stateHolder = this.service.stateHolder;
				stateHolder.setValue(RadioState.copy((RadioState) stateHolder.getValue(), false, null, value, null, 0, false, false, false, 0, 0, null, null, null, null, null, null, false, 0, 0L, null, 1048571));
				break;
			}
			default: {
				this.service.setPttActive(value);
				break;
			}
		}
	}
	@Override
	final public Object invoke(Object obj) {
		switch (this.kind) {
			case 0: {
				int value = ((Number) obj).intValue();
				DmrRadioService dmrRadioService = this.service;
				// The number is dropped while disconnected.
				if (((RadioState) dmrRadioService.stateHolder.getValue()).connected) {
					StateHolder stateHolder = dmrRadioService.stateHolder;
					stateHolder.setValue(RadioState.copy((RadioState) stateHolder.getValue(), false, null, false, null, 0, false, false, false, 0, value, null, null, null, null, null, null, false, 0, 0L, null, 1048063));
				}
				break;
			}
			case 1:
				applyState(((Boolean) obj).booleanValue());
				break;
			case 2: {
				RadioMessage item = (RadioMessage) obj;
				RadioState radioState = (RadioState) this.service.stateHolder.getValue();
				if (radioState.connected) {
					String sourceId = item.sourceId;
					String callsign = item.callsign;
					Integer parsedSource = NumberParser.parseOrNull(StringUtils.trim(sourceId).toString());
					// An unparseable or empty source id becomes 0, which turns off the cache
					// writes and lookups below.
					int sourceNumber = parsedSource != null ? parsedSource.intValue() : 0;
					boolean alreadyRecorded = true;
					// A callsign is cached only when it is non-blank and is not just the id
					// repeated, and it is stored trimmed and upper-cased.
					if (sourceNumber > 0 && !StringUtils.isBlank(callsign) && !StringUtils.equalsIgnoreCase(callsign, sourceId)) {
						this.service.lookupCache.put(Integer.valueOf(sourceNumber), StringUtils.trim(callsign).toString().toUpperCase(Locale.ROOT));
					}
					// Talkgroups are compared as strings, so talkgroup 91 matches destination "91"
					// but not "091".
					if (Objects.equals(radioState.mode, "everything") || Objects.equals(item.destination, String.valueOf(radioState.talkgroup))) {
						String displayName = StringUtils.trim(callsign).toString().toUpperCase(Locale.ROOT);
						// Fall back to the cached callsign, then to the source id
						if (displayName.length() <= 0 || Objects.equals(displayName, StringUtils.trim(sourceId).toString())) {
							String knownCallsign = sourceNumber > 0 ? (String) this.service.lookupCache.get(Integer.valueOf(sourceNumber)) : null;
							if (knownCallsign == null) {
								knownCallsign = sourceId;
							}
							displayName = knownCallsign;
						}
						// The display name is still the bare id, so the service is asked to look
						// up a callsign for it.
						if (sourceNumber > 0 && Objects.equals(displayName, sourceId)) {
							this.service.lookupCallsign(sourceNumber);
						}
						String flag = this.service.flagForCountry(sourceId, displayName);
						// An empty name gives no suffix; otherwise the name is wrapped as "
						// (name)".
						String nameSuffix = item.name.length() > 0 ? Formatter.concat(" (", item.name, ")") : "";
						String time = item.time;
						if (StringUtils.isBlank(time)) {
							time = this.service.currentTimeString();
						}
						// For example, a PTT press 1200 ms ago counts as recent and one 1600 ms
						// ago does not.
						boolean recentPtt = System.currentTimeMillis() - this.service.lastPttTime < 1500;
						boolean ownCallsign = this.service.isOwnCallsign(sourceId, displayName);
						if (item.started) {
							if (ownCallsign) {
								// Start messages from the user's own callsign are ignored.
								return Unit.INSTANCE;
							}
							boolean otherSessionShown = this.service.statusText.length() > 0 && item.sessionId.length() > 0 && !Objects.equals(item.sessionId, this.service.statusText);
							boolean sameCallsign = this.service.lastCallsign.length() > 0 && StringUtils.equalsIgnoreCase(displayName, this.service.lastCallsign);
							// A new caller takes the display when no other session is shown, when
							// the shown one cannot be interrupted and no PTT was recent, or when
							// it is the same callsign.
							if (!otherSessionShown || (!radioState.interruptible && !recentPtt) || sameCallsign) {
								if (item.sessionId.length() > 0 && !Objects.equals(item.sessionId, this.service.statusText)) {
									this.service.statusText = item.sessionId;
									// shortPress is set only when the PTT was recent and the
									// signal level is above 5.
									this.service.shortPress = recentPtt && ((RadioState) this.service.stateHolder.getValue()).signalLevel > 5;
								}
								// Removing the pending release first keeps just one release
								// queued, delayed 4000 ms after a recent PTT and 2000 ms
								// otherwise.
								this.service.mainHandler.removeCallbacks(this.service.releaseTask);
								this.service.mainHandler.postDelayed(this.service.releaseTask, recentPtt ? 4000 : 2000);
								StateHolder stateHolder = this.service.stateHolder;
								stateHolder.setValue(RadioState.copy((RadioState) stateHolder.getValue(), false, null, false, null, 0, false, true, false, 0, 0, flag + " " + displayName + nameSuffix, sourceId, null, null, null, null, false, 0, 0L, null, 1045439));
								if (!((RadioState) this.service.stateHolder.getValue()).transmitting) {
									// Green is set only while not transmitting.
									this.service.setLedColor(Color.GREEN, false);
								}
							}
						} else {
							boolean shownSession = this.service.statusText.length() > 0 && item.sessionId.length() > 0 && Objects.equals(item.sessionId, this.service.statusText);
							// Calls from MASTER-1 or DMRID are always recorded. Own calls need a
							// duration of at least 1. The displayed session needs a short press
							// and a duration of at least 2.
							boolean record = Objects.equals(item.origin, "MASTER-1") || Objects.equals(item.origin, "DMRID") || (ownCallsign && item.duration >= 1) || (shownSession && this.service.shortPress && item.duration >= 2);
							// alreadyRecorded stays true only when this session was already recorded, so the
							// same session is not recorded twice.
							if (item.sessionId.length() <= 0 || !Objects.equals(item.sessionId, this.service.pendingRoom)) {
								alreadyRecorded = false;
							}
							if (record && !alreadyRecorded) {
								if (item.sessionId.length() > 0) {
									// The recorded session id is remembered for the duplicate
									// check above.
									this.service.pendingRoom = item.sessionId;
								}
								Integer parsedDestination = NumberParser.parseOrNull(item.destination);
								// An unparseable destination falls back to the current talkgroup.
								int destinationTalkgroup = parsedDestination != null ? parsedDestination.intValue() : ((RadioState) this.service.stateHolder.getValue()).talkgroup;
								RadioStatus radioStatus = new RadioStatus(flag, displayName, item.name, sourceId, item.linkName, time, item.duration, destinationTalkgroup);
								// A pending callsign is cleared once a matching call is recorded.
								if (StringUtils.equalsIgnoreCase(this.service.pendingCallsign, displayName) || Objects.equals(this.service.pendingCallsign, sourceId)) {
									this.service.pendingTime = 0L;
									this.service.pendingCallsign = "";
								}
								// The heard-list key is the session id, or, when time or session
								// id is empty, the upper-cased name plus "_" and the talkgroup,
								// e.g. "AB1CD_91".
								this.service.recordHeard(radioStatus, (item.time.length() <= 0 || item.sessionId.length() <= 0) ? displayName.toUpperCase(Locale.ROOT) + "_" + destinationTalkgroup : item.sessionId);
							}
							// An end message for a session that is not shown leaves an existing
							// display untouched.
							if (!shownSession && this.service.statusText.length() != 0) {
								return Unit.INSTANCE;
							}
							this.service.statusText = "";
							this.service.shortPress = false;
							this.service.mainHandler.removeCallbacks(this.service.releaseTask);
							// The status is released 450 ms after the call ends.
							this.service.mainHandler.postDelayed(this.service.releaseTask, 450L);
						}
					}
				}
				break;
			}
			case 3: {
				Map map = (Map) obj;
				// Entries whose keys are already cached are overwritten.
				this.service.lookupCache.putAll(map);
				break;
			}
			default: {
				applyState(((Boolean) obj).booleanValue());
				break;
			}
		}
		return Unit.INSTANCE;
	}
	
	/**
	 * Fixed at construction, it selects the branch in invoke and applyState.
	 */
	public final int kind;
	public final DmrRadioService service;
}
