/*
 * Declares an empty public class with no fields or methods.
 */
package com.melmenia.ycb.helper;

public class RegisterHelper {
}
