/*
 * Holds a spinner's integer value, starting at 66, and a text property as bean fields, printing
 * the value when action is called.
 */
package lu.pelmelor.pch.bean;

import javax.faces.event.ValueChangeEvent;

public class SpinnerBean {

	private Integer spinValue = 66;
	private String test = "";
	
	public Integer getSpinValue() {
		return spinValue;
	}

	public void setSpinValue(Integer spinValue) {
		this.spinValue = spinValue;
	}
	
	public void action(){
		System.out.println("Action : " + spinValue);
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}
	
	/**
	 * Only prints a marker line; the event's old and new values are not read.
	 */
	public void spinnerChanger(ValueChangeEvent event) {
		System.out.println("Changing -----");
	}
	
}
