/*
 * Declares the app's own C2D_MESSAGE permission name as a string constant.
 */
package r.a.t.s.advertisers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "r.a.t.s.advertisers.permission.C2D_MESSAGE";
    }
}
