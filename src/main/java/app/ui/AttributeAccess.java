package app.ui;

/**
 * The attribute setter of AttributeHelper under the name some callers use.
 */
public class AttributeAccess extends AttributeHelper {
}
