/*
 * Declares an empty public class with no fields or methods.
 */
package com.belrania.iebapp.doctor;

public class Util {
}
