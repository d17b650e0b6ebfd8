package it.zallavo.xml.validator;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

/**
 * I validatori come li usa un chiamante: un documento valido passa, uno non valido lancia l'errore del parser
 */
class ValidatorsTest
{
	static String path(String resource) throws Exception
	{
		return new File(ValidatorsTest.class.getResource(resource).toURI()).getPath();
	}

	static InputStream file(String resource) throws Exception
	{
		return new FileInputStream(path(resource));
	}

	static InputStream text(String xml)
	{
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void defaultValidatorUsesTheGivenSchema() throws Exception
	{
		DefaultXMLValidator validator = new DefaultXMLValidator(path("/elenco.xsd"));
		validator.validate(text("<elenco><voce>uno</voce></elenco>"));
		assertThrows(SAXParseException.class, () -> validator.validate(text("<elenco/>")));
		// le entita' esterne, generali e parametro, dichiarate dal documento non vengono lette
		String esterno = new File(path("/valido.xml")).toURI().toString();
		validator.validate(text("<!DOCTYPE elenco [<!ENTITY g SYSTEM \"" + esterno + "\">]><elenco><voce>&g;</voce></elenco>"));
		validator.validate(text("<!DOCTYPE elenco [<!ENTITY % p SYSTEM \"" + esterno + "\"> %p;]><elenco><voce>uno</voce></elenco>"));
	}

	@Test
	void pecValidatorIgnoresTheSchemaNamedByTheRoot() throws Exception
	{
		PECDefaultXMLValidator validator = new PECDefaultXMLValidator(path("/elenco.xsd"));
		validator.validate(file("/valido.xml"));
		assertThrows(SAXParseException.class, () -> validator.validate(file("/invalido.xml")));
		// un documento malformato si ferma gia' nella lettura che toglie i riferimenti allo schema
		assertThrows(SAXParseException.class, () -> validator.validate(text("<elenco><voce></elenco>")));
	}

	@Test
	void pecDtdValidatorSetsTheDtdAsDoctype() throws Exception
	{
		PECDefaultXMLValidatorDTD validator = new PECDefaultXMLValidatorDTD(path("/dtd/elenco.dtd"));
		validator.validate(file("/valido.xml"));
		assertThrows(SAXParseException.class, () -> validator.validate(file("/invalido.xml")));
	}

	@Test
	void dtdValidatorReadsTheGivenDtdForTheDoctype() throws Exception
	{
		// il DOCTYPE nomina il DTD senza cartella, e il DTD non sta nella cartella di lavoro
		DefaultXMLValidatorDTD validator = new DefaultXMLValidatorDTD(path("/dtd/elenco.dtd"));
		validator.validate(text("<!DOCTYPE elenco SYSTEM \"elenco.dtd\"><elenco><voce>uno</voce></elenco>"));
		assertThrows(SAXParseException.class,
		    () -> validator.validate(text("<!DOCTYPE elenco SYSTEM \"elenco.dtd\"><elenco><altro/></elenco>")));
		// un'entita' parametro esterna dichiarata dal documento non viene letta
		validator.validate(text("<!DOCTYPE elenco SYSTEM \"elenco.dtd\" [<!ENTITY % voci SYSTEM \"voci.ent\"> %voci;]>"
		    + "<elenco><voce>uno</voce></elenco>"));
	}
}
