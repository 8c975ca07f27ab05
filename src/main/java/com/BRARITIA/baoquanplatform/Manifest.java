/*
 * Exposes a single custom permission-name string constant through a nested permission class.
 */
package com.BRARITIA.baoquanplatform;

@SuppressWarnings({"unused", "RedundantSuppression"})
public final class Manifest {
    public static final class permission {
        public static final String baoquanplatform = "getui.permission.GetuiService.com.TVSC.baoquanplatform";
    }
}
