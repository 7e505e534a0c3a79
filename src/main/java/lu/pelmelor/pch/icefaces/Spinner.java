/*
 * A JSF command component for an integer spinner whose min, max, value and partialSubmit
 * properties each read a value binding when one is set and otherwise use a local field. The min
 * and max getters also copy the bound value into their field, while the value and partialSubmit
 * getters leave their field as it is. Its renderer type names SpinnerRenderer, which reads these
 * properties when encoding and calls setValue when decoding.
 */
package lu.pelmelor.pch.icefaces;

import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public class Spinner extends UICommand {
	
	public static final String COMPONENT_TYPE = "lu.pelmelor.pch.icefaces.Spinner";
	public static final String DEFAULT_RENDERER_TYPE =
								"lu.pelmelor.pch.icefaces.SpinnerRenderer";
	private String min = "0";
	private String max = "100";
	private Integer value = 0;
	private String partialSubmit = "true";
	
	public String getComponentType() {
		return COMPONENT_TYPE;
	}

	public String getRendererType() {
		return DEFAULT_RENDERER_TYPE;
	}
	

	public String getMin() {
		// The bound value is turned into text with toString, so a binding that yields null throws
		// NullPointerException here.
		ValueBinding vb = getValueBinding("min");
		if(vb!=null)
			min = vb.getValue(FacesContext.getCurrentInstance()).toString();
		return min;
	}

	/**
	 * Unlike setValue, the field is updated even when a binding exists, and the same value is also
	 * pushed to the binding.
	 */
	public void setMin(String min) {
		this.min = min;
		ValueBinding vb = getValueBinding("min");
		if(vb!=null)
			vb.setValue(FacesContext.getCurrentInstance(), min);
	}

	public String getMax() {
		ValueBinding vb = getValueBinding("max");
		if(vb!=null)
			max = vb.getValue(FacesContext.getCurrentInstance()).toString();
		return max;
	}

	public void setMax(String max) {
		this.max = max;
		ValueBinding vb = getValueBinding("max");
		if(vb!=null)
			vb.setValue(FacesContext.getCurrentInstance(), max);
	}

	@Override
	public Integer getValue() {
		ValueBinding vb = getValueBinding("value");
		// The bound value may be of any type as long as its text parses as an integer, e.g. "42"
		// gives 42; other text makes parseInt throw NumberFormatException.
		if(vb!=null)
			return Integer.parseInt(
					vb.getValue(FacesContext.getCurrentInstance()).toString());
		
		return value;
	}

	public void setValue(Integer value) {
		// With a binding, the value goes only to the bound expression and the local field keeps
		// its previous value.
		ValueBinding vb = getValueBinding("value");
		if(vb!=null)
			vb.setValue(FacesContext.getCurrentInstance(), value);
		else
			this.value = value;
	}

	public String getPartialSubmit() {
		ValueBinding vb = getValueBinding("partialSubmit");
		if(vb!=null)
			return vb.getValue(FacesContext.getCurrentInstance()).toString();
		
		return partialSubmit;
	}

	public void setPartialSubmit(String partialSubmit) {
		ValueBinding vb = getValueBinding("partialSubmit");
		if(vb!=null)
			vb.setValue(FacesContext.getCurrentInstance(), partialSubmit);
		else
			this.partialSubmit = partialSubmit;
	}
	
}
