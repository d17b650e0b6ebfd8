/*
 * Runs ViewValidatoreXML without a display by typing file paths into its named text areas, as
 * choosing files would, then calling validateXML() and finding result areas by name or text
 * prefix. The first test removes config.properties so that a fresh view holding the schema path
 * shows it was kept by validation. The second expects HeadlessException while the error text still
 * lands in an area.
 */
package it.zallavo.xml.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * La vista senza schermo: validateXML() sui campi riempiti come dopo la scelta dei file
 */
class ViewValidatoreXMLTest
{
	static String path(String resource) throws Exception
	{
		return new File(ViewValidatoreXMLTest.class.getResource(resource).toURI()).getPath();
	}

	/**
	 * L'area di testo con quel nome, o il cui testo comincia cosi'
	 */
	static JTextArea area(Container c, String key)
	{
		// Depth-first search; the first match in component order wins, and null means no match at
		// any depth.
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextArea
			    && (key.equals(child.getName()) || ((JTextArea) child).getText().startsWith(key)))
			{
				return (JTextArea) child;
			}
			JTextArea found = child instanceof Container ? area((Container) child, key) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	static ViewValidatoreXML view(String xml, String xsd) throws Exception
	{
		ViewValidatoreXML view = new ViewValidatoreXML();
		// Lookup is by component name, so the view must name these areas exactly.
		area(view, "txFileXML").setText(path(xml));
		area(view, "txValidatorFile").setText(path(xsd));
		return view;
	}

	@Test
	void validFileIsOkAndItsSchemaIsRemembered() throws Exception
	{
		// Without this file, the path read by the second view can only come from this run.
		new File("config.properties").delete();
		ViewValidatoreXML view = view("/valido.xml", "/elenco.xsd");
		view.validateXML();
		assertNotNull(area(view, "OK - Il file " + path("/valido.xml") + " e' conforme"));
		assertEquals(path("/elenco.xsd"), area(new ViewValidatoreXML(), "txValidatorFile").getText());
	}

	@Test
	void invalidFileShowsTheValidationError() throws Exception
	{
		ViewValidatoreXML view = view("/invalido.xml", "/elenco.xsd");
		// The failure path needs a screen, yet its message is already in an area.
		assertThrows(HeadlessException.class, () -> view.validateXML());
		assertNotNull(area(view, "ERRORE - Errore di validazione del file XML."));
	}
}
