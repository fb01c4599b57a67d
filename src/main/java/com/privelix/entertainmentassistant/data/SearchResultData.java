/*
 * Declares a public type with no fields, constructors or methods of its own.
 */
package com.privelix.entertainmentassistant.data;

public class SearchResultData {

}
