/*
 * Declares a class with no fields or methods; it holds no data.
 */
package com.syviren.home.data;

public class EmptyModel {
}
