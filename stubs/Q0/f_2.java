package Q0;

/** Stand-in for the library's mutable boolean holder, shared by a lambda and its caller. */
public final class f_2 {
    public boolean a;
}
