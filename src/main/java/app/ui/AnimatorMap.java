package app.ui;

import java.util.HashMap;

/** collection SimpleArrayMap as MotionSpec keys it by property name. */
public final class AnimatorMap extends HashMap<Object, Object> {
}
