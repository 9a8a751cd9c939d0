/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.lorrono.akc.utils;

public class CountValue {
}
