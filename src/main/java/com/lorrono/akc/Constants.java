/*
 * Holds one shared string constant labelled for the Firebase token.
 */
package com.lorrono.akc;

public class Constants {
  public static final String FIREBASE_TOKEN = "firebase token";
}
