/*
 * Value type for one online user: device ID, callsign, DMR ID, whether they are transmitting, and
 * whether it is the local user. equals compares all five fields. hashCode folds them together with
 * a multiplier of 31.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineUser {
    public final String deviceId;
    public final String callsign;
    public final int dmrId;
    public final boolean inTx;
    public final boolean isSelf;

    public OnlineUser(String deviceId, String callsign, int dmrId, boolean inTx, boolean isSelf) {
        this.deviceId = deviceId;
        this.callsign = callsign;
        this.dmrId = dmrId;
        this.inTx = inTx;
        this.isSelf = isSelf;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OnlineUser)) {
            return false;
        } else {
            OnlineUser user = (OnlineUser) other;
            if (!Intrinsics.areEqual(this.deviceId, user.deviceId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.callsign, user.callsign)) {
                return false;
            } else if (this.dmrId != user.dmrId) {
                return false;
            } else if (this.inTx != user.inTx) {
                return false;
            } else {
                return this.isSelf == user.isSelf;
            }
        }
    }

    @Override
    public final int hashCode() {
        // deviceId and callsign are dereferenced directly here, so hashing needs both non-null,
        // while equals uses null-tolerant areEqual.
        int result = this.deviceId.hashCode() * 31 + this.callsign.hashCode();
        // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        result = ((result * 31 + this.dmrId) * 31 + (this.inTx ? 1231 : 1237)) * 31;
        return result + (this.isSelf ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder()).append("OnlineUser(deviceId=").append(this.deviceId).append(", callsign=").append(this.callsign).append(", dmrId=").append(this.dmrId).append(", inTx=").append(this.inTx).append(", isSelf=").append(this.isSelf).append(')');
        return builder.toString();
    }
}
