/*
 * Validates a document against the DTD named by the configured file name. The inherited
 * normalisation strips the schema references and, because isDTDValidation returns true here,
 * writes that file name as the DOCTYPE system id. A validating, namespace-aware SAX parse of the
 * buffered bytes then runs with this object as the handler, in place of the parent's validate.
 */
package it.zallavo.xml.validator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PECDefaultXMLValidatorDTD extends PECDefaultXMLValidator
{

	public PECDefaultXMLValidatorDTD( String validatingFileName)
	{
		super(validatingFileName);
	} 
	

   
    public void validate(InputStream is) throws IOException, SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException, SAXException, TransformerException
    {
    	ByteArrayOutputStream out = new ByteArrayOutputStream(); 
    	normailzeForValidation(is, new BufferedOutputStream(out));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxparser = null;
        factory.setNamespaceAware(true);
        // The DOCTYPE this parse validates against is the one written during normalisation, not
        // any DOCTYPE in the original input.
        factory.setValidating(true);
        saxparser = factory.newSAXParser();
        saxparser.parse(new ByteArrayInputStream(out.toByteArray()), this);        
    }

	protected String getValidatingDTDFileName()
	{
		return getValidatingFileName();
		
	}
    
    /**
     * Returning true makes normailzeForValidation set DOCTYPE_SYSTEM to the validating file name.
     */
    protected boolean isDTDValidation()
    {
    	return true;
    }
    
	/**
	 * Uses the Xerces DOMParser with external DTD loading turned off, so a DTD referenced by the
	 * input's own DOCTYPE is not fetched while the document is read for normalisation.
	 */
	protected Document readDocumentXercesFormXML(InputStream anInputStream) throws ParserConfigurationException, SAXException, IOException 
	{
		DOMParser parser = new DOMParser();
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);			
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.parse(new InputSource(anInputStream));
		return parser.getDocument();		
	}
    
}
