package app.ui;

import android.view.ViewGroup;

/** constraintlayout ConstraintLayout.LayoutParams. */
public class ConstraintParams extends ViewGroup.MarginLayoutParams {
    public int leftToLeft;
    public int leftToRight;
    public int rightToLeft;
    public int rightToRight;
    public int topToTop;
    public int topToBottom;
    public int bottomToTop;
    public int bottomToBottom;
    public int baselineToBaseline;
    public int startToEnd;
    public int startToStart;
    public int endToStart;
    public int endToEnd;
    public int goneStartMargin;
    public int goneEndMargin;
    public int goneTopMargin;
    public int goneBottomMargin;
    public float horizontalBias;
    public float verticalBias;
    public int circleConstraint;
    public int circleRadius;
    public float circleAngle;
    public String dimensionRatio;
    public int editorAbsoluteX;
    public int editorAbsoluteY;
    public float verticalWeight;
    public float horizontalWeight;
    public int verticalChainStyle;
    public int horizontalChainStyle;
    public boolean constrainedWidth;
    public boolean constrainedHeight;
    public int widthDefault;
    public int heightDefault;
    public int widthMax;
    public int heightMax;
    public int widthMin;
    public int heightMin;
    public float widthPercent;
    public float heightPercent;
    public int orientation;
    public float guidePercent;
    public int guideBegin;
    public int guideEnd;
    public String constraintTag;

    public ConstraintParams(int width, int height) {
        super(width, height);
    }

    public void validate() {
    }
}
