/*
 * Declares an empty public class with no fields or methods.
 */
package com.kj.common.analysis;

public class DataCollector {
}
