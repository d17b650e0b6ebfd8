/*
 * Prepares a document for validation and tracks element state during the SAX parse. validate reads
 * the input into a DOM and strips the XML Schema instance references from the root. It serialises
 * the result into an in-memory buffer, adding a DOCTYPE only when isDTDValidation returns true,
 * and then passes those bytes to the inherited validate. While parsing, startElement and
 * endElement keep the current tag, the path of open elements and the current element's attributes.
 */
package it.zallavo.xml.validator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PECDefaultXMLValidator extends DefaultXMLValidator
{
    private static final String XSD_VALIDATION_TYPE = "XSD";

    public PECDefaultXMLValidator()    
	{
	}
	
    public PECDefaultXMLValidator(String validatingFileName)    
	{
		super(validatingFileName);
	}
    
    /**
     * Local name of the element started most recently; endElement does not reset it.
     */
    protected String currentTag = "";

	/**
	 * Stack of local names from the root to the current element: startElement pushes one entry and
	 * endElement pops one.
	 */
	protected Vector     currentPath  = new Vector();
	/**
	 * Cleared at the start of every element.
	 */
	protected CharArrayWriter contents = new CharArrayWriter() ;
	/**
	 * Replaced with a new map for each element and keyed by local name, so two attributes that
	 * share a local name in different namespaces keep only the later value.
	 */
	protected HashMap    attributes  = new HashMap();
    
    public void startElement(String namespaceURI, String localName,
                 String qName, Attributes atts) throws SAXException
    {
        // The inherited handling runs before the fields below are updated.
        super.startElement (namespaceURI, localName, qName, atts);
        int i = atts.getLength();
		attributes = new HashMap();
        for (int n = 0; n < i; n++){
			String nome_attributo = atts.getLocalName(n);
			String valore = atts.getValue(n);
			attributes.put(nome_attributo,valore);
        }      
        currentTag = localName;
		currentPath.add(localName);
		contents.reset();
    }

    public  void endElement(String namespaceURI, String localName, String qName)
    		throws SAXException
    {
        super.endElement(namespaceURI, localName, qName);


		// Both branches remove the innermost name, so the stack shrinks by one whether or not text
		// was collected.
		if (contents.toString() == null || contents.toString().length() == 0) {
			currentPath.remove((currentPath.size()-1));
		} else 
		{
			currentPath.remove((currentPath.size()-1));
		}
    }    
    
     public  void readElement() // hook for subclasses
	{
	}
            
	/**
	 * Joins the stack with dots, so ["a","b","c"] gives "a.b.c" and an empty stack gives "".
	 */
	protected String getPathCurrentTag()
	{
	    String path = "";
        for (int i=0; i<currentPath.size(); i++)
        {
            if (i==0)
                path = path + currentPath.get(i);
            else
                path = path + "." + currentPath.get(i);
        }
        
        return path;
	}
    
	public String getCurrentTag()
	{
		return currentTag;
	}

	public void setCurrentTag(String currentTag) 
	{
		this.currentTag = currentTag;
	}

	// strips the schema references from the root element and, for DTD validation, sets the DTD as doctype
	protected void normailzeForValidation(InputStream is, BufferedOutputStream os) throws ParserConfigurationException, SAXException, IOException, TransformerException
	{
		
		Document d = null;
		d = readDocumentXercesFormXML(is);
		
		Element e=d.getDocumentElement();
		// DOM getAttribute returns "" for a missing attribute; checking first keeps
		// removeNamedItem from throwing NOT_FOUND_ERR when the attribute is absent.
		if(!"".equals(e.getAttribute("xmlns:xsi")))
		{
			e.getAttributes().removeNamedItem("xmlns:xsi");
		}
		if(!"".equals(e.getAttribute("xsi:noNamespaceSchemaLocation")))
		{
			e.getAttributes().removeNamedItem("xsi:noNamespaceSchemaLocation");
		}
		
		TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        // Removing DOCTYPE_SYSTEM from the output properties means no DOCTYPE is written unless
        // the DTD branch below sets one.
        Properties p = transformer.getOutputProperties();
        p.remove(OutputKeys.DOCTYPE_SYSTEM);
        transformer.setOutputProperties(p);
		if(isDTDValidation())
		{
			// The serialised copy declares the configured file as its DTD, so the later validating
			// parse loads that DTD.
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, getValidatingFileName());
		}
	        
        DOMSource source = new DOMSource(d);
        StreamResult result = new StreamResult(os);
		transformer.transform(source, result);
	}
	
	/**
	 * A non-validating DOM parse that leaves external general and parameter entities unresolved.
	 */
	protected Document readDocumentXercesFormXML(InputStream anInputStream) throws ParserConfigurationException, SAXException, IOException 
	{
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse( anInputStream ) ;
		return document;
	}
	
	/**
	 * Returns false here, so the normalised copy carries no DOCTYPE; a subclass overrides this to
	 * switch DTD handling on.
	 */
	protected boolean isDTDValidation()
		{
			return false;
		}

    /**
     * Holds the whole normalised document in memory before the inherited validate reads it back.
     */
    public void validate(InputStream is) throws IOException, SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException, SAXException, TransformerException
    {
    	ByteArrayOutputStream out = new ByteArrayOutputStream(); 
    	normailzeForValidation(is, new BufferedOutputStream(out));
		super.validate(new ByteArrayInputStream(out.toByteArray()));
    }

	public void characters(char ch[], int start, int length)
		throws SAXException
	{
		new String(ch, start, length).trim(); 
	}
    
}
