package b;

/** Stand-in for the library's activity-result callback: receives the result of one request. */
public interface b_2 {
    void a(Object result);
}
