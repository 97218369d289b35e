/*
 * Declares an empty class with no fields or methods.
 */
package com.melmenia.ycb.util;

public class ThreadHelper {
}
