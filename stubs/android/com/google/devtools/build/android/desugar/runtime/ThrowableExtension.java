// Replacement of the desugar runtime helper ThrowableExtension (injected by Android's desugar tool), written from the app's calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
