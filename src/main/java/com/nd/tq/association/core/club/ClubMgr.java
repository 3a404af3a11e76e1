/*
 * Declares an empty club manager class with no fields or methods.
 */
package com.nd.tq.association.core.club;

public class ClubMgr {
}
