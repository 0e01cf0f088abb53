/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.caldazo.lio.menu;

class ChatsMenuHelper {
}
