package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;

/** Ends a USRP over that no TX thread ends any more: a keyup-0 frame for the talkgroup. */
public final class AuthResetTask extends SuspendLambda {
    public final UsrpAudioClient client;
    public final int talkGroup;

    public AuthResetTask(UsrpAudioClient client, int talkGroup, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.talkGroup = talkGroup;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AuthResetTask(client, talkGroup, continuation);
    }

    @Override
    public final Object apply(Object scope, Object continuation) {
        return ((AuthResetTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        client.sendPacket(0, new byte[320], talkGroup, 0);
        return Unit.INSTANCE;
    }
}
