/*
 * Holds the constraint settings for one view as four mutable state groups, a version number and a
 * map of custom attributes. The constructor fills each group with defaults, applyTo writes the
 * layout-parameter group onto a ConstraintParams, and clone builds a fresh instance and copies the
 * four groups' fields into it. Callers change state by writing the public group fields directly;
 * values reach ConstraintParams.validate() only through applyTo.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;

public final class ViewConstraint {
    /**
     * Not assigned by the constructor, so it starts at 0; clone copies it across.
     */
    public int constraintVersion;
    /**
     * Raw HashMap with no declared key or value types; each instance starts with its own empty
     * map.
     */
    public HashMap customAttributes;
    /**
     * The four groups are final and created in the constructor, so they are never null; only their
     * fields change.
     */
    public final LayoutState layout;
    public final TransformState transform;
    /**
     * Only this group reaches ConstraintParams through applyTo; layout, transform and visualProps
     * are read here only by clone.
     */
    public final LayoutParamsState layoutParams;
    public final VisualState visualProps;

    /**
     * Each group is filled before it is stored in its final field. The defaults follow one
     * pattern: -1 for anchor ids, margins, size limits and several mode fields, NaN for progress,
     * pivots, stagger and path rotation, 0.5 for both biases, and 1.0 for alpha, scales and size
     * percents.
     */
    public ViewConstraint() {
        LayoutState layoutState = new LayoutState();
        layoutState.visibility = 0;
        layoutState.visibilityMode = 0;
        layoutState.alpha = 1.0f;
        // NaN compares unequal to every float, itself included, so code testing this default, or
        // the other NaN defaults below, must use Float.isNaN rather than ==.
        layoutState.progress = Float.NaN;
        this.layout = layoutState;
        TransformState transformState = new TransformState();
        transformState.animateRelativeTo = -1;
        transformState.pathMotionArc = -1;
        transformState.motionStagger = Float.NaN;
        transformState.pathRotate = Float.NaN;
        this.transform = transformState;
        LayoutParamsState layoutParamsState = new LayoutParamsState();
        layoutParamsState.isGuideline = false;
        layoutParamsState.guideBegin = -1;
        layoutParamsState.guideEnd = -1;
        layoutParamsState.guidePercent = -1.0f;
        // All thirteen anchor ids, leftToLeft through endToEnd, start at -1, and applyTo copies
        // every one of them.
        layoutParamsState.leftToLeft = -1;
        layoutParamsState.leftToRight = -1;
        layoutParamsState.rightToLeft = -1;
        layoutParamsState.rightToRight = -1;
        layoutParamsState.topToTop = -1;
        layoutParamsState.topToBottom = -1;
        layoutParamsState.bottomToTop = -1;
        layoutParamsState.bottomToBottom = -1;
        layoutParamsState.baselineToBaseline = -1;
        layoutParamsState.startToEnd = -1;
        layoutParamsState.startToStart = -1;
        layoutParamsState.endToStart = -1;
        layoutParamsState.endToEnd = -1;
        layoutParamsState.horizontalBias = 0.5f;
        layoutParamsState.verticalBias = 0.5f;
        // dimensionRatio is the only String assigned here; its null is passed on as-is by applyTo
        // and clone.
        layoutParamsState.dimensionRatio = null;
        layoutParamsState.circleConstraint = -1;
        layoutParamsState.circleRadius = 0;
        layoutParamsState.circleAngle = 0.0f;
        layoutParamsState.editorAbsoluteX = -1;
        layoutParamsState.editorAbsoluteY = -1;
        layoutParamsState.orientation = -1;
        // Margins default to -1, not 0, and applyTo passes them on unchanged, start and end
        // included.
        layoutParamsState.leftMargin = -1;
        layoutParamsState.rightMargin = -1;
        layoutParamsState.topMargin = -1;
        layoutParamsState.bottomMargin = -1;
        layoutParamsState.endMargin = -1;
        layoutParamsState.startMargin = -1;
        layoutParamsState.goneLeftMargin = -1;
        layoutParamsState.goneTopMargin = -1;
        layoutParamsState.goneRightMargin = -1;
        layoutParamsState.goneBottomMargin = -1;
        layoutParamsState.goneEndMargin = -1;
        layoutParamsState.goneStartMargin = -1;
        layoutParamsState.verticalWeight = -1.0f;
        layoutParamsState.horizontalWeight = -1.0f;
        layoutParamsState.horizontalChainStyle = 0;
        layoutParamsState.verticalChainStyle = 0;
        layoutParamsState.widthDefault = 0;
        layoutParamsState.heightDefault = 0;
        layoutParamsState.widthMax = -1;
        layoutParamsState.heightMax = -1;
        layoutParamsState.widthMin = -1;
        layoutParamsState.heightMin = -1;
        layoutParamsState.widthPercent = 1.0f;
        layoutParamsState.heightPercent = 1.0f;
        layoutParamsState.barrierDirection = -1;
        layoutParamsState.barrierMargin = 0;
        layoutParamsState.helperType = -1;
        layoutParamsState.constrainedWidth = false;
        layoutParamsState.constrainedHeight = false;
        // The only boolean here that defaults to true.
        layoutParamsState.barrierAllowsGoneWidgets = true;
        this.layoutParams = layoutParamsState;
        VisualState visualState = new VisualState();
        visualState.rotation = 0.0f;
        visualState.rotationX = 0.0f;
        visualState.rotationY = 0.0f;
        visualState.scaleX = 1.0f;
        visualState.scaleY = 1.0f;
        visualState.pivotX = Float.NaN;
        visualState.pivotY = Float.NaN;
        visualState.translationX = 0.0f;
        visualState.translationY = 0.0f;
        visualState.translationZ = 0.0f;
        visualState.applyElevation = false;
        visualState.elevation = 0.0f;
        this.visualProps = visualState;
        this.customAttributes = new HashMap();
    }

    /**
     * Copies the layout-parameter group onto params field by field, so each listed field is
     * overwritten even when it still holds its default. isGuideline, goneLeftMargin,
     * goneRightMargin, the barrier and helper fields and referenceIds are not copied, and the
     * other three groups are ignored.
     */
    public final void applyTo(ConstraintParams params) {
        LayoutParamsState layoutParamsState = this.layoutParams;
        params.leftToLeft = layoutParamsState.leftToLeft;
        params.leftToRight = layoutParamsState.leftToRight;
        params.rightToLeft = layoutParamsState.rightToLeft;
        params.rightToRight = layoutParamsState.rightToRight;
        params.topToTop = layoutParamsState.topToTop;
        params.topToBottom = layoutParamsState.topToBottom;
        params.bottomToTop = layoutParamsState.bottomToTop;
        params.bottomToBottom = layoutParamsState.bottomToBottom;
        params.baselineToBaseline = layoutParamsState.baselineToBaseline;
        params.startToEnd = layoutParamsState.startToEnd;
        params.startToStart = layoutParamsState.startToStart;
        params.endToStart = layoutParamsState.endToStart;
        params.endToEnd = layoutParamsState.endToEnd;
        params.leftMargin = layoutParamsState.leftMargin;
        params.rightMargin = layoutParamsState.rightMargin;
        params.topMargin = layoutParamsState.topMargin;
        params.bottomMargin = layoutParamsState.bottomMargin;
        params.goneStartMargin = layoutParamsState.goneStartMargin;
        params.goneEndMargin = layoutParamsState.goneEndMargin;
        params.goneTopMargin = layoutParamsState.goneTopMargin;
        params.goneBottomMargin = layoutParamsState.goneBottomMargin;
        params.horizontalBias = layoutParamsState.horizontalBias;
        params.verticalBias = layoutParamsState.verticalBias;
        params.circleConstraint = layoutParamsState.circleConstraint;
        params.circleRadius = layoutParamsState.circleRadius;
        params.circleAngle = layoutParamsState.circleAngle;
        params.dimensionRatio = layoutParamsState.dimensionRatio;
        params.editorAbsoluteX = layoutParamsState.editorAbsoluteX;
        params.editorAbsoluteY = layoutParamsState.editorAbsoluteY;
        params.verticalWeight = layoutParamsState.verticalWeight;
        params.horizontalWeight = layoutParamsState.horizontalWeight;
        params.verticalChainStyle = layoutParamsState.verticalChainStyle;
        params.horizontalChainStyle = layoutParamsState.horizontalChainStyle;
        params.constrainedWidth = layoutParamsState.constrainedWidth;
        params.constrainedHeight = layoutParamsState.constrainedHeight;
        params.widthDefault = layoutParamsState.widthDefault;
        params.heightDefault = layoutParamsState.heightDefault;
        params.widthMax = layoutParamsState.widthMax;
        params.heightMax = layoutParamsState.heightMax;
        params.widthMin = layoutParamsState.widthMin;
        params.heightMin = layoutParamsState.heightMin;
        params.widthPercent = layoutParamsState.widthPercent;
        params.heightPercent = layoutParamsState.heightPercent;
        params.orientation = layoutParamsState.orientation;
        params.guidePercent = layoutParamsState.guidePercent;
        params.guideBegin = layoutParamsState.guideBegin;
        params.guideEnd = layoutParamsState.guideEnd;
        // width and height are not assigned by the constructor, so a fresh instance passes on
        // whatever those fields start with.
        params.width = layoutParamsState.width;
        params.height = layoutParamsState.height;
        // A null constraintTag leaves the tag params already had, unlike every other field here,
        // which is overwritten unconditionally.
        String str = layoutParamsState.constraintTag;
        if (str != null) {
            params.constraintTag = str;
        }
        // Start and end margins go through the setters rather than direct fields; with the
        // defaults both setters receive -1.
        params.setMarginStart(layoutParamsState.startMargin);
        params.setMarginEnd(layoutParamsState.endMargin);
        // validate() is called after every assignment, so it sees the final values; an assignment
        // moved below it would not be seen by it.
        params.validate();
    }

    @Override // java.lang.Object
    public final Object clone() {
        ViewConstraint viewConstraint = new ViewConstraint();
        LayoutParamsState layoutParamsState = viewConstraint.layoutParams;
        layoutParamsState.getClass();
        LayoutParamsState layoutParamsState2 = this.layoutParams;
        // Layout parameters come first, including the fields applyTo leaves out: isGuideline,
        // width, height, the gone left and right margins and the barrier and helper fields.
        layoutParamsState.isGuideline = layoutParamsState2.isGuideline;
        layoutParamsState.width = layoutParamsState2.width;
        layoutParamsState.height = layoutParamsState2.height;
        layoutParamsState.guideBegin = layoutParamsState2.guideBegin;
        layoutParamsState.guideEnd = layoutParamsState2.guideEnd;
        layoutParamsState.guidePercent = layoutParamsState2.guidePercent;
        layoutParamsState.leftToLeft = layoutParamsState2.leftToLeft;
        layoutParamsState.leftToRight = layoutParamsState2.leftToRight;
        layoutParamsState.rightToLeft = layoutParamsState2.rightToLeft;
        layoutParamsState.rightToRight = layoutParamsState2.rightToRight;
        layoutParamsState.topToTop = layoutParamsState2.topToTop;
        layoutParamsState.topToBottom = layoutParamsState2.topToBottom;
        layoutParamsState.bottomToTop = layoutParamsState2.bottomToTop;
        layoutParamsState.bottomToBottom = layoutParamsState2.bottomToBottom;
        layoutParamsState.baselineToBaseline = layoutParamsState2.baselineToBaseline;
        layoutParamsState.startToEnd = layoutParamsState2.startToEnd;
        layoutParamsState.startToStart = layoutParamsState2.startToStart;
        layoutParamsState.endToStart = layoutParamsState2.endToStart;
        layoutParamsState.endToEnd = layoutParamsState2.endToEnd;
        layoutParamsState.horizontalBias = layoutParamsState2.horizontalBias;
        layoutParamsState.verticalBias = layoutParamsState2.verticalBias;
        // Strings such as dimensionRatio, constraintTag and referenceIdString are shared by
        // reference; only referenceIds gets a new array.
        layoutParamsState.dimensionRatio = layoutParamsState2.dimensionRatio;
        layoutParamsState.circleConstraint = layoutParamsState2.circleConstraint;
        layoutParamsState.circleRadius = layoutParamsState2.circleRadius;
        layoutParamsState.circleAngle = layoutParamsState2.circleAngle;
        layoutParamsState.editorAbsoluteX = layoutParamsState2.editorAbsoluteX;
        layoutParamsState.editorAbsoluteY = layoutParamsState2.editorAbsoluteY;
        layoutParamsState.orientation = layoutParamsState2.orientation;
        layoutParamsState.leftMargin = layoutParamsState2.leftMargin;
        layoutParamsState.rightMargin = layoutParamsState2.rightMargin;
        layoutParamsState.topMargin = layoutParamsState2.topMargin;
        layoutParamsState.bottomMargin = layoutParamsState2.bottomMargin;
        layoutParamsState.endMargin = layoutParamsState2.endMargin;
        layoutParamsState.startMargin = layoutParamsState2.startMargin;
        layoutParamsState.goneLeftMargin = layoutParamsState2.goneLeftMargin;
        layoutParamsState.goneTopMargin = layoutParamsState2.goneTopMargin;
        layoutParamsState.goneRightMargin = layoutParamsState2.goneRightMargin;
        layoutParamsState.goneBottomMargin = layoutParamsState2.goneBottomMargin;
        layoutParamsState.goneEndMargin = layoutParamsState2.goneEndMargin;
        layoutParamsState.goneStartMargin = layoutParamsState2.goneStartMargin;
        layoutParamsState.verticalWeight = layoutParamsState2.verticalWeight;
        layoutParamsState.horizontalWeight = layoutParamsState2.horizontalWeight;
        layoutParamsState.horizontalChainStyle = layoutParamsState2.horizontalChainStyle;
        layoutParamsState.verticalChainStyle = layoutParamsState2.verticalChainStyle;
        layoutParamsState.widthDefault = layoutParamsState2.widthDefault;
        layoutParamsState.heightDefault = layoutParamsState2.heightDefault;
        layoutParamsState.widthMax = layoutParamsState2.widthMax;
        layoutParamsState.heightMax = layoutParamsState2.heightMax;
        layoutParamsState.widthMin = layoutParamsState2.widthMin;
        layoutParamsState.heightMin = layoutParamsState2.heightMin;
        layoutParamsState.widthPercent = layoutParamsState2.widthPercent;
        layoutParamsState.heightPercent = layoutParamsState2.heightPercent;
        layoutParamsState.barrierDirection = layoutParamsState2.barrierDirection;
        layoutParamsState.barrierMargin = layoutParamsState2.barrierMargin;
        layoutParamsState.helperType = layoutParamsState2.helperType;
        layoutParamsState.constraintTag = layoutParamsState2.constraintTag;
        // Arrays.copyOf gives the clone its own array of the same length, so changing an id in one
        // does not change the other; a null array stays null.
        int[] iArr = layoutParamsState2.referenceIds;
        if (iArr != null) {
            layoutParamsState.referenceIds = Arrays.copyOf(iArr, iArr.length);
        } else {
            layoutParamsState.referenceIds = null;
        }
        layoutParamsState.referenceIdString = layoutParamsState2.referenceIdString;
        layoutParamsState.constrainedWidth = layoutParamsState2.constrainedWidth;
        layoutParamsState.constrainedHeight = layoutParamsState2.constrainedHeight;
        layoutParamsState.barrierAllowsGoneWidgets = layoutParamsState2.barrierAllowsGoneWidgets;
        // Transform and layout each copy the four fields the constructor sets; visualProps below
        // copies all twelve of its fields.
        TransformState transformState = viewConstraint.transform;
        transformState.getClass();
        TransformState transformState2 = this.transform;
        transformState2.getClass();
        transformState.animateRelativeTo = transformState2.animateRelativeTo;
        transformState.pathMotionArc = transformState2.pathMotionArc;
        transformState.pathRotate = transformState2.pathRotate;
        transformState.motionStagger = transformState2.motionStagger;
        LayoutState layoutState = viewConstraint.layout;
        layoutState.getClass();
        LayoutState layoutState2 = this.layout;
        layoutState2.getClass();
        layoutState.visibility = layoutState2.visibility;
        layoutState.alpha = layoutState2.alpha;
        layoutState.progress = layoutState2.progress;
        layoutState.visibilityMode = layoutState2.visibilityMode;
        VisualState visualState = viewConstraint.visualProps;
        visualState.getClass();
        VisualState visualState2 = this.visualProps;
        visualState2.getClass();
        visualState.rotation = visualState2.rotation;
        visualState.rotationX = visualState2.rotationX;
        visualState.rotationY = visualState2.rotationY;
        visualState.scaleX = visualState2.scaleX;
        visualState.scaleY = visualState2.scaleY;
        visualState.pivotX = visualState2.pivotX;
        visualState.pivotY = visualState2.pivotY;
        visualState.translationX = visualState2.translationX;
        visualState.translationY = visualState2.translationY;
        visualState.translationZ = visualState2.translationZ;
        visualState.applyElevation = visualState2.applyElevation;
        visualState.elevation = visualState2.elevation;
        // constraintVersion is copied, but customAttributes is not, so the clone keeps the empty
        // map its constructor made and entries stay with the original.
        viewConstraint.constraintVersion = this.constraintVersion;
        return viewConstraint;
    }
}
