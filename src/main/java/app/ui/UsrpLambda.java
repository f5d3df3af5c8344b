/*
 * A two-argument function returning the first argument as a task context, combined through plus
 * with the second as a context element.
 */
package app.ui;

public final class UsrpLambda extends BaseProvider implements BinaryOp
{
    public UsrpLambda(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object scheme, Object closure) {
        return ((TaskContext) scheme).plus((ContextElement) closure);
    }

}
