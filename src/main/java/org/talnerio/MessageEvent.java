/*
 * Pairs a topic with the MqttMessage received on it; both fields are set only by the constructor
 * and are read back through the getters.
 */
package org.talnerio;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A message that arrived on a topic and that no installed MsgHandler claimed; TalneRio posts it
 * on its EventBus.
 */
public class MessageEvent {
	private String topic;
	private MqttMessage message;

	public MessageEvent(String topic, MqttMessage message) {
		this.topic = topic;
		this.message = message;
	}

	public String getTopic() {
		return topic;
	}

	public MqttMessage getMessage() {
		return message;
	}
}
