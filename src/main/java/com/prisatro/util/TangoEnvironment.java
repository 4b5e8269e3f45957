/*
 * Three static native methods return environment strings computed in native code.
 */
package com.prisatro.util;

public class TangoEnvironment {
    public static native String getEnvironmentName();

    public static native String getCitiesDbUrl(); 
    public static native String getFacebookAppNamespace();
}
