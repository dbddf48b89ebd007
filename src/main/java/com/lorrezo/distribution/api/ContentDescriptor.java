/*
 * Empty marker interface with no members.
 */
package com.lorrezo.distribution.api;

public interface ContentDescriptor {
}
