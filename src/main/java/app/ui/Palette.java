package app.ui;

/**
 * One colour theme of the app: an id (the saved "app_theme" value), a display label and sixteen
 * colours. The screens read the id and the muted text colour; the selectors take the palette as a
 * whole.
 */
public final class Palette {
    public final String id;
    public final String label;
    public final int background;
    public final int surfaceStroke;
    public final int surface;
    public final int accent;
    public final int surfaceAlt;
    public final int strokeFocused;
    public final int backgroundDeep;
    public final int stroke;
    public final int card;
    public final int cardStroke;
    public final int button;
    public final int buttonStroke;
    public final int highlight;
    public final int textMuted;
    public final int pill;
    public final int pillStroke;

    public Palette(String id, String label, int background, int surfaceStroke, int surface, int accent, int surfaceAlt,
                   int strokeFocused, int backgroundDeep, int stroke, int card, int cardStroke, int button,
                   int buttonStroke, int highlight, int textMuted, int pill, int pillStroke) {
        this.id = id;
        this.label = label;
        this.background = background;
        this.surfaceStroke = surfaceStroke;
        this.surface = surface;
        this.accent = accent;
        this.surfaceAlt = surfaceAlt;
        this.strokeFocused = strokeFocused;
        this.backgroundDeep = backgroundDeep;
        this.stroke = stroke;
        this.card = card;
        this.cardStroke = cardStroke;
        this.button = button;
        this.buttonStroke = buttonStroke;
        this.highlight = highlight;
        this.textMuted = textMuted;
        this.pill = pill;
        this.pillStroke = pillStroke;
    }
}
