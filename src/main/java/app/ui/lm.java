package app.ui;

/**
 * kotlinx.coroutines.flow.FlowCollector: a is emit(value, continuation).
 */
public interface lm {
    Object a(Object value, af continuation);
}
