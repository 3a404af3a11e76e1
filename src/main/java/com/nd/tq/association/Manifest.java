/*
 * Holds the app's custom message-receiving permission name as a constant.
 */
package com.nd.tq.association;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
 public static final class permission {
  public static final String RECEIVE_MSG="com.nd.tq.association.permission.RECEIVE_MSG";
}
}
