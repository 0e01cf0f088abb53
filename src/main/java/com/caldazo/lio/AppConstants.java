/*
 * An empty final class in this package, with no members declared.
 */
package com.caldazo.lio;

public final class AppConstants
{
}
