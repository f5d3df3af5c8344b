package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;

/** Answers the USRP peer's REG:AUTH challenge with "REG:AUTH:<hex SHA-512(password + challenge)>". */
public final class AuthResponseTask extends SuspendLambda {
    public final UsrpAudioClient client;
    public final String response;

    public AuthResponseTask(UsrpAudioClient client, String response, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.response = response;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AuthResponseTask(client, response, continuation);
    }

    @Override
    public final Object apply(Object scope, Object continuation) {
        return ((AuthResponseTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        UsrpAudioClient.sendText(client, "REG:AUTH:" + response);
        return Unit.INSTANCE;
    }
}
