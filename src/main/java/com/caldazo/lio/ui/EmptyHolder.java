/*
 * Package-private class with no members.
 */
package com.caldazo.lio.ui;

class EmptyHolder {
}
