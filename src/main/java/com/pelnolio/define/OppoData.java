/*
 * Empty class with no fields or methods.
 */
package com.pelnolio.define;

public class OppoData {
}
