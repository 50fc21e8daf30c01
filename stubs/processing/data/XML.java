/*
 * Stand-in for Processing's XML class. The sketch only declares a field of this type.
 */
package processing.data;

/**
 * Empty, unlike Processing's XML with its parsing and access methods.
 */
public class XML {
}
