/*
 * Declares an empty class with no fields, methods or behaviour of its own.
 */
package com.tm.live.ui.comment;

public class BaseBean {
}
