/*
 * A suspend lambda run when the USRP peer confirms registration: it marks the client started,
 * sends a heartbeat carrying the client's talkgroup, and tells the client's listener. The listener
 * is cast to DmrRadioService, so any other listener type fails with ClassCastException. create and
 * apply work as in other suspend lambdas: they bind a fresh copy and run it straight away.
 */
package app.ui;

import id.dmr.pocbrandmeister.DmrRadioService;

import kotlin.ResultKt;
import kotlin.Unit;

/** REG:OK from the USRP peer: the session is up; the talkgroup goes out in a heartbeat. */
public final class RegisteredTask extends SuspendLambda {
    public final UsrpAudioClient client;

    public RegisteredTask(UsrpAudioClient client, Continuation continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RegisteredTask(client, continuation);
    }

    @Override
    public final Object apply(Object scope, Object continuation) {
        return ((RegisteredTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Set before the heartbeat and the service call, so that when the service hears of
        // registration the client already reads as started.
        client.started.set(true);
        client.sendHeartbeat(client.talkGroup);
        ((DmrRadioService) client.listener).onUsrpRegistered();
        return Unit.INSTANCE;
    }
}
