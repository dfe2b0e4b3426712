/*
 * Declares an empty package-private interface with no methods.
 */
package com.mt.airad;

interface ContentCallback {
}
