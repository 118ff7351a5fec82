package testing;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import util.SignatureChecker;

/**
 * Tests only: the app's signature check cannot pass on a test host, so activities under test start
 * behind this shadow.
 */
@Implements(SignatureChecker.class)
public class ShadowSignatureChecker {

    @Implementation
    public static void checkSignature(Context context) {
    }
}
