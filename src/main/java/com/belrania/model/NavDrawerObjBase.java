package com.belrania.model;

/**
 * Base type for the navigation drawer menu row classes.
 */

public interface NavDrawerObjBase {

}
