/*
 * Checked MQTT exception that carries a host name; it is built with reason code 6 and prints as
 * "AlterServer: " plus the host.
 */
package org.eclipse.paho.client.mqttv3;

public class AlterServerException extends MqttException{

	private static final long serialVersionUID = 7377604044678921607L;
	
	private String host = "";
	
	public AlterServerException(String host){
		super(6);
		this.host = host;
	}
	
	public String getHost(){
		return host;
	}
	
	public String toString(){
		return "AlterServer: " + getHost();
	}

}
