/*
 * Validates an XML stream against a DTD. It runs a namespace-aware, validating SAX parse and
 * passes this object as the handler, so parse events and errors reach the handler methods
 * inherited from DefaultXMLValidator.
 */
package it.zallavo.xml.validator;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class DefaultXMLValidatorDTD extends DefaultXMLValidator
{

    public DefaultXMLValidatorDTD(String validatingFileName)
    {
        super(validatingFileName);
    }

    public void validate(InputStream is) throws ParserConfigurationException, SAXException, IOException, TransformerException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxparser = null;
        factory.setNamespaceAware(true);
        // With validation on, the parser checks the document against the DTD named in its own
        // DOCTYPE declaration.
        factory.setValidating(true);
        // the DTD is still loaded, but external general and parameter entities are not resolved
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxparser = factory.newSAXParser();
        saxparser.parse(is, this); 
    }

	/**
	 * Returns the file name given to the constructor, unchanged, for callers that ask for the DTD
	 * specifically.
	 */
	protected String getValidatingDTDFileName()
	{
		return getValidatingFileName();
		
	}        

}
