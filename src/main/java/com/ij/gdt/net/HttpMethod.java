/*
 * The two HTTP verbs that Request sends. GET is the Builder's default.
 */
package com.ij.gdt.net;

public enum HttpMethod {
    GET, POST
}
