package app.ui;

import id.dmr.pocbrandmeister.DmrRadioService;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

/**
 * The kind picks the behaviour. 0 sets a state value, 1 writes a flag into the state, 2 handles a
 * call message and 3 merges cached callsigns. Other kinds set push-to-talk.
 */
public final class RadioEventHandler extends BaseProvider implements ObjectFunction {
	public RadioEventHandler(DmrRadioService dmrRadioService, int i) {
		super(1);
		this.kind = i;
		this.service = dmrRadioService;
	}
	public final void applyState(boolean z) {
		switch (this.kind) {
			case 1: {
				StateHolder stateHolder = this.service.stateHolder;
				stateHolder.setValue(RadioState.copy((RadioState) stateHolder.getValue(), false, null, z, null, 0, false, false, false, 0, 0, null, null, null, null, null, null, false, 0, 0L, null, 1048571));
				break;
			}
			default: {
				this.service.setPttActive(z);
				break;
			}
		}
	}
	@Override
	final public Object invoke(Object obj) {
		switch (this.kind) {
			case 0: {
				int intValue = ((Number) obj).intValue();
				DmrRadioService dmrRadioService = this.service;
				// Values arriving while disconnected are dropped.
				if (((RadioState) dmrRadioService.stateHolder.getValue()).connected) {
					StateHolder stateHolder = dmrRadioService.stateHolder;
					stateHolder.setValue(RadioState.copy((RadioState) stateHolder.getValue(), false, null, false, null, 0, false, false, false, 0, intValue, null, null, null, null, null, null, false, 0, 0L, null, 1048063));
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
					String str2 = item.sourceId;
					String str3 = item.callsign;
					// A blank or non-numeric source id gives 0, which disables caching and lookup.
					Integer num = NumberParser.parseOrNull(StringUtils.trim(str2).toString());
					int iIntValue = num != null ? num.intValue() : 0;
					boolean z = true;
					// Caches only a real callsign that differs from the id. For example, source
					// "1234" with callsign "ab1cd" stores 1234 as "AB1CD".
					if (iIntValue > 0 && !StringUtils.isBlank(str3) && !StringUtils.equalsIgnoreCase(str3, str2)) {
						this.service.lookupCache.put(Integer.valueOf(iIntValue), StringUtils.trim(str3).toString().toUpperCase(Locale.ROOT));
					}
					// Only messages for the selected talkgroup pass, unless the mode is
					// "everything".
					if (Objects.equals(radioState.mode, "everything") || Objects.equals(item.destination, String.valueOf(radioState.talkgroup))) {
						String upperCase = StringUtils.trim(str3).toString().toUpperCase(Locale.ROOT);
						// Fall back to the cached callsign, then to the source id
						if (upperCase.length() <= 0 || Objects.equals(upperCase, StringUtils.trim(str2).toString())) {
							String strS2 = iIntValue > 0 ? (String) this.service.lookupCache.get(Integer.valueOf(iIntValue)) : null;
							if (strS2 == null) {
								strS2 = str2;
							}
							upperCase = strS2;
						}
						// The name still equals the raw id, so no callsign is known and one is
						// looked up.
						if (iIntValue > 0 && Objects.equals(upperCase, str2)) {
							this.service.lookupCallsign(iIntValue);
						}
						String str4 = this.service.flagForCountry(str2, upperCase);
						String strI = item.name.length() > 0 ? Formatter.concat(" (", item.name, ")") : "";
						String str5 = item.time;
						if (StringUtils.isBlank(str5)) {
							str5 = this.service.currentTimeString();
						}
						// True when the last push-to-talk was under 1500 ms ago.
						boolean z2 = System.currentTimeMillis() - this.service.lastPttTime < 1500;
						boolean zIsOwnCallsign = this.service.isOwnCallsign(str2, upperCase);
						if (item.started) {
							// Starts from the own callsign are ignored.
							if (zIsOwnCallsign) {
								return Unit.INSTANCE;
							}
							boolean z3 = this.service.statusText.length() > 0 && item.sessionId.length() > 0 && !Objects.equals(item.sessionId, this.service.statusText);
							boolean z4 = this.service.lastCallsign.length() > 0 && StringUtils.equalsIgnoreCase(upperCase, this.service.lastCallsign);
							// With another session showing, the new one is shown only when the
							// state is not interruptible and push-to-talk was not recent, or when
							// it repeats the last callsign.
							if (!z3 || (!radioState.interruptible && !z2) || z4) {
								if (item.sessionId.length() > 0 && !Objects.equals(item.sessionId, this.service.statusText)) {
									this.service.statusText = item.sessionId;
									this.service.shortPress = z2 && ((RadioState) this.service.stateHolder.getValue()).signalLevel > 5;
								}
								this.service.mainHandler.removeCallbacks(this.service.releaseTask);
								// Restarts the release timer: 4000 ms after a recent push-to-talk,
								// otherwise 2000 ms.
								this.service.mainHandler.postDelayed(this.service.releaseTask, (long) (z2 ? 4000 : 2000));
								StateHolder stateHolder = this.service.stateHolder;
								stateHolder.setValue(RadioState.copy((RadioState) stateHolder.getValue(), false, null, false, null, 0, false, true, false, 0, 0, str4 + " " + upperCase + strI, str2, null, null, null, null, false, 0, 0L, null, 1045439));
								if (!((RadioState) this.service.stateHolder.getValue()).transmitting) {
									// -16711936 is opaque green (0xFF00FF00). It is set only while
									// not transmitting.
									this.service.setLedColor(-16711936, false);
								}
							}
						} else {
							boolean z5 = this.service.statusText.length() > 0 && item.sessionId.length() > 0 && Objects.equals(item.sessionId, this.service.statusText);
							// An end is recorded for these two origins, for own calls with
							// duration at least 1, or for the shown session after a short press
							// with duration at least 2.
							boolean z6 = Objects.equals(item.origin, "MASTER-1") || Objects.equals(item.origin, "DMRID") || (zIsOwnCallsign && item.duration >= 1) || (z5 && this.service.shortPress && item.duration >= 2);
							// z stays true only when this session was already recorded, so the
							// same session is not recorded twice.
							if (item.sessionId.length() <= 0 || !Objects.equals(item.sessionId, this.service.pendingRoom)) {
								z = false;
							}
							if (z6 && !z) {
								if (item.sessionId.length() > 0) {
									this.service.pendingRoom = item.sessionId;
								}
								Integer num2 = NumberParser.parseOrNull(item.destination);
								// Falls back to the current talkgroup when the destination is not
								// numeric.
								int iIntValue2 = num2 != null ? num2.intValue() : ((RadioState) this.service.stateHolder.getValue()).talkgroup;
								RadioStatus radioStatus = new RadioStatus(str4, upperCase, item.name, str2, item.linkName, str5, item.duration, iIntValue2);
								if (StringUtils.equalsIgnoreCase(this.service.pendingCallsign, upperCase) || Objects.equals(this.service.pendingCallsign, str2)) {
									this.service.pendingTime = 0L;
									this.service.pendingCallsign = "";
								}
								// The key is the session id when both time and session id are set,
								// else callsign and talkgroup, e.g. "AB1CD_91".
								this.service.recordHeard(radioStatus, (item.time.length() <= 0 || item.sessionId.length() <= 0) ? upperCase.toUpperCase(Locale.ROOT) + "_" + iIntValue2 : item.sessionId);
							}
							// An end for a session other than the one shown leaves the display
							// alone.
							if (!z5 && this.service.statusText.length() != 0) {
								return Unit.INSTANCE;
							}
							this.service.statusText = "";
							this.service.shortPress = false;
							this.service.mainHandler.removeCallbacks(this.service.releaseTask);
							// Releases after 450 ms, shorter than the delays used on start.
							this.service.mainHandler.postDelayed(this.service.releaseTask, 450L);
						}
					}
				}
				break;
			}
			case 3: {
				Map map = (Map) obj;
				// Keys already in the cache are overwritten by the map's entries.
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
	
	public final int kind;
	public final DmrRadioService service;
}
