/*
 * Event with no fields of its own; only its type carries meaning.
 */
package com.nd.tq.association.event;

public class ModifyPwdFailedNetFailEvent extends BaseEvent {
}
