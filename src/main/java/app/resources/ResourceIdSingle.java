/*
 * One compile-time int constant, inlined into every class reading it.
 */
package app.resources;

public final class ResourceIdSingle {
    public final static int id = 2131689472;
}
