/*
 * fail always throws IllegalArgumentException with the String.format result, so fail("bad %s",
 * "x") throws with message "bad x".
 */
package app.platform;

public class Preconditions {

    public static void fail(String messageTemplate, Object... args) {
        throw new IllegalArgumentException(String.format(messageTemplate, args));
    }

}
