/*
 * Renders the Spinner as a Dojo NumberSpinner input and turns the submitted request parameters
 * back into the component's value. encodeBegin emits a script, a stylesheet and the input element.
 * The script defines a submit function for this component and re-parses Dojo widgets on load. The
 * input's onChange calls that function when partialSubmit is true. decode acts only when the
 * request carries both the client id and ice.event.captured, and then sets the value through
 * Spinner.setValue.
 */
package lu.pelmelor.pch.icefaces;

import com.icesoft.faces.context.DOMContext;
import com.icesoft.faces.context.effects.JavascriptContext;
import com.icesoft.faces.renderkit.dom_html_basic.DomBasicRenderer;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.w3c.dom.Element;

public class SpinnerRenderer extends DomBasicRenderer {

	public boolean getRendersChildren() {
		return false;
	}

	@Override
	public void decode(FacesContext facesContext, UIComponent uiComponent) {
		Spinner sp = (Spinner)uiComponent;
		validateParameters(facesContext, uiComponent, Spinner.class);
		if (isStatic(uiComponent)) {
			return;
		}
		String clientId = uiComponent.getClientId(facesContext);
		System.out.println("clientId = " + clientId); 
		
		Map requestMap = facesContext.getExternalContext().getRequestParameterMap();
		printDebugMap(requestMap);
		System.out.println( "====================");
		// Both keys must be present; a request lacking either one leaves the component's value
		// unchanged.
		if (!requestMap.containsKey(clientId) || !requestMap.containsKey("ice.event.captured")) {
			return;
		}
		
		String decodedValue = "-1";
		if(requestMap.containsKey("ice.event.captured") ) {
			// The client id plus "_displayed_" is checked first, so that entry wins over the
			// plain entry for the same id.
			if(requestMap.containsKey(clientId +"_displayed_")){
				decodedValue 
				= requestMap.get(clientId +"_displayed_").toString();
				setSubmittedValue(uiComponent, decodedValue);
				// A non-integer entry, such as an emptied field, leaves the value as it was.
				try {
					sp.setValue(Integer.parseInt(decodedValue));
				} catch (NumberFormatException e) {
				}
			} else if(requestMap.containsKey(clientId)) {
				decodedValue 
					= requestMap.get(clientId).toString();
				setSubmittedValue(uiComponent, decodedValue);
				try {
					sp.setValue(Integer.parseInt(decodedValue));
				} catch (NumberFormatException e) {
				}
			}
		}else{
			System.out.println("elelelelelelellelelel");
		}
		
	}
		
	public void encodeBegin(FacesContext facesContext,
			UIComponent uiComponent) throws IOException {
		Spinner sp = (Spinner) uiComponent;
		Map requestMap = facesContext.getExternalContext().getRequestParameterMap();
		String sFormId = "";
		// When no form parameter is sent, sFormId stays empty and is still written into the
		// script.
		if(requestMap.get("form")!=null){
			sFormId = requestMap.get("form").toString();
		}

		DOMContext domContext =
				DOMContext.attachDOMContext(facesContext, uiComponent);
		JavascriptContext.includeLib("./dojo/dojo.js", facesContext);
		
		Element container = domContext.createRootElement("div");
		
		//def JS
		Element jsScript = domContext.createElement("script");		
		// Colons in the client id are replaced with underscores so it can form a function name,
		// e.g. form:sp gives form_sp_iceSpinner; onChange below builds the same name.
		String jsFunction = "" + 
				"\n" + 
				"function " + uiComponent.getClientId(facesContext).replaceAll(":","_") + "_iceSpinner(value) {\n" + 
				"        var jsForm = document.getElementById('" + escapeJsString(sFormId) + "');" +
				"" + 
				"        var jsElement = document.getElementById('"+ uiComponent.getClientId(facesContext) +"');" +
				"        iceSubmitPartial(jsForm, jsElement, null);return false;\n" + 
				"    }\n" +
				"" +
				"dojo.require(\"dijit.form.NumberSpinner\");\n" +
				"dojo.require(\"dojo.parser\");" +
				"dojo.addOnLoad(function(){\n" + 
				"        var jsWidget = dijit.registry.byId('" + uiComponent.getClientId(facesContext) + "');\n" +
				"        if(jsWidget) jsWidget.destroy();\n" +
				"        dojo.parser.parse();\n"+ 
				"" + 
				"    });\n";
		
		// The load handler destroys any widget already registered under this client id before
		// parsing, so the re-rendered input does not meet an existing registration with the same
		// id.
		jsScript.setTextContent(jsFunction);
		container.appendChild(jsScript);		
		
		//CSS
		Element style = domContext.createElement("style");
		style.setAttribute("type", "text/css");
		style.setTextContent("@import \"./dojo/resources/dojo.css\";\n" +
		"@import \"./dijit/themes/tundra/tundra.css\";\n" +
		"@import \"./dijit/themes/tundra/tundra_rtl.css\";\n" + 
		"\n" + 
		"body {padding:1em}");
		container.appendChild(style);		
		
		//container
		Element div = domContext.createElement("div");
		div.setAttribute("class", "tundra");
		
		//spinner element
		Element input = domContext.createElement("input");
		input.setAttribute("dojoType", "dijit.form.NumberSpinner");
		// Min and max are inserted unquoted into the constraints object, and places:0 limits the
		// widget to whole numbers; e.g. min 0 and max 100 give {min:0,max:100,places:0}.
		input.setAttribute("constraints", "{min:" + sp.getMin() + ","
				+ "max:" + sp.getMax() + ",places:0}");
		input.setAttribute("value", sp.getValue().toString());
		input.setAttribute("name", uiComponent.getClientId(facesContext));
		input.setAttribute("id", uiComponent.getClientId(facesContext));		
		input.setAttribute("class", "medium");
		// Boolean.parseBoolean ignores case, so only "true" in any letter case adds the handler.
		// intermediateChanges lets onChange fire while the value is still being changed.
		if(sp.getPartialSubmit()!=null&&Boolean.parseBoolean(sp.getPartialSubmit()) ){
			input.setAttribute("intermediateChanges", "true");
			input.setAttribute("onChange", uiComponent.getClientId(facesContext).replaceAll(":","_") + "_iceSpinner(arguments[0])");
		}
		
		div.appendChild(input);
		container.appendChild(div);
		domContext.stepOver();

	}

	
	private static String escapeJsString(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ':' || c == '_' || c == '-' || c == '.' || c == ' ') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Prints the keys only: the values may hold private data, such as passwords.
	 */
	private void printDebugMap(Map map){
		Set keys = map.keySet();
		System.out.println( "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww" );
		
		for (Iterator it = keys.iterator(); it.hasNext();) {
			Object val = it.next();
			System.out.println("keys = " +  val);
		}
		
		System.out.println( "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
	}

}
