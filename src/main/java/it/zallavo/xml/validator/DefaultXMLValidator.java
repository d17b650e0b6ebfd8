package it.zallavo.xml.validator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validatore di base: valida un documento XML rispetto allo schema XSD indicato dal nome del
 * file validatore. Le sottoclassi ne ridefiniscono la validazione per i DTD.
 */
public class DefaultXMLValidator extends DefaultHandler
{
	private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

	private String validatingFileName;

	public DefaultXMLValidator()
	{
	}

	public DefaultXMLValidator(String validatingFileName)
	{
		this.validatingFileName = validatingFileName;
	}

	public String getValidatingFileName()
	{
		return this.validatingFileName;
	}

	public void setValidatingFileName(String validatingFileName)
	{
		this.validatingFileName = validatingFileName;
	}

	/**
	 * Valida il documento rispetto allo schema XSD del file validatore
	 * 
	 * @param is
	 */
	public void validate(InputStream is) throws ParserConfigurationException, SAXException, IOException, TransformerException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxparser = factory.newSAXParser();
		saxparser.setProperty(JAXP_SCHEMA_LANGUAGE, XMLConstants.W3C_XML_SCHEMA_NS_URI);
		saxparser.setProperty(JAXP_SCHEMA_SOURCE, new File(this.getValidatingFileName()));
		saxparser.parse(is, this);
	}

	/**
	 * Il file DTD validatore, nessuno per la validazione XSD
	 */
	protected String getValidatingDTDFileName()
	{
		return null;
	}

	/**
	 * Legge il DTD esterno del documento dal file DTD validatore, quando c'e'
	 */
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
	{
		if (this.getValidatingDTDFileName() != null)
		{
			return new InputSource(new File(this.getValidatingDTDFileName()).toURI().toString());
		}
		return super.resolveEntity(publicId, systemId);
	}

	public void error(SAXParseException e) throws SAXException
	{
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException
	{
		throw e;
	}
}
