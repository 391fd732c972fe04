/*
 * An empty class that declares no fields and no methods.
 */
package ellaren.lockscreenpattern.custom.vectorpath;

public class ShapeDrawableHolder {
}
