package app.ui;

/** Material ShadowRenderer. */
public final class ShadowRenderer {
}
