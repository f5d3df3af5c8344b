package app.ui;

/**
 * kotlin.jvm.internal.ClassBasedDeclarationContainer: the Java class behind a Kotlin class
 * reference.
 */
public interface JClassContainer {
    Class getJClass();
}
