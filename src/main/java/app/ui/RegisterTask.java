/*
 * A suspend lambda that sends the text registration line to the USRP peer through the client.
 * create binds a new instance with the same client and callsign to a continuation, and apply makes
 * one and runs its body at once with Unit. The body has no suspension point, so it finishes in a
 * single invokeSuspend call.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;

/** Registers again with the USRP peer ("REG:DVSWITCH:<callsign>") when it asks for it. */
public final class RegisterTask extends SuspendLambda {
    public final UsrpAudioClient client;
    public final String callsign;

    public RegisterTask(UsrpAudioClient client, String callsign, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.callsign = callsign;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RegisterTask(client, callsign, continuation);
    }

    @Override
    public final Object apply(Object scope, Object continuation) {
        return ((RegisterTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here, so nothing is sent after a failure.
        ResultKt.throwOnFailure(result);
        UsrpAudioClient.sendText(client, "REG:DVSWITCH:" + callsign);
        return Unit.INSTANCE;
    }
}
