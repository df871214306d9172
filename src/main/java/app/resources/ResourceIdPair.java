/*
 * Two compile-time int constants, inlined into every class reading them.
 */
package app.resources;

public final class ResourceIdPair {
    public final static int first = 2131361794;

    public final static int second = 2131361807;
}
