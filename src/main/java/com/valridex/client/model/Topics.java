/*
 * Pairs a topic id with its display name. getCarId and setCarId read and write the same topic
 * field, so setting either one replaces the value both getters return.
 */
package com.valridex.client.model;

public class Topics {
	private String topic;
	private String topicName;

	public String getCarId() {
		return topic;
	}

	public String getTopic() {
		return topic;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setCarId(String carId) {
		this.topic = carId;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	@Override
	public String toString() {
		return "Topics [topic=" + topic + ", topicName=" + topicName + "]";
	}

}
