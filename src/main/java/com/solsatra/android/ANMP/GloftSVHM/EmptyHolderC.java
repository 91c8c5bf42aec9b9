/*
 * Declares a package-private final class with no fields, methods or constructors.
 */
package com.solsatra.android.ANMP.GloftSVHM;

final class EmptyHolderC
{
}
