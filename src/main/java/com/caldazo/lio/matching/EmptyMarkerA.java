/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.caldazo.lio.matching;

class EmptyMarkerA {
}
