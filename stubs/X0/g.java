package X0;

import kotlin.text.StringsKt;

/** Stand-in for the library's string helpers; hands on to kotlin-stdlib. */
public final class g {
    private g() {
    }

    /** Whether the text is empty or only white space. */
    public static boolean l0(String text) {
        return StringsKt.isBlank(text);
    }
}
