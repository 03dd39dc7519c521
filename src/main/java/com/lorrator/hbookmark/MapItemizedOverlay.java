/*
 * Declares a public class in this package with no fields or methods.
 */
package com.lorrator.hbookmark;

public class MapItemizedOverlay  {
}
