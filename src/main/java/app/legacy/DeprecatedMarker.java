/*
 * Declares an empty generic interface that is marked deprecated and adds no methods to
 * implementers.
 */
package app.legacy;

/**
 * The Java compiler warns wherever non-deprecated code uses this type.
 */
@Deprecated
public interface DeprecatedMarker<T> {}
