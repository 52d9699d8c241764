// Stand-in for the AIR runtime's Java API (com.adobe.fre): thrown when a value is made off the
// runtime's thread.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
