package app.ui;

/** Material ShadowRenderer. */
public final class c80 {
}
