package com.ralverex.helpers;

/**
 * Marks a method that the native game calls through JNI, so it is kept under its name.
 */
public @interface CalledFromNative {
}
