/*
 * Holds one frame of stick values; set stores elevator as accelero_theta and aileron as
 * accelero_phi.
 */
package com.fentarel.smartflying;

public class ControlData {
	float yaw;
	float gaz;
	float accelero_phi;
	float accelero_theta;

	public void set(float gas, float yaw, float ele, float ali){
		this.yaw = yaw;
		this.gaz = gas;
		this.accelero_phi = ali;
		this.accelero_theta = ele;
	}
}
